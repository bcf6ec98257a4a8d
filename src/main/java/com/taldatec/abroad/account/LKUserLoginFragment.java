/*
 * Drives the email-and-password login screen: it finds its views by tag, fills the fields with the
 * most recently used stored account, and lets the user pick or delete other stored accounts from a
 * drop-down list. A background query in initData hands the last user to the main thread through
 * mHandler and mCallback, while the full history goes straight into mUserInfos for
 * showMoreAccount. login validates the input and passes mUserInfo to LoginPresenter, which answers
 * through onLoginSuccess or onLoginFailed. Success records the session in AppEnvironment, notifies
 * LKAccount.mAccountListener and finishes the activity.
 */
package com.taldatec.abroad.account;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.abroad.AccessUserInfo;
import com.taldatec.abroad.LKAccount;
import com.taldatec.abroad.account.adapter.AccountAdapter;
import com.taldatec.abroad.account.presenter.ILoginResult;
import com.taldatec.abroad.account.presenter.LoginPresenter;
import com.taldatec.abroad.base.BaseFragment;
import com.taldatec.abroad.config.AppEnvironment;
import com.taldatec.abroad.db.DBUtil;
import com.taldatec.abroad.db.UserInfo;
import com.taldatec.abroad.utils.AppUtil;
import com.taldatec.abroad.utils.RTools;
import com.taldatec.abroad.utils.SafeHandler;
import com.taldatec.abroad.utils.SharedPrefUtil;
import com.taldatec.pay.google.utils.ThreadPoolManager;
import com.taldatec.abroad.widget.LKToast;
import com.taldatec.abroad.widget.LeaveDialog;
import com.taldatec.abroad.widget.LogoView;

import java.util.ArrayList;

