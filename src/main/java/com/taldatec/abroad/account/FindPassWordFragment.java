/*
 * First step of password recovery: take an email, request a verification code for it, verify the
 * code, and then open ResetPassWordFragment. initData fills the email from the passportName
 * argument. The get-code button starts its countdown and asks SendAuthCodePresenter for a code in
 * a language chosen by region. Next checks the input and calls VerifyAuthCodePresenter, and this
 * fragment receives both results. The account field is written by obtainAuthCode and read by
 * verifyAuthCode, so a code must be requested before verification can pass.
 */
package com.taldatec.abroad.account;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.taldatec.abroad.account.presenter.ISendAuthCodeResult;
import com.taldatec.abroad.account.presenter.IVerifyAuthCodeResult;
import com.taldatec.abroad.account.presenter.SendAuthCodePresenter;
import com.taldatec.abroad.account.presenter.VerifyAuthCodePresenter;
import com.taldatec.abroad.base.BaseFragment;
import com.taldatec.abroad.config.AppEnvironment;
import com.taldatec.abroad.utils.AppUtil;
import com.taldatec.abroad.utils.LKLog;
import com.taldatec.abroad.utils.RTools;
import com.taldatec.abroad.widget.ClearEditText;
import com.taldatec.abroad.widget.CounterDownButton;
import com.taldatec.abroad.widget.LKToast;

/**
 * 找回密码：输入账号->获取验证码->下一步
 */
