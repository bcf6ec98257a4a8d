/*
 * Lets the signed-in account change its password. The screen shows the account name from the app
 * environment and loads the matching stored user record on a thread pool. On confirm it runs four
 * local checks, then hands the stored record and both passwords to a presenter. The presenter
 * answers through the two result callbacks: failure is logged and shown as a toast, while success
 * clears the saved autoLogin flag and leaves the screen. Views are found by tag, and onClick
 * dispatches on the same tag strings, so the layout tags and these literals must match.
 */
package com.taldatec.abroad.account;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taldatec.abroad.account.presenter.IModifyPwdResult;
import com.taldatec.abroad.account.presenter.ModifyPwdPresenter;
import com.taldatec.abroad.base.BaseFragment;
import com.taldatec.abroad.config.AppEnvironment;
import com.taldatec.abroad.db.DBUtil;
import com.taldatec.abroad.db.UserInfo;
import com.taldatec.abroad.utils.AppUtil;
import com.taldatec.abroad.utils.LKLog;
import com.taldatec.abroad.utils.RTools;
import com.taldatec.abroad.utils.SharedPrefUtil;
import com.taldatec.pay.google.utils.ThreadPoolManager;
import com.taldatec.abroad.widget.ClearEditText;
import com.taldatec.abroad.widget.LKToast;

public class ModifyPwdFragment extends BaseFragment implements View.OnClickListener, IModifyPwdResult{

	private ImageButton mBackBtn;
	private Button mConfirmBtn;
	private ClearEditText mOldPwd;
	private ClearEditText mNewPwd;
	private ClearEditText mConfirmNewPwd;
	private TextView mNickName;
	/**
	 * Written from a thread-pool thread in initData and read later on the click thread; it stays
	 * null until that lookup finishes, or if no record matches the account.
	 */
	private UserInfo mCurrentUser;
	
	@Override
	protected int getLayoutId() {
		return RTools.getLayout(mContext, "lksea_usercenter_modify_pwd");
	}

	@Override
	protected void initView(View rootView) {
		mBackBtn=(ImageButton) rootView.findViewWithTag("modify_pwd_back");
		mConfirmBtn=(Button) rootView.findViewWithTag("confirm_modify_pwd");
		mOldPwd=(ClearEditText) rootView.findViewWithTag("modify_old_password");
		mNewPwd=(ClearEditText) rootView.findViewWithTag("modify_new_password");
		mConfirmNewPwd=(ClearEditText) rootView.findViewWithTag("confirm_password");
		mNickName=(TextView) rootView.findViewWithTag("nick_name");
	}

	@Override
	protected void initData() {
		final String currentAccount = AppEnvironment.getInstance().getAccessUserInfo().getAccount();
		mNickName.setText(currentAccount);
		
		ThreadPoolManager.EXECUTOR.execute(new Runnable() {
			
			@Override
			public void run() {
				// The database lookup runs off the calling thread and its result is only stored in
				// the field; nothing waits for it before the user can tap confirm.
				mCurrentUser = DBUtil.getInstance().queryByPassport(currentAccount);
				
			}
		});
	}

	@Override
	protected void setListener(View rootView) {
		mBackBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
	}

	@Override
	protected Dialog showDialog() {
		return null;
	}
	
	@Override
	public void onClick(View v) {
		String tag=(String) v.getTag();
		if(tag.equals("modify_pwd_back")){
			mInterface.onBackFragment();		
		}else if(tag.equals("confirm_modify_pwd")){
			String pwdOld = mOldPwd.getText().toString().trim();
			String pwdNew = mNewPwd.getText().toString().trim();
			String pwdConfirm = mConfirmNewPwd.getText().toString().trim();
			// The old password is compared with the stored record only when that record has
			// loaded; with a null record this check is skipped and the presenter receives null.
			if(mCurrentUser!=null&&!pwdOld.equals(mCurrentUser.getPassword())){
					LKToast.showText(mContext, getString(RTools.getString(mContext, "lksea_old_password_wrong")), false);
				return;
			}
			// A non-null result from isPwd means the new password failed the format rule; null
			// means it passed.
			if(AppUtil.isPwd(mContext, pwdNew)!=null){
				LKToast.showText(mContext, getString(RTools.getString(mContext, "lksea_password_rule")), false);
				return;
			}
			if(!pwdNew.equals(pwdConfirm)){
				LKToast.showText(mContext, getString(RTools.getString(mContext, "lksea_twice_pwd_incorrect")), false);
				return;
			}
			// Checked last: for example, old, new and confirm all "abc123" pass the format and
			// match checks and are rejected only here.
			if(pwdOld.equals(pwdNew)){
				LKToast.showText(mContext, getString(RTools.getString(mContext, "lksea_old_and_new_pwd_not_same")), false);
				return;
			}
			
			
			ModifyPwdPresenter presenter = new ModifyPwdPresenter();
			presenter.doModifyPassWord(mCurrentUser, pwdOld, pwdNew, this);
		}
		
	}

	@Override
	public void onModifyFailed(int errorCode, String msg) {
		LKLog.d("code:" + errorCode + " ," + msg);
		LKToast.showText(mContext, getString(RTools.getString(mContext, "lksea_modify_failed")), false);
	}

	@Override
	public void onModifySuccess(UserInfo userInfo) {
		//改变自动登录为false
		SharedPrefUtil.putBoolean(mContext, "autoLogin", false);
		LKToast.showText(mContext, getString(RTools.getString(mContext, "lksea_modify_success")), true);
		// Leaves the screen only on success; after a failure the user stays here with the fields
		// intact to retry.
		mInterface.onBackFragment();
		
    }

}
