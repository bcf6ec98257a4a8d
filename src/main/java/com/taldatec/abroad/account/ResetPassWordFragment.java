/*
 * Completes a password reset for an account whose name and verification code arrive as fragment
 * arguments. The user types the new password twice. Confirm checks emptiness, format and equality
 * in that order, then passes the account, new password and code to a presenter. The presenter's
 * callbacks either replace this screen with the login fragment or show a failure toast. The close
 * button asks for confirmation first and, if accepted, also goes to the login fragment.
 */
package com.taldatec.abroad.account;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.taldatec.abroad.account.presenter.IResetPasswordResult;
import com.taldatec.abroad.account.presenter.ResetPasswordPresenter;
import com.taldatec.abroad.base.BaseFragment;
import com.taldatec.abroad.utils.AppUtil;
import com.taldatec.abroad.utils.RTools;
import com.taldatec.abroad.widget.ClearEditText;
import com.taldatec.abroad.widget.LeaveDialog;

public class ResetPassWordFragment extends BaseFragment implements View.OnClickListener,IResetPasswordResult{

	/**
	 * Filled from the "verificationCode" argument in initData; holds an empty string when that key
	 * is absent.
	 */
	private String mAuthCode;
	private String mAccount;
	private ImageButton mBack;
	private Button mConfirm;
	private ClearEditText mNewPassword;
	private ClearEditText mConfirmPassword;

	@Override
	protected int getLayoutId() {
		return RTools.getLayout(mContext, "lksea_account_reset_pwd_fragment");
	}

	@Override
	protected void initView(View rootView) {
		mBack = (ImageButton) rootView.findViewWithTag("lksea_close");
		mNewPassword = (ClearEditText) rootView.findViewWithTag("lksea_new_pwd");
		mConfirmPassword = (ClearEditText) rootView.findViewWithTag("lksea_confirm_newpwd");
		mConfirm = (Button) rootView.findViewWithTag("lksea_confirm");
	}

	@Override
	protected void setListener(View rootView) {
		mBack.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
		
	}

	@Override
	protected void initData() {
		// getArguments is dereferenced directly, so the fragment must be created with an arguments
		// Bundle; the defaults only cover missing keys.
		Bundle mBundle = getArguments();
		mAuthCode = mBundle.getString("verificationCode", "");
		mAccount = mBundle.getString("passportName", "");
	}

	@Override
	protected Dialog showDialog() {
		return null;
	}

	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		if (tag.equals("lksea_close")) {
			showLeaveDialog();
		}else if (tag.equals("lksea_confirm")) {
			reset();
		}
		
	}
	 /**
	  * Kept in a field so the anonymous listener can dismiss the same dialog instance it was built
	  * with.
	  */
	 LeaveDialog dialog = null;
	/**
	 * 弹出对话框
	 */
	private void showLeaveDialog() {
		dialog = new LeaveDialog(mContext, new LeaveDialog.OnLeaveListener() {
			
			@Override
			public void onConfirm() {
				dialog.dismiss();
				LKUserLoginFragment fragment = new LKUserLoginFragment();
				mInterface.onReplaceFragment(fragment, true);
			}
			
			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});		
		dialog.setTips(getResources().getString(RTools.getString(mContext, "lksea_cancel_change_password")));
		dialog.show();
	}
	/**
	 * Each failing check shows its own toast and returns, so the presenter is created only when
	 * all three pass.
	 */
	private void reset(){
		String newPassWord = mNewPassword.getText().toString().trim();
		String confirmPassWord = mConfirmPassword.getText().toString().trim();

		if (TextUtils.isEmpty(newPassWord) || TextUtils.isEmpty(confirmPassWord)) {
			// RTools.getString yields a resource id here, so this call uses the makeText overload
			// that takes a string resource id.
			Toast.makeText(mContext, 
					RTools.getString(mContext, "lksea_password_notnull"),
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		//密码格式验证
		if(AppUtil.isPwd(mContext, newPassWord)!=null||AppUtil.isPwd(mContext, confirmPassWord)!=null){
			Toast.makeText(mContext, 
					RTools.getString(mContext, "lksea_format_error"),
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		//两次密码相同验证
		if (!newPassWord.equals(confirmPassWord)) {
			Toast.makeText(mContext, 
					RTools.getString(mContext, "lksea_pwd_not_same"),
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		ResetPasswordPresenter mPresenter = new ResetPasswordPresenter();
		// The account and code come from the arguments read in initData, and the fragment passes
		// itself as the result callback.
		mPresenter.resetPassword(mAccount, newPassWord, mAuthCode, this);
	}

	@Override
	public void onResetPasswordSuccess() {
		//返回至登录界面
		LKUserLoginFragment fragment = new LKUserLoginFragment();
        mInterface.onReplaceFragment(fragment, true);
	}

	@Override
	public void onResetPasswordFaield(int errorCode, String msg) {
		Toast.makeText(mContext, 
				RTools.getString(mContext, "lksea_reset_pwd_failed"),
				Toast.LENGTH_SHORT).show();
	}

}
