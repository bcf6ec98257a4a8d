/*
 * Registers a new account with an email and password, and treats a successful registration as a
 * login. initView binds the widgets by tag, and initData starts the terms box unticked in Korea.
 * Confirm runs local checks before RegisterPresenter.doRegisterEmail is called, with this fragment
 * as the result callback. On success the login is stored in AppEnvironment, auto-login is saved,
 * LKAccount.mAccountListener is told and the activity closes. On failure a toast is chosen by
 * server code and the listener is told as well; back asks for confirmation before leaving.
 */
package com.taldatec.abroad.account;

import android.app.Dialog;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.abroad.AccessUserInfo;
import com.taldatec.abroad.LKAccount;
import com.taldatec.abroad.LKAccountInfo;
import com.taldatec.abroad.account.presenter.ILoginResult;
import com.taldatec.abroad.account.presenter.RegisterPresenter;
import com.taldatec.abroad.base.BaseFragment;
import com.taldatec.abroad.config.AppEnvironment;
import com.taldatec.abroad.utils.AppUtil;
import com.taldatec.abroad.utils.DeviceUtils;
import com.taldatec.abroad.utils.RTools;
import com.taldatec.abroad.utils.SharedPrefUtil;
import com.taldatec.abroad.widget.ClearEditText;
import com.taldatec.abroad.widget.LKToast;
import com.taldatec.abroad.widget.LeaveDialog;

/**
 * 邮箱注册
 */
