/*
 * Turns the current guest into a regular account tied to an email and password. The terms box
 * behaves as in email registration and starts unticked in Korea. Confirm validates the input and
 * calls GuestRegularPresenter.doGuestConvertToLK with the device id, and this fragment receives
 * the result. On success the login is stored, auto-login is saved, the listener's onBindSuccess
 * runs and the activity closes. On failure a toast is chosen by code and the code and message go
 * to the listener; back asks before leaving through mInterface.onBackFragment.
 */
package com.taldatec.abroad.account;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.abroad.AccessUserInfo;
import com.taldatec.abroad.LKAccount;
import com.taldatec.abroad.LKAccountInfo;
import com.taldatec.abroad.account.presenter.GuestRegularPresenter;
import com.taldatec.abroad.account.presenter.IBindResult;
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
 * 游客转正
 */
public class GuestRegularFragment extends BaseFragment
    implements View.OnClickListener, IBindResult {
  private ImageButton mBack;
  private ClearEditText mAccount;
  private ClearEditText mPassword;
  private ImageButton mCheckClause;
  private TextView mClause;
  private Button mConfirm;

  /**
   * Must be true for convert to proceed; initData clears it for Korea, and the checkbox toggles
   * it.
   */
  private boolean isAgreeClause = true;
  /**
   * A field so the listener created in showLeaveDialog can dismiss its own dialog.
   */
  LeaveDialog dialog = null;

  @Override protected int getLayoutId() {
    return RTools.getLayout(mContext, "lksea_account_guest_regular_fragment");
  }

  @Override protected void initView(View view) {
    mBack = (ImageButton) view.findViewWithTag("lksea_back");
    mAccount = (ClearEditText) view.findViewWithTag("lksea_account");
    mPassword = (ClearEditText) view.findViewWithTag("lksea_password");
    mCheckClause = (ImageButton) view.findViewWithTag("lksea_checked");
    mClause = (TextView) view.findViewWithTag("lksea_clause");
    mConfirm = (Button) view.findViewWithTag("lksea_confirm");
  }

  @Override protected void initData() {
    if (AppEnvironment.getInstance().getRegion() == LKAccountInfo.LKRegion.korea) {
      mCheckClause.getDrawable().setLevel(1);
      isAgreeClause = false;
    }
  }

  @Override protected void setListener(View view) {
    mBack.setOnClickListener(this);
    mCheckClause.setOnClickListener(this);
    mConfirm.setOnClickListener(this);
    mClause.setOnClickListener(this);
  }

  @Override protected Dialog showDialog() {
    return null;
  }

  @Override public void onClick(View v) {
    // toString on the tag accepts any tag type, unlike the String cast in the other screens.
    switch (v.getTag().toString()) {
      case "lksea_back":
        showLeaveDialog();
        break;
      case "lksea_checked":
        if (isAgreeClause) {
          // Level 1 is the unticked image, kept in step with the flag set just below.
          mCheckClause.getDrawable().setLevel(1);
          // 不同意服务条款
          isAgreeClause = false;
        } else {
          mCheckClause.getDrawable().setLevel(0);
          isAgreeClause = true;
        }
        break;
      case "lksea_clause":
        showClause();
        break;
      case "lksea_confirm":
        convert();
        break;
      default:
        break;
    }
  }

  private void showLeaveDialog() {
    dialog = new LeaveDialog(mContext, new LeaveDialog.OnLeaveListener() {
      @Override public void onConfirm() {
        // Navigation happens first, then the dialog is dismissed.
        mInterface.onBackFragment();
        dialog.dismiss();
      }

      @Override public void onCancel() {
        dialog.dismiss();
      }
    });
    dialog.setTips(getResources().getString(RTools.getString(mContext, "lksea_confirm_cancel_convert")));
    dialog.show();
  }

  /**
   * 显示服务条款
   */
  private void showClause() {
    ClauseFragment clauseFragment = new ClauseFragment();
    mInterface.onReplaceFragment(clauseFragment, true);
  }

  private void convert() {
    // Unlike registration these values are not trimmed, so surrounding spaces stay and are
    // validated as typed.
    String account = mAccount.getText().toString();
    String password = mPassword.getText().toString();

    // Checks run as terms, then both fields filled, then email format, then password format; the
    // first failure shows a toast and stops.
    if (!isAgreeClause) {
      Toast.makeText(mContext, RTools.getString(mContext, "lksea_agree_clause"), Toast.LENGTH_SHORT).show();
      return;
    }
    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
      Toast.makeText(mContext, RTools.getString(mContext, "lksea_info_not_null"), Toast.LENGTH_SHORT).show();
      return;
    }
    if (!AppUtil.isEmail(account)) {
      Toast.makeText(mContext, RTools.getString(mContext, "lksea_email_incorrect"), Toast.LENGTH_SHORT).show();
      return;
    }
    // A null result from isPwd means the password is acceptable, and anything else blocks the
    // request.
    if (AppUtil.isPwd(mContext, password) != null) {
      //密码格式
      Toast.makeText(mContext, RTools.getString(mContext, "lksea_pwd_incorrect"), Toast.LENGTH_SHORT).show();
      return;
    }

    GuestRegularPresenter mPresenter = new GuestRegularPresenter();
    // The result arrives through onBindSuccess or onBindFailed on this fragment.
    mPresenter.doGuestConvertToLK(account, password, DeviceUtils.id(mContext), this);
  }

  @Override public void onBindSuccess(AccessUserInfo accessUserInfo) {
    // State is updated before the listener hears of the bind, matching the order in registration.
    AppEnvironment.getInstance().setLogin(true);
    AppEnvironment.getInstance().setAccessUserInfo(accessUserInfo);
    SharedPrefUtil.putBoolean(mContext, "autoLogin", true);
    Toast.makeText(mContext, RTools.getString(mContext, "lksea_login_success"), Toast.LENGTH_SHORT).show();
    if (LKAccount.mAccountListener != null) {
      LKAccount.mAccountListener.onBindSuccess(accessUserInfo);
    }
    // 直接关闭当前界面
    mActivity.finish();
  }

  @Override public void onBindFailed(int code, String message) {
    // -1407 shows the already-registered message, -1 the bind failure, and any other code the
    // general login failure. Unlike registration, the listener receives the code as well as the
    // message.
    switch (code) {
      case -1407: {
        LKToast.showText(mContext,
            getString(RTools.getString(mContext, "lksea_account_registered")), false);
        break;
      }
      case -1: {
        LKToast.showText(mContext, getString(RTools.getString(mContext, "lksea_bind_fail")), false);
        break;
      }
      default: {
        LKToast.showText(mContext, getString(RTools.getString(mContext, "lksea_login_failed")), false);
        break;
      }
    }
    if (LKAccount.mAccountListener != null) {
      LKAccount.mAccountListener.onBindFailed(code, message);
    }
  }
}