public class LKUserLoginFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,
        ILoginResult{
    
    private EditText mLoginName;
    private EditText mLoginPwd;
    
    private ImageButton mDown;
    
    private TextView mfoundPwd;
    private Button mRegister;
    private Button mEnterGame;

    private ImageButton mBack;
    private ImageButton mClose;
    private LogoView mLogo;
    private FragmentManager mFragmentManager;

    private LoginPresenter mLoginPresenter;

    private LinearLayout mAccountLayout;
    private PopupWindow pop;

    private static final int SUCCESS = 1;

    private SafeHandler mHandler;
    /**
     * History of stored accounts, assigned on a worker thread in initData and null until that
     * query ends. AccountAdapter gets this same list, so removing an entry here removes it from
     * the drop-down.
     */
    private ArrayList<UserInfo> mUserInfos;
    /**
     * Account record the next login sends: the last-used record, a record picked from the list, or
     * a new one made in login, which then overwrites it with the typed values.
     */
    private UserInfo mUserInfo;

    private AccountAdapter mAdapter;

    /**
     * Fills both fields from the last-used record and keeps that record in mUserInfo, so a later
     * login updates the same object instead of making a new one. Returning true marks every
     * message as handled, whatever its what value.
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what==SUCCESS){
                mUserInfo=(UserInfo)message.obj;
                mLoginName.setText(mUserInfo.getAccount());
                mLoginPwd.setText(mUserInfo.getPassword());
            }
            return true;
        }
    };

    @Override
    protected int getLayoutId() {
        return RTools.getLayout(mContext, "lksea_account_login_fragment");
    }

    @Override
    protected void initView(View view) {
        // Views are found by tag rather than id, and onClick dispatches on these same tag strings,
        // so a tag renamed in the layout must be renamed in both places.
        mBack=(ImageButton)view.findViewWithTag("lksea_back");
        mClose=(ImageButton)view.findViewWithTag("lksea_close");
        mLogo = (LogoView) view.findViewWithTag("lksea_logo");

        mAccountLayout = (LinearLayout)view.findViewWithTag("lksea_account_layout");
        mLoginName=(EditText)view.findViewWithTag("lksea_account");
        mDown=(ImageButton)view.findViewWithTag("lksea_down_arrow");

        mLoginPwd=(EditText)view.findViewWithTag("lksea_pwd");
        mfoundPwd=(TextView)view.findViewWithTag("lksea_find_pwd");

        mRegister=(Button)view.findViewWithTag("lksea_quick_register");
        mEnterGame=(Button)view.findViewWithTag("lksea_enter_game");

        // Any region other than the three listed falls back to the US logo.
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

        mFragmentManager=getActivity().getSupportFragmentManager();

        mHandler=new SafeHandler(mCallback);
        
    }

    @Override
    protected void setListener(View view) {
        mBack.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mDown.setOnClickListener(this);
        mfoundPwd.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mEnterGame.setOnClickListener(this);
        mLogo.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mfoundPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mfoundPwd.getPaint().setAntiAlias(true);

        mLoginPresenter=new LoginPresenter();

        // Only the single last user goes back through the handler; the history list is written
        // directly to the field, so tapping the arrow before the query ends finds it null.
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                UserInfo users=DBUtil.getInstance().queryLastTimeUserByLK();
                if (users!=null){
                    Message message=Message.obtain();
                    message.obj=users;
                    message.what=SUCCESS;
                    mHandler.sendMessage(message);
                }
                mUserInfos=DBUtil.getInstance().queryAllLKUserHistory();
            }
        });
    }

    @Override
    protected Dialog showDialog() {
        return null;
    }

    @Override
    public void onClick(View view) {
        String tag = (String) view.getTag();

        if (tag.equals("lksea_back")){
            onBack();
        }else if (tag.equals("lksea_logo"))
        {
            // A logo click only installs the inherited fast-click listener and performs no action
            // of its own.
            mLogo.setClickFastListener(mOnClickFastListener);
        }
        else if (tag.equals("lksea_close")){
            onClose();
        }else if (tag.equals("lksea_down_arrow")){
            showMoreAccount();
        }else if (tag.equals("lksea_find_pwd")){
            findPassword();
        }else if (tag.equals("lksea_quick_register")){
            EmailRegistFragment registFragment = new EmailRegistFragment();
            mInterface.onReplaceFragment(registFragment, true);

        }else if (tag.equals("lksea_enter_game")){
            login();
        }
    }
    private String account;
    private String password;

    /**
     * Pops the current back-stack entry, then shows a fresh LoginMainFragment through the host's
     * replace call.
     */
    private void onBack(){
        LoginMainFragment loginMainFragment=new LoginMainFragment();
        //返回到切换账号、取消登录界面的返回按钮功能
        mFragmentManager.popBackStack();
        mInterface.onReplaceFragment(loginMainFragment,true);

    }
    /**
     * Kept in a field so the anonymous listener can dismiss the dialog that owns it; it is
     * assigned before show is called.
     */
    LeaveDialog dialog = null;
    private void onClose(){
        dialog = new LeaveDialog(mContext, new LeaveDialog.OnLeaveListener() {

            @Override
            public void onConfirm() {
                dialog.dismiss();
                // Confirming reports a cancelled login to the registered listener, if any, before
                // closing the whole login activity.
                if(LKAccount.mAccountListener!=null){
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

    private void showMoreAccount(){
        // The arrow does nothing while the history is still loading or has no entries.
        if (mUserInfos==null||mUserInfos.size()==0)return;

        mAdapter=new AccountAdapter(mContext,mUserInfos);
        ListView listview=new ListView(mContext);

        listview.setOnItemClickListener(this);
        listview.setDividerHeight(1);
        listview.setDivider(new ColorDrawable(Color.BLACK));
        listview.setAdapter(mAdapter);

        // The popup matches the account row's width and is the row's height plus 60 pixels tall.
        // Being focusable, with the background set below, lets a touch outside dismiss it.
        pop=new PopupWindow(listview,mAccountLayout.getWidth(),mAccountLayout.getHeight()+60,true);
        pop.setOutsideTouchable(true);

        ColorDrawable drawable=new ColorDrawable(Color.rgb(255,250,240));
        pop.setBackgroundDrawable(drawable);

        pop.showAsDropDown(mAccountLayout,0,0);

        mAdapter.setListener(new AccountAdapter.OnDeleteListener() {
            @Override
            public void onDeleteItem(int position) {
                // The entry is removed from the shared list and its stored copy is deleted through
                // the presenter. The popup stays open, showing the shorter list.
                if (mUserInfos!=null){
                    UserInfo accountInfo=mUserInfos.get(position);
                    mUserInfos.remove(accountInfo);
                    mLoginPresenter.deleteLocalAccount(accountInfo);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The picked record becomes mUserInfo, so editing the fields and then logging in changes
        // that same record; the popup closes only for a non-null entry.
        mUserInfo=mUserInfos.get(position);
        if (mUserInfo!=null){
            mLoginName.setText(mUserInfo.getAccount());
            mLoginPwd.setText(mUserInfo.getPassword());
            pop.dismiss();
        }
    }

    private void findPassword(){
        // The emptiness and email checks use the raw text, while the value passed under
        // passportName is trimmed.
        String passport=mLoginName.getText().toString();
        if (TextUtils.isEmpty(passport)){
            LKToast.showText(mContext, getString(RTools.getString(mContext, "lksea_input_account")), false);
            return;
        }
        if (!AppUtil.isEmail(passport)){
            LKToast.showText(mContext,getString(RTools.getString(mContext, "lksea_email_error")),false);
            return;
        }
        FindPassWordFragment passWordFragment=new FindPassWordFragment();

        String passportName=mLoginName.getText().toString().trim();
        Bundle args = new Bundle();

        args.putString("passportName",passportName);
        passWordFragment.setArguments(args);
        mInterface.onReplaceFragment(passWordFragment,false);
    }

    private void login(){
        // Both values are trimmed, so spaces typed at either end of the password are not sent.
        account=mLoginName.getText().toString().trim();
        password=mLoginPwd.getText().toString().trim();
        if (!TextUtils.isEmpty(account)&&!TextUtils.isEmpty(password)){
            if (!AppUtil.isEmail(account)){
                LKToast.showText(mContext,getString(RTools.getString(mContext, "lksea_email_incorrect")),false);
                return;
            }

            // A non-null result from isPwd means the password is rejected.
            if (AppUtil.isPwd(mContext, password) != null) {
                LKToast.showText(mContext, getString(RTools.getString(mContext, "lksea_pwd_incorrect")), false);

                return;
            }
           // Reuses any record taken from history. For example, if the user picks a stored account
           // and then types another email, the picked record is sent with its account replaced.
           // Every login from this screen sets type 0.
           if (mUserInfo==null){
               mUserInfo=new UserInfo();
           }
            mUserInfo.setAccount(account);
            mUserInfo.setPassword(password);
            mUserInfo.setType(0);
            mLoginPresenter.doLogin(mUserInfo,this);
        }else {
            LKToast.showText(mContext,getString(RTools.getString(mContext, "lksea_account_pwd_not_empty")),false);
        }
    }

    @Override
    public void onLoginSuccess(AccessUserInfo accessUserInfo) {
        // Sets the session and the autoLogin preference before showing the toast, notifying the
        // listener and closing the activity.
        AppEnvironment.getInstance().setLogin(true);
        AppEnvironment.getInstance().setAccessUserInfo(accessUserInfo);

        SharedPrefUtil.putBoolean(mContext, "autoLogin", true);

        Toast.makeText(mContext,RTools.getString(mContext, "lksea_login_success"),Toast.LENGTH_SHORT).show();
        if (LKAccount.mAccountListener!=null){
            LKAccount.mAccountListener.onLoginSuccess(accessUserInfo);
        }
        mActivity.finish();
    
    }

    @Override
    public void onLoginFailed(int errorCode, String message) {
        // -1402: wrong password, -1201: user does not exist
        if (errorCode == -1402) {
            LKToast.showText(mContext, getString(RTools.getString(mContext, "lksea_password_error")), false);
        } else if (errorCode == -1201) {
            LKToast.showText(mContext, getString(RTools.getString(mContext, "lksea_user_not_exist")), false);
        } else {
            LKToast.showText(mContext, getString(RTools.getString(mContext, "lksea_login_failed")), false);
        }
        // The listener gets the server's message text whatever the code, while the user sees a
        // localized toast.
        if (LKAccount.mAccountListener!=null){
            LKAccount.mAccountListener.onLoginFailed(message);
        }
    }

}
