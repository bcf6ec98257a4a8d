/*
 * Shows the first login screen, offering account login, Facebook, Google and guest entry.
 * Depending on mLoginType, it can start one method at once or hide some entries. Each path hands
 * this fragment to a presenter as its ILoginResult, so outcomes arrive in onLoginSuccess or
 * onLoginFailed. Those clear the progress indicator, record the session in AppEnvironment and
 * notify LKAccount.mAccountListener. Guest login checks a stored tourist record, loaded on a
 * worker thread in initData, to decide between logging in again and registering a new guest.
 */
package com.taldatec.abroad.account;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taldatec.abroad.AccessUserInfo;
import com.taldatec.abroad.LKAccount;
import com.taldatec.abroad.LKAccountInfo;
import com.taldatec.abroad.account.presenter.FacebookPresenter;
import com.taldatec.abroad.account.presenter.GooglePresenter;
import com.taldatec.abroad.account.presenter.ILoginResult;
import com.taldatec.abroad.account.presenter.LoginPresenter;
import com.taldatec.abroad.account.presenter.RegisterPresenter;
import com.taldatec.abroad.analyze.Analyze;
import com.taldatec.abroad.base.BaseFragment;
import com.taldatec.abroad.config.AppEnvironment;
import com.taldatec.abroad.db.DBUtil;
import com.taldatec.abroad.db.UserInfo;
import com.taldatec.abroad.facebook.utils.FBClient;
import com.taldatec.abroad.utils.DeviceUtils;
import com.taldatec.abroad.utils.LKLog;
import com.taldatec.abroad.utils.RTools;
import com.taldatec.abroad.utils.SharedPrefUtil;
import com.taldatec.pay.google.utils.ThreadPoolManager;
import com.taldatec.abroad.widget.LKToast;
import com.taldatec.abroad.widget.LeaveDialog;
import com.taldatec.abroad.widget.LogoView;
import com.taldatec.abroad.widget.TipsDialog;

public class LoginMainFragment extends BaseFragment implements View.OnClickListener, ILoginResult {

    private ImageButton mClose;
    private RelativeLayout mUserLogin;

    private RelativeLayout mFacebookLogin;
    private LogoView mLogo;

    private RelativeLayout mGoogleLogin;
    private RelativeLayout mGuestEnter;
    /**
     * Volatile because the worker thread in initData writes it while guest reads it on the main
     * thread. It stays null until that query ends, or when no tourist user is stored.
     */
    private volatile UserInfo mUserInfo;
    private int mLoginType = 7;

    /**
     * Takes effect only if called before initView, where the switch on mLoginType runs.
     */
    public void setLoginType(int loginType) {
        this.mLoginType = loginType;
    }

    LeaveDialog dialog = null;
    TipsDialog tipsDialog = null;

