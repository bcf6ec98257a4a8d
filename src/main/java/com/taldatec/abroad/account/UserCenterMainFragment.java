/*
 * Main user-center menu. It shows a region-specific logo, reads the current access user once in
 * initData, and routes each tap by the clicked view's tag. Binding and password changes depend on
 * the account type number: they open the bind or modify-password fragment or show an explanatory
 * toast. Logout goes through a confirmation dialog that calls the SDK logout and finishes the host
 * activity, while the close button finishes it directly.
 */
package com.taldatec.abroad.account;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taldatec.abroad.AccessUserInfo;
import com.taldatec.abroad.LKAccount;
import com.taldatec.abroad.base.BaseFragment;
import com.taldatec.abroad.config.AppEnvironment;
import com.taldatec.abroad.utils.LKLog;
import com.taldatec.abroad.utils.RTools;
import com.taldatec.abroad.widget.LKToast;
import com.taldatec.abroad.widget.LeaveDialog;

public class UserCenterMainFragment extends BaseFragment implements View.OnClickListener{

	private ImageButton mExitBtn;
	private RelativeLayout mBindEmail;
	private RelativeLayout mModifyPwd;
	private RelativeLayout mLogout;
	/**
	 * Captured once in initData; when it is null, taps on bind and change-password do nothing.
	 */
	private AccessUserInfo mAccessUserInfo;
	private ImageView mLogo;

	@Override
	protected Dialog showDialog() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return RTools.getLayout(mContext, "lksea_usercenter_main");
	}

	@Override
	protected void initView(View rootView) {
		mExitBtn = (ImageButton) rootView.findViewWithTag("lksea_main_close");
		mBindEmail = (RelativeLayout) rootView.findViewWithTag("lksea_user_center_bind");
		mModifyPwd = (RelativeLayout) rootView.findViewWithTag("lksea_change_password");
		mLogout = (RelativeLayout) rootView.findViewWithTag("lksea_user_center_logout");
		mLogo = (ImageView) rootView.findViewWithTag("lksea_main_logo");

		// 按地区显示对应的 logo
		switch (AppEnvironment.getInstance().getRegion()) {
		case north_america:
			mLogo.setImageResource(RTools.getDrawable(mContext, "lksea_account_logo_us"));
			break;
		case taiwan:
			mLogo.setImageResource(RTools.getDrawable(mContext, "lksea_account_logo_tw"));
			break;
		case korea:
			mLogo.setImageResource(RTools.getDrawable(mContext, "lksea_account_logo_korea"));
			break;
		default:
			mLogo.setImageResource(RTools.getDrawable(mContext, "lksea_account_logo_us"));
			break;
		}
	}

	@Override
	protected void setListener(View rootView) {
		mExitBtn.setOnClickListener(this);
		mBindEmail.setOnClickListener(this);
		mModifyPwd.setOnClickListener(this);
		mLogout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mAccessUserInfo = AppEnvironment.getInstance().getAccessUserInfo();
		// The bind row is hidden for every non-guest type, but stays visible when the user info is
		// null, where tapping it then has no effect.
		if(mAccessUserInfo!=null&&mAccessUserInfo.getAccountType()!=1){
			mBindEmail.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		if (tag.equals("lksea_main_close")) {
			mActivity.finish();
		}else if (tag.equals("lksea_user_center_bind")) {
			if(mAccessUserInfo!=null){
				// The type is checked again at tap time; only type 1 opens the bind screen, and
				// any other type gets the not-guest toast.
				if(mAccessUserInfo.getAccountType()==1){
					GuestRegularFragment fragment = new GuestRegularFragment();
					mInterface.onReplaceFragment(fragment, true);
				}else {
					LKToast.showText(mContext, getString(RTools.getString(mContext, "lksea_current_not_guest")));
				}
			}
		}else if (tag.equals("lksea_change_password")) {
			if(mAccessUserInfo!=null){
				int mAccountType = mAccessUserInfo.getAccountType();
				LKLog.i("当前用户的类型：" + mAccountType);
				// Example: type 3 shows the Google toast and stays on this screen; any value
				// outside 0 to 3 falls to default and nothing happens.
				switch (mAccountType) {
				case 0: // normal account
					ModifyPwdFragment fragment1 = new ModifyPwdFragment();
					mInterface.onReplaceFragment(fragment1, true);
					break;
				case 1: // guest
					LKToast.showText(mContext, getString(RTools.getString(mContext, "lksea_guest_not_change_pwd")));
					break;
				case 2: // facebook
					LKToast.showText(mContext, getString(RTools.getString(mContext, "lksea_fb_modify_pwd")));
					break;
				case 3: // google
					LKToast.showText(mContext, getString(RTools.getString(mContext, "lksea_google_modify_pwd")));
					break;
				default:
					break;
				}
			}
        }else if (tag.equals("lksea_user_center_logout")) {
        	onLogoutDialog();
        }
		
	}
	/**
	 * Kept in a field so the listener can dismiss the same instance it was created with.
	 */
	LeaveDialog dialog;
	
	private void onLogoutDialog() {
		 dialog = new LeaveDialog(mContext, new LeaveDialog.OnLeaveListener() {
			
			@Override
			public void onConfirm() {
				// Logout runs before the dialog is dismissed and the activity finished, so the
				// activity passed in is still alive during the call.
				LKAccount.LKLogout(mActivity);
				dialog.dismiss();
				mActivity.finish();
			}
			
			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.setTips(getResources().getString(RTools.getString(mContext, "lksea_sure_cancel_login")));
		dialog.show();
	}

}
