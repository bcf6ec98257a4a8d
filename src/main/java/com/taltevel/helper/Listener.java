package com.taltevel.helper;

import com.taltevel.helper.callback.AuthInfo;
import com.taltevel.helper.callback.InitInfo;
import com.taltevel.helper.callback.PayInfo;

/**
 * The callbacks through which the plugin answers the game's channel.
 */
public class Listener {
    public interface InitListener {
        void onInitSuccess(InitInfo initInfo);

        void onInitFailed(String reason);

        /**
         * Besides the init result, this listener also gets later logout and account-switch
         * results.
         */
        void onLogoutSuccess();

        void onSwitchAccountSuccess(AuthInfo authInfo);

        void onSwitchAccountFailed(String reason);
    }

    public interface LoginListener {
        void onLoginSuccess(AuthInfo authInfo);

        void onloginFailed(String reason);

        void onLoginCancel();
    }

    public interface LogoutListener {
        void onLogoutSuccess();
    }

    public interface ExitListener {
        void onExitSuccess();

        void onExitCancel();
    }

    /**
     * Each pay reports success with its PayInfo, a failure reason, or a cancel.
     */
    public interface PayListener {
        void onPaySuccess(PayInfo payInfo);

        void onPayFailed(String reason);

        void onPayCancel();
    }
}