    @Override
    protected Dialog showDialog() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return RTools.getLayout(mContext, "lksea_account_main_fragment");
    }

    @Override
    protected void initView(View view) {
        mLogo = (LogoView) view.findViewWithTag("lksea_main_logo");
        mClose = (ImageButton) view.findViewWithTag("lksea_main_close");

        mUserLogin = (RelativeLayout) view.findViewWithTag("lksea_main_account_login");
        mFacebookLogin = (RelativeLayout) view.findViewWithTag("lksea_main_facebook");
        mGoogleLogin = (RelativeLayout) view.findViewWithTag("lksea_main_google");
        mGuestEnter = (RelativeLayout) view.findViewWithTag("lksea_main_guest");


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

        // Types 1-3 start a login right away with the page hidden; 4-6 hide some login entries
        switch (mLoginType) {
            case LKAccount.GUEST:
                guest();
                // The page is made invisible rather than removed, so this fragment stays in place
                // as the callback for the login just started.
                view.setVisibility(View.INVISIBLE);
                break;
            case LKAccount.FACEBOOK:
                // Unlike the button path in onClick, this automatic start shows no progress
                // indicator first.
                facebook();
                view.setVisibility(View.INVISIBLE);
                break;
            case LKAccount.GOOGLE:
                google();
                view.setVisibility(View.INVISIBLE);
                break;
            case LKAccount.GUEST_FB:
                mUserLogin.setVisibility(View.GONE);
                mGoogleLogin.setVisibility(View.GONE);
                break;
            case LKAccount.GUEST_FB_GOOGLE:
                mUserLogin.setVisibility(View.GONE);
                break;
            case LKAccount.FB_GOOGLE:
                mUserLogin.setVisibility(View.GONE);
                mGuestEnter.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setListener(View view) {
        mClose.setOnClickListener(this);
        mUserLogin.setOnClickListener(this);
        mFacebookLogin.setOnClickListener(this);
        mGoogleLogin.setOnClickListener(this);
        mGuestEnter.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Reads the tourist record off the main thread. If guest runs before this finishes, it may
        // query again itself.
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                mUserInfo = DBUtil.getInstance().queryTouristUser();
            }
        });
    }


    @Override
    public void onClick(View view) {
        String tag = (String) view.getTag();
        if (tag.equals("lksea_main_close")) {
            onClose();
        } else if (tag.equals("lksea_main_logo")) {
            // As on the account screen, this only installs the inherited fast-click listener.
            mLogo.setClickFastListener(mOnClickFastListener);
        } else if (tag.equals("lksea_main_account_login")) {
            Analyze.trackEvent("sdk_click_account");
           LKUserLoginFragment userLoginFragment = new LKUserLoginFragment();
            mInterface.onReplaceFragment(userLoginFragment, true);

        } else if (tag.equals("lksea_main_facebook")) {
            // Facebook and Google show progress before starting. Guest decides inside guest,
            // because the first Korean guest login shows a dialog first.
            showProgress(mContext);
            facebook();
        } else if (tag.equals("lksea_main_google")) {
            showProgress(mContext);
            google();
        } else if (tag.equals("lksea_main_guest")) {
            guest();
        }
    }


    private void onClose() {
        dialog = new LeaveDialog(mContext, new LeaveDialog.OnLeaveListener() {

            @Override
            public void onConfirm() {
                dialog.dismiss();
                // Confirming reports a cancelled login before finishing the activity; cancelling
                // only closes the dialog.
                if (LKAccount.mAccountListener != null) {
                    LKAccount.mAccountListener.onLoginCancel();
                }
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

    private void guest() {
        Analyze.trackEvent("sdk_click_guest");
        // Defaults to true, so a device that never finished a guest login counts as first-time;
        // onLoginSuccess clears it.
        boolean isFirstGuest = SharedPrefUtil.getBoolean(mContext, "isFirstGuest", true);
        // If the background query has not filled the record yet, it is read here on the calling
        // thread, but only for a repeat guest login.
        if (!isFirstGuest && mUserInfo == null) {
            mUserInfo = DBUtil.getInstance().queryTouristUser();
        }
        LKLog.i("是初次游客登录吗:" + isFirstGuest);
        LKLog.i("mUserInfo是空吗:" + (mUserInfo == null));
        // A repeat guest with a stored record logs in with it. Otherwise a new guest is registered
        // with the game id and device id; a false flag with no stored record also registers anew.
        if (!isFirstGuest && mUserInfo != null) {
            LKLog.i("This's no first use guest.");
            showProgress(mContext);
            LoginPresenter loginPresenter = new LoginPresenter();
            loginPresenter.doLogin(mUserInfo, this);
        } else {
            LKLog.i("The first use guest.");
            // In the Korean region, a first guest registration waits for the user to confirm a
            // dialog.
            if (AppEnvironment.getInstance().getRegion() == LKAccountInfo.LKRegion.korea) {
                showAlert();
            } else {
                showProgress(mContext);
                RegisterPresenter registerPresenter = new RegisterPresenter();
                registerPresenter.doRegisterGuest(AppEnvironment.getInstance().getGameId(), DeviceUtils.id(mContext), this);
            }
        }

    }

    private void facebook() {

        Analyze.trackEvent("sdk_click_facebook");
        // The Facebook client is initialised with the activity before each login attempt.
        FBClient.getInstance().init(mActivity);
        FacebookPresenter facebookPresenter = new FacebookPresenter();
        facebookPresenter.doFacebookLogin(mActivity, DeviceUtils.id(mContext), this);
    }

    private void google() {
        Analyze.trackEvent("sdk_click_google");
        // The environment flag chooses between a Google Play Games login and a regular Google
        // sign-in; both pass the device id and this fragment as the callback.
        if (AppEnvironment.getInstance().isUseGoogleGame()) {
            new GooglePresenter().doGoogleGameLogin(getActivity(), DeviceUtils.id(getActivity()), this);
        } else {
            new GooglePresenter().doGoogleLogin(mActivity, DeviceUtils.id(mContext), this);
        }
    }

    @Override
    public void onLoginSuccess(AccessUserInfo accessUserInfo) {
        hideProgress();
        AppEnvironment.getInstance().setLogin(true);
        AppEnvironment.getInstance().setAccessUserInfo(accessUserInfo);

        // Only an account type of 1 clears isFirstGuest, which makes later guest taps log in with
        // the stored record instead of registering. The activity check skips the write when the
        // fragment is detached.
        if (accessUserInfo.getAccountType() == 1) {
            LKLog.i("设置为非初次游客登录");
            if (getActivity() != null) {
                SharedPrefUtil.putBoolean(getActivity(), "isFirstGuest", false);
            }
        }
        SharedPrefUtil.putBoolean(mContext, "autoLogin", true);

        Toast.makeText(mContext,RTools.getString(mContext, "lksea_login_success"),Toast.LENGTH_SHORT).show();
        if (LKAccount.mAccountListener != null) {
            LKAccount.mAccountListener.onLoginSuccess(accessUserInfo);
        }
        mActivity.finish();

    }

    @Override
    public void onLoginFailed(int errorCode, String message) {
        hideProgress();
        // -1402: wrong password, -1201: user does not exist
        if (errorCode == -1402) {
            LKToast.showText(mContext, getString(RTools.getString(mContext, "lksea_password_error")), false);
        } else if (errorCode == -1201) {
            LKToast.showText(mContext, getString(RTools.getString(mContext, "lksea_user_not_exist")), false);
        } else {
            LKToast.showText(mContext, getString(RTools.getString(mContext, "lksea_login_failed")), false);
        }
        if (LKAccount.mAccountListener != null) {
            LKAccount.mAccountListener.onLoginFailed(message);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only logs the call. The arrays are concatenated with their default toString, which
        // prints their identity rather than their contents.
        LKLog.i("onRequestPermissionsResult requestCode=" + requestCode + ", permissions=" + permissions + ", grantResults=" + grantResults);
    }

    /**
     * Shown only for a first guest login in the Korean region. Confirming starts guest
     * registration with this fragment as the callback; cancelling dismisses the dialog and
     * registers nothing.
     */
    private void showAlert() {
        tipsDialog = new TipsDialog(mContext, new TipsDialog.OnEnsureListener() {

            @Override
            public void onConfirm() {
                showProgress(mContext);
                RegisterPresenter registerPresenter = new RegisterPresenter();
                registerPresenter.doRegisterGuest(AppEnvironment.getInstance().getGameId(), DeviceUtils.id(mContext), LoginMainFragment.this);
            }

            @Override
            public void onCancel() {
                tipsDialog.dismiss();
            }
        });
        tipsDialog.setTips(getString(RTools.getString(mContext, "lksdk_bind_content")));
        tipsDialog.show();
    }

}
