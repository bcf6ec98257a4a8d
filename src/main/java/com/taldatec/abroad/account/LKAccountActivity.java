/*
 * Runs the SDK's account screen. initData reads the "accountType" and "loginType" intent extras
 * and picks one of three paths: silent login with the last stored user, one of several login
 * fragments, or a guest-to-Facebook/Google conversion. Database reads run on
 * ThreadPoolManager.EXECUTOR and report back as messages to mHandler, so each fragment swap
 * happens in mCallback. Login and bind results arrive through ILoginResult and IBindResult; each
 * one updates the shared "autoLogin" flag (except a failed bind), is forwarded to
 * LKAccount.mAccountListener when it is set, and finishes the activity. Facebook and Google
 * sign-in results are relayed from onActivityResult.
 */
package com.taldatec.abroad.account;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.Toast;

import com.taldatec.abroad.AccessUserInfo;
import com.taldatec.abroad.LKAccount;
import com.taldatec.abroad.account.presenter.GuestConvertThirdPresenter;
import com.taldatec.abroad.account.presenter.IBindResult;
import com.taldatec.abroad.account.presenter.ILoginResult;
import com.taldatec.abroad.account.presenter.LoginPresenter;
import com.taldatec.abroad.analyze.Analyze;
import com.taldatec.abroad.base.BaseActivity;
import com.taldatec.abroad.base.BaseFragment;
import com.taldatec.abroad.base.BaseInterface;
import com.taldatec.abroad.config.AppEnvironment;
import com.taldatec.abroad.db.DBUtil;
import com.taldatec.abroad.db.UserInfo;
import com.taldatec.abroad.facebook.utils.FBClient;
import com.taldatec.abroad.google.GoogleAuth;
import com.taldatec.abroad.google.GoogleGame;
import com.taldatec.abroad.utils.LKLog;
import com.taldatec.abroad.utils.RTools;
import com.taldatec.abroad.utils.SafeHandler;
import com.taldatec.abroad.utils.SharedPrefUtil;
import com.taldatec.pay.google.utils.ThreadPoolManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class LKAccountActivity extends BaseActivity implements BaseInterface,ILoginResult,IBindResult{

	//自动登录
	private static final int AUTO_LOGIN = 1;
	
	//游客登录页面
	private static final int GUEST_LOGIN = 2;
	
	//Facebook登录页面
	private static final int FACEBOOK_LOGIN = 3;
	
	//GOOGLE登录页面
	private static final int GOOGLE_LOGIN = 4;
	
	//账号登录 or 注册页面
	private static final int ACCOUNT_LOGIN = 5;
	
	//游客登录+加入Facebow登录+Google登录 
	private static final int SHOW_GUEST_FB_GOOGLE = 7;
	
	//Facebook+Google登录
	private static final int SHOW_FB_GOOGLE = 8;
	
	//游客登录+Facebook登录
	private static final int SHOW_GUEST_FB = 6;
	
	/**
	 * Shows LoginMainFragment with no login type set, on the back stack; it is also the fallback
	 * when auto-login finds no stored user or the default path finds no stored LK users.
	 */
	private static final int SHOW_ALL_TYPE = 9;
	
	/**
	 * Built in initView around mCallback; initData posts to it right away and relies on it being
	 * set.
	 */
	private SafeHandler mHandler;
	private FragmentManager mFragmentManager;
	
	/**
	 * Set from the AUTO_LOGIN message and handed to LoginPresenter.doLogin by autoLogin; null
	 * means no stored user was found.
	 */
	private UserInfo mUserInfo;
	
	
	
	@Override
	protected int getLayoutId() {
		return RTools.getLayout(mActivity, "lksea_account_main_activity");
	}

	@Override
	protected void initView() {
		mFragmentManager = getSupportFragmentManager();
		mHandler = new SafeHandler(mCallback);
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// Any value other than 2 or 3, including the default 1, takes the default branch.
		int accountType = intent.getIntExtra("accountType", 1);
		switch(accountType){
		default:
			// Only logs the key hash; it has no effect on which page is shown.
			getKeyHash();
			LKLog.d("get autoLogin="+SharedPrefUtil.getBoolean(mActivity, "autoLogin", false));
			boolean autoLogin = SharedPrefUtil.getBoolean(mActivity, "autoLogin", false);
			LKLog.d("autoLogin="+autoLogin);
			// The flag is set true after a successful login and false after a failed login or a
			// successful bind, so this path follows a past successful login.
			if(autoLogin){
				ThreadPoolManager.EXECUTOR.execute(new Runnable() {
					public void run() {
						// The stored last user is read off the handler thread. The result may be
						// null, and AUTO_LOGIN then offers all login types.
						UserInfo info = DBUtil.getInstance().queryLastTimeUser();
						Message message = Message.obtain();
						message.obj = info;
						message.what = AUTO_LOGIN;
						mHandler.sendMessage(message);
					}
				});	
			}else{
				//获得跳转页面
				int loginType = intent.getIntExtra("loginType", LKAccount.DEFAULT);
				switch(loginType){
				case LKAccount.GUEST:
					mHandler.sendEmptyMessage(GUEST_LOGIN);
					break;
				case LKAccount.FACEBOOK:
					mHandler.sendEmptyMessage(FACEBOOK_LOGIN);
					break;
				case LKAccount.GOOGLE:
					mHandler.sendEmptyMessage(GOOGLE_LOGIN);
					break;
				case LKAccount.GUEST_FB:
					mHandler.sendEmptyMessage(SHOW_GUEST_FB);
					break;
				case LKAccount.GUEST_FB_GOOGLE:
					mHandler.sendEmptyMessage(SHOW_GUEST_FB_GOOGLE);
					break;
				case LKAccount.FB_GOOGLE:
					mHandler.sendEmptyMessage(SHOW_FB_GOOGLE);
					break;
				// A null or empty list of stored LK users leads to all login types; one or more
				// users leads to the account-login page.
				case LKAccount.DEFAULT:
					ThreadPoolManager.EXECUTOR.execute(new Runnable() {
						public void run() {
							List<UserInfo> userInfos = DBUtil.getInstance().queryAllLkUser();
							if(userInfos==null || userInfos.size() <=0){
								mHandler.sendEmptyMessage(SHOW_ALL_TYPE);
							}else{
								mHandler.sendEmptyMessage(ACCOUNT_LOGIN);
							}
						}
					});	

					break;
				}
			}
			break;
		// FBClient is initialized before the conversion starts and released again in
		// onBindSuccess; this activity is passed as both arguments, and it implements IBindResult.
		case 2://游客转Fb
			FBClient.getInstance().init(this);
			new GuestConvertThirdPresenter().doGuestConvertToFB(this, this);
			break;
		case 3://游客转Google
			new GuestConvertThirdPresenter().doGuestConvertToGoogle(this, this);
			break;
		}
		
	}
	
	
	private Handler.Callback mCallback = new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// setLoginType gets 1 to 6 for GUEST_LOGIN, FACEBOOK_LOGIN, GOOGLE_LOGIN,
			// SHOW_GUEST_FB, SHOW_GUEST_FB_GOOGLE and SHOW_FB_GOOGLE, in that order; these do not
			// follow the message codes (SHOW_GUEST_FB is code 6 but type 4). Only ACCOUNT_LOGIN
			// and SHOW_ALL_TYPE put their fragment on the back stack.
			switch(msg.what){
			case AUTO_LOGIN:
				mUserInfo = (UserInfo) msg.obj;
				if(mUserInfo == null){
					// Posts SHOW_ALL_TYPE as a new message, so the fragment swap runs on a later
					// pass through this callback.
					mHandler.sendEmptyMessage(SHOW_ALL_TYPE);
					break;
				}
				LKLog.i("自动获取登录的对象："+mUserInfo.toString());
				autoLogin();
				break;
			case GUEST_LOGIN:
				LoginMainFragment mLoginMainFragment = new LoginMainFragment();
				mLoginMainFragment.setLoginType(1);
				onReplaceFragment(mLoginMainFragment, false);
				break;
			case FACEBOOK_LOGIN:
				LoginMainFragment mLoginMainFragment1 = new LoginMainFragment();
				mLoginMainFragment1.setLoginType(2);
				onReplaceFragment(mLoginMainFragment1, false);
				break;
			case GOOGLE_LOGIN:
				LoginMainFragment mLoginMainFragment2 = new LoginMainFragment();
				mLoginMainFragment2.setLoginType(3);
				onReplaceFragment(mLoginMainFragment2, false);
				break;
			case ACCOUNT_LOGIN:
				LKUserLoginFragment mUserLoginFragment = new LKUserLoginFragment();
				onReplaceFragment(mUserLoginFragment, true);
				//加入分析
				Analyze.trackEvent("sdk_invoke_account");
				break;
			case SHOW_GUEST_FB:
				LoginMainFragment mLoginMainFragment3 = new LoginMainFragment();
				mLoginMainFragment3.setLoginType(4);
				onReplaceFragment(mLoginMainFragment3, false);
				break;
			case SHOW_GUEST_FB_GOOGLE:
				LoginMainFragment mLoginMainFragment4 = new LoginMainFragment();
				mLoginMainFragment4.setLoginType(5);
				onReplaceFragment(mLoginMainFragment4, false);
				break;
			case SHOW_FB_GOOGLE:
				LoginMainFragment mLoginMainFragment5 = new LoginMainFragment();
				mLoginMainFragment5.setLoginType(6);
				onReplaceFragment(mLoginMainFragment5,false);
				break;
			case SHOW_ALL_TYPE:
				LoginMainFragment mLoginMainFragment6 = new LoginMainFragment();
				onReplaceFragment(mLoginMainFragment6,true);
				break;
			}
			// Returns true for every message, including unknown codes, so each one counts as
			// handled here.
			return true;
		}
	};
	

	@Override
	public void onBindSuccess(AccessUserInfo accessUserInfo) {
		// Clearing the flag keeps the next launch from auto-logging in with the previously stored
		// user.
		SharedPrefUtil.putBoolean(mActivity, "autoLogin", false);
		FBClient.getInstance().release();
		if(LKAccount.mAccountListener!=null){
			LKAccount.mAccountListener.onBindSuccess(accessUserInfo);
		}
		finish();
	}

	@Override
	public void onBindFailed(int code, String message) {
		// Each known code picks its own toast, and any other code gets the generic one; the
		// listener still receives the raw code and message.
		switch(code){
		case -1406://绑定失败:游客，Fb或者Google用户，还没有注册LK
			Toast.makeText(this, RTools.getString(mActivity, "lksea_binding_no_third_account"), Toast.LENGTH_SHORT).show();
			break;
		case -1112://绑定失败:游客，fb或者Google用户，已经注册LK帐号
			Toast.makeText(this, RTools.getString(mActivity, "lksea_binding_third_account_exist"), Toast.LENGTH_SHORT).show();
			break;
		case -1408://绑定失败:游客已经绑定第三方帐号，不能继续转第三方
			Toast.makeText(this, RTools.getString(mActivity, "lksea_binding_guest_already_other_account"), Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(this, RTools.getString(mActivity, "lksea_binding_failed"), Toast.LENGTH_SHORT).show();
			break;
		}
		if(LKAccount.mAccountListener!=null){
			LKAccount.mAccountListener.onBindFailed(code, message);
		}
		finish();
	}

	
	/**
	 * 获取Key-hash
	 */
	private void getKeyHash(){
	    //签名相关
		try {
			LKLog.i("游戏包命："+getApplication().getPackageName());
			// Each signing certificate is hashed with SHA and Base64-encoded into the key-hash
			// form Facebook uses. The result is only logged, and failures are only printed.
			PackageInfo info = getPackageManager().getPackageInfo(getApplication().getPackageName(), PackageManager.GET_SIGNATURES);
			for(Signature signature : info.signatures){
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				LKLog.i("根据谷歌后台的签名，获取FaceBook的key Hash: "+Base64.encodeToString(md.digest(), Base64.DEFAULT));
				
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 自动登录
	 */
	private void autoLogin(){
		Toast.makeText(this, RTools.getString(mActivity, "lksea_auto_login"), Toast.LENGTH_SHORT).show();
		Analyze.trackEvent("sdk_auto_login");
		LoginPresenter mLoginPresenter = new LoginPresenter();
		// This activity is the result callback, so the outcome arrives in onLoginSuccess or
		// onLoginFailed.
		mLoginPresenter.doLogin(mUserInfo, this);
	}

	@Override
	public void onLoginSuccess(AccessUserInfo accessUserInfo) {
		// Login state is stored in AppEnvironment before the listener is called, so the listener
		// already sees the user as logged in.
		AppEnvironment.getInstance().setLogin(true);
		AppEnvironment.getInstance().setAccessUserInfo(accessUserInfo);
		// Setting the flag makes the next launch take the auto-login path.
		SharedPrefUtil.putBoolean(mActivity, "autoLogin", true);
		Toast.makeText(mActivity, RTools.getString(mActivity, "lksea_login_success"), Toast.LENGTH_SHORT).show();
		if(LKAccount.mAccountListener!=null){
			LKAccount.mAccountListener.onLoginSuccess(accessUserInfo);
		}
		finish();
	}

	@Override
	public void onLoginFailed(int code, String message) {
		SharedPrefUtil.putBoolean(mActivity, "autoLogin", false);
		Toast.makeText(this, RTools.getString(mActivity, "lksea_login_failed"), Toast.LENGTH_SHORT).show();
		if(LKAccount.mAccountListener!=null){
			// Only the message is passed on; the error code is dropped here.
			LKAccount.mAccountListener.onLoginFailed(message);
		}
		finish();
	}
	
	@Override
	public void onReplaceFragment(BaseFragment selectedFragment,boolean isAddStack) {
		if (selectedFragment != null) {
			FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
			mTransaction.replace(RTools.getId(mActivity, "fragment_container"), selectedFragment);
			if(isAddStack){
				mTransaction.addToBackStack(null);
			}
			// Allows the swap even when a handler message arrives after the activity state was
			// saved; such a change can be lost if the activity is restored.
			mTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onBackFragment() {
		LKLog.d("onBackFragment count="+mFragmentManager.getBackStackEntryCount());
		// With an empty back stack this does nothing, and the pop itself runs asynchronously.
		mFragmentManager.popBackStack();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so the user can't leave this screen with it; other keys get
		// default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK ){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LKLog.d("LKAccountActivity  onActivityResult requestCode="+requestCode+", resultCode="+resultCode+", data="+data);
		//授权登录Facebook
		FBClient.getInstance().onActivityResult(requestCode, resultCode, data);
		if(AppEnvironment.getInstance().isUseGoogleGame()){
			GoogleGame.getInstance().onActivityResult(requestCode, resultCode, data);
		}else{
			GoogleAuth.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}

}