public class FindPassWordFragment extends BaseFragment
    implements View.OnClickListener, ISendAuthCodeResult, IVerifyAuthCodeResult {
  private ImageButton mBack;
  private EditText mAccount;
  private ClearEditText mAuthCode;
  private CounterDownButton mGetAuthCode;
  private Button mNext;

  private FragmentManager mFragmentManager;
  /**
   * Set only in obtainAuthCode, so it holds the email as it was at the last code request, not what
   * the field shows now. Before any request it is null, which TextUtils.isEmpty treats as empty.
   */
  private String account;
  /**
   * Stored so onVerifyAuthCodeSuccess can hand the same code on to the reset screen.
   */
  private String authCode;

  @Override protected int getLayoutId() {
    return RTools.getLayout(mContext, "lksea_account_found_pwd_fragment");
  }

  @Override protected void initView(View view) {
    mBack = (ImageButton) view.findViewWithTag("lksea_back");
    mAccount = (EditText) view.findViewWithTag("lksea_account");
    mAuthCode = (ClearEditText) view.findViewWithTag("lksea_captcha");
    mGetAuthCode = (CounterDownButton) view.findViewWithTag("lksea_get_auth_code");
    mNext = (Button) view.findViewWithTag("lksea_next_step");

    // Used only by onBack to see how deep the back stack is.
    mFragmentManager = getActivity().getSupportFragmentManager();
  }

  @Override protected void setListener(View view) {
    mBack.setOnClickListener(this);
    mGetAuthCode.setOnClickListener(this);
    mNext.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    String tag = (String) v.getTag();
    if (tag.equals("lksea_back")) {
      onBack();
    } else if (tag.equals("lksea_get_auth_code")) {
      // The countdown starts before obtainAuthCode checks the input, so it runs even when the
      // email is then rejected.
      mGetAuthCode.start();
      // 获取验证码
      obtainAuthCode();
    } else if (tag.equals("lksea_next_step")) {
      verifyAuthCode();
    }
  }

  @Override protected Dialog showDialog() {
    return null;
  }

  @Override protected void initData() {
    Bundle bundle = getArguments();
    String passportName = "";
    // A missing passportName keeps the empty default, so the field starts blank.
    if (bundle.getString("passportName") != null) {
      passportName = bundle.getString("passportName");
    }
    mAccount.setFocusable(true);
    mAccount.setFocusableInTouchMode(true);
    //获取焦点
    mAccount.requestFocus(KeyEvent.KEYCODE_ENTER);
    //设置默认的邮箱
    mAccount.setText(passportName);
  }

  private void onBack() {
    // The same back rule as registration: pop when an earlier screen exists, otherwise put a new
    // login fragment in place of the current one.
    if (mFragmentManager.getBackStackEntryCount() > 1) {
      mFragmentManager.popBackStack();
    } else {
      // 重新拉起login
      LKUserLoginFragment userLoginFragment = new LKUserLoginFragment();
      mFragmentManager.popBackStack();
      mInterface.onReplaceFragment(userLoginFragment, true);
    }
  }

  /**
   * 获取验证码
   */
  private void obtainAuthCode() {
    account = mAccount.getText().toString().trim();
    if (TextUtils.isEmpty(account)) {
      Toast.makeText(mContext, RTools.getString(mContext, "lksea_input_account"), Toast.LENGTH_SHORT).show();
      return;
    }
    if (!AppUtil.isEmail(account)) {
      Toast.makeText(mContext, RTools.getString(mContext, "lksea_email_error"), Toast.LENGTH_SHORT).show();
      return;
    }
    // 语言类型(2繁体 3英文 5韩文)，此处根据地区来区分语言类型
    String languageType;
    // Maps region to the language code named above, for example taiwan gives "2". North America
    // and any unlisted region both use "3".
    switch (AppEnvironment.getInstance().getRegion()) {
      case korea:
        languageType = "5";
        break;
      case taiwan:
        languageType = "2";
        break;
      case north_america:
        languageType = "3";
        break;
      default:
        languageType = "3";
        break;
    }
    LKLog.d("languageType=" + languageType);
    // A new presenter is made for each request, and it reports through onSendAuthCodeSuccess or
    // onSendAuthCodeFailed.
    SendAuthCodePresenter mPresenter = new SendAuthCodePresenter();
    mPresenter.sendAuthCode(languageType, account, this);
  }

  @Override public void onSendAuthCodeSuccess(String msg) {
    LKToast.showText(mContext,
        getString(RTools.getString(mContext, "lksea_send_success")), true);
  }

  @Override public void onSendAuthCodeFailed(int errCode, String errMsg) {
    //-1 网络错误 -1201：不存在的邮箱用户
    switch (errCode) {
      case -1:
        LKToast.makeText(mContext, RTools.getString(mContext, "lksea_network_error"), Toast.LENGTH_SHORT)
            .show();
        break;
      case -1201:
        Toast.makeText(mContext, RTools.getString(mContext, "lksea_user_not_exist"), Toast.LENGTH_SHORT)
            .show();
        break;
      default:
        Toast.makeText(mContext, RTools.getString(mContext, "lksea_send_auth_code_fail"), Toast.LENGTH_SHORT)
            .show();
        break;
    }
  }

  /**
   * 验证验证码
   */
  private void verifyAuthCode() {
    authCode = mAuthCode.getText().toString().trim();
    // Only the code is read from the field here; the email is the one saved at the last request.
    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(authCode)) {
      Toast.makeText(mContext, RTools.getString(mContext, "lksea_account_auth_code_not_null"),
          Toast.LENGTH_SHORT).show();
      return;
    }
    if (!AppUtil.isEmail(account)) {
      String wrong_email = getString(RTools.getString(mContext, "lksea_email_error"));
      LKToast.showText(mContext, wrong_email, false);
      return;
    }
    // AppUtil.isVerification decides whether the code is well formed; a rejected code shows a
    // message without contacting the server.
    if (!AppUtil.isVerification(authCode)) {
      String invalid_auth_code = getString(RTools.getString(mContext, "lksea_invalid_auth_code"));
      LKToast.showText(mContext, invalid_auth_code, false);
      return;
    }
    VerifyAuthCodePresenter mPresenter = new VerifyAuthCodePresenter();
    mPresenter.verifyAuthCode(account, authCode, this);
  }

  @Override public void onVerifyAuthCodeSuccess() {
    // The reset screen receives the verified code and email under the keys verificationCode and
    // passportName.
    ResetPassWordFragment resetPassWordFragment = new ResetPassWordFragment();
    Bundle bundle = new Bundle();
    bundle.putString("verificationCode", authCode);
    bundle.putString("passportName", account);
    resetPassWordFragment.setArguments(bundle);
    mInterface.onReplaceFragment(resetPassWordFragment, false);
  }

  @Override public void onVerifyAuthCodeFailed(int errCode, String errMsg) {
    // -108 shows the expired message; -109 and every other code share the invalid-code message.
    switch (errCode) {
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
        LKToast.showText(mContext,
            getString(RTools.getString(mContext, "lksea_auth_code_invalid")), false);
        break;
      }
    }
  }
}