public class EmailRegistFragment extends BaseFragment
    implements View.OnClickListener, ILoginResult {
  private ImageButton mBack;
  private ClearEditText mAccount;
  private ClearEditText mPassword;
  private ClearEditText mPasswordEnsure;
  private ImageButton mChecked;
  private TextView mClause;
  private Button mConfirm;

  private FragmentManager mFragmentManager;
  /**
   * Whether the user accepts the terms; register stops while it is false. It starts true
   * everywhere except Korea, where initData clears it.
   */
  private boolean isAgreeClause = true;

  private RegisterPresenter mRegisterPresenter;
  /**
   * Kept as a field so the anonymous listener below can dismiss the same dialog that invoked it.
   */
  LeaveDialog dialog = null;

  @Override protected int getLayoutId() {
    return RTools.getLayout(mContext, "lksea_account_email_register_fragment");
  }

  @Override protected void initView(View view) {
    mBack = (ImageButton) view.findViewWithTag("lksea_register_back");
    mAccount = (ClearEditText) view.findViewWithTag("lksea_register_account");
    mPassword = (ClearEditText) view.findViewWithTag("lksea_register_password");
    mPasswordEnsure = (ClearEditText) view.findViewWithTag("lksea_register_password_again");
    mChecked = (ImageButton) view.findViewWithTag("lksea_register_checked");
    mClause = (TextView) view.findViewWithTag("lksea_register_clause");
    mConfirm = (Button) view.findViewWithTag("lksea_register_confirm");
    // Taken from the host activity; showConfirmDialog reads its back stack to decide where back
    // leads.
    mFragmentManager = getActivity().getSupportFragmentManager();
  }

  @Override protected void initData() {
    if (AppEnvironment.getInstance().getRegion() == LKAccountInfo.LKRegion.korea) {
      // Drawable level 1 is the unticked look that matches isAgreeClause being false, and onClick
      // keeps the level and the flag in step.
      mChecked.getDrawable().setLevel(1);
      isAgreeClause = false;
    }
    // The presenter exists only after initData, so register depends on initData having run first.
    mRegisterPresenter = new RegisterPresenter();
  }

  @Override protected void setListener(View view) {
    mBack.setOnClickListener(this);
    mChecked.setOnClickListener(this);
    mConfirm.setOnClickListener(this);
    mClause.setOnClickListener(this);
  }

  @Override protected Dialog showDialog() {
    return null;
  }

  @Override public void onClick(View v) {
    // The cast assumes every clicked view carries a String tag, like the tags looked up in
    // initView.
    String tag = (String) v.getTag();
    if (tag.equals("lksea_register_back")) {
      showConfirmDialog();
    } else if (tag.equals("lksea_register_checked")) {
      // Flips the drawable level and the flag together, so the box always shows the stored choice,
      // for example level 0 with true after a second tap.
      if (isAgreeClause) {
        mChecked.getDrawable().setLevel(1);
        isAgreeClause = false;
      } else {
        mChecked.getDrawable().setLevel(0);
        isAgreeClause = true;
      }
    } else if (tag.equals("lksea_register_clause")) {
      showClause();
    } else if (tag.equals("lksea_register_confirm")) {
      register();
    }
  }

  private void showConfirmDialog() {
    // 点击返回时，提示是否退出
    dialog = new LeaveDialog(mContext, new LeaveDialog.OnLeaveListener() {
      @Override public void onConfirm() {
        dialog.dismiss();
        // 返回上一页面
        if (mFragmentManager.getBackStackEntryCount() > 1) {
          mFragmentManager.popBackStack();
        } else {
          // 重新拉起login
          LKUserLoginFragment userLoginFragment = new LKUserLoginFragment();
          mFragmentManager.popBackStack();
          mInterface.onReplaceFragment(userLoginFragment, true);
        }
      }

      @Override public void onCancel() {
        dialog.dismiss();
      }
    });
    // The tip text is resolved by name through RTools, then loaded as a string resource.
    dialog.setTips(getResources().getString(RTools.getString(mContext, "lksea_confirm_register")));
    dialog.show();
  }

  /**
   * 显示服务条款
   */
  private void showClause() {
    ClauseFragment clauseFragment = new ClauseFragment();
    mInterface.onReplaceFragment(clauseFragment, true);
  }

  //1、注册
  //2、注册后自动登录
  //3、注册+登录失败，提示失败
  //4、用户名密码错误提示
  //5、意外的登录失败处理
  private void register() {
    // Checks run in this order: terms, empty email, email format, password format, then
    // confirmation match. The first failure shows one toast and stops, so nothing is sent.
    if (!isAgreeClause) {
      Toast.makeText(mContext, RTools.getString(mContext, "lksea_agree_clause"), Toast.LENGTH_SHORT).show();
      return;
    }
    String account = mAccount.getText().toString().trim();
    String password = mPassword.getText().toString().trim();
    if (TextUtils.isEmpty(account)) {
      Toast.makeText(mContext, RTools.getString(mContext, "lksea_email_error"), Toast.LENGTH_SHORT).show();
      return;
    }
    if (!AppUtil.isEmail(account)) {
      Toast.makeText(mContext, RTools.getString(mContext, "lksea_email_error"), Toast.LENGTH_SHORT).show();
      return;
    }
    if (TextUtils.isEmpty(account)) {
      Toast.makeText(mContext, RTools.getString(mContext, "lksea_email_register"), Toast.LENGTH_SHORT).show();
      return;
    }
    //检查密码格式 LK
    if (AppUtil.isPwd(mContext, password) != null) {
      Toast.makeText(mContext, RTools.getString(mContext, "lksea_format_error"), Toast.LENGTH_SHORT).show();
      return;
    }
    // Both entries are trimmed before comparing, so "abc " and "abc" count as a match.
    if (!password.equals(mPasswordEnsure.getText().toString().trim())) {
      Toast.makeText(mContext, RTools.getString(mContext, "lksea_password_not_match"), Toast.LENGTH_SHORT)
          .show();
      return;
    }

    // The device id goes with the credentials, and the outcome returns through onLoginSuccess or
    // onLoginFailed.
    mRegisterPresenter.doRegisterEmail(account, password, DeviceUtils.id(mContext), this);
  }

  @Override public void onLoginSuccess(AccessUserInfo info) {
    // AppEnvironment is updated before the outside listener is called, so the listener already
    // sees the new login state.
    AppEnvironment.getInstance().setLogin(true);
    AppEnvironment.getInstance().setAccessUserInfo(info);
    SharedPrefUtil.putBoolean(mContext, "autoLogin", true);
    Toast.makeText(mContext, RTools.getString(mContext, "lksea_login_success"), Toast.LENGTH_SHORT).show();
    if (LKAccount.mAccountListener != null) {
      LKAccount.mAccountListener.onLoginSuccess(info);
    }
    // 直接关闭当前界面
    mActivity.finish();
  }

  @Override public void onLoginFailed(int code, String msg) {
    // -108 and -109 show the expired and invalid code messages, and any other code shows the
    // general login failure. The listener receives only msg, not the code.
    switch (code) {
      //邮箱注册过，弹出被注册的提示
      case -1407: {
        LKToast.showText(mContext,
            getString(RTools.getString(mContext, "lksea_account_registered")), false);
        break;
      }
      case -108: {
        LKToast.showText(mContext,
            getString(RTools.getString(mContext, "lksea_auth_code_expired")), false);
        break;
      }
      case -109: {
        LKToast.showText(mContext,
            getString(RTools.getString(mContext, "lksea_auth_code_invalid")), false);
        break;
      }
      default: {
        LKToast.showText(mContext, getString(RTools.getString(mContext, "lksea_login_failed")), false);
        break;
      }
    }
    if (LKAccount.mAccountListener != null) {
      LKAccount.mAccountListener.onLoginFailed(msg);
    }
  }
}
