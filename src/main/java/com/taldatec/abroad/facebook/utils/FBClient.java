/*
 * Single entry point that connects the Facebook SDK to one host Activity and passes each feature
 * on to its helper singleton. init must run first: it stores the Activity, starts the SDK, creates
 * the shared CallbackManager and reads the current token into static fields. The sign-in, friends
 * and share helpers then read and overwrite those fields. Login, share and invite dialogs report
 * back only when the host passes its onActivityResult here, which feeds the shared
 * CallbackManager. release stops token tracking and logs out through the helpers that started a
 * login.
 */
package com.taldatec.abroad.facebook.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.taldatec.abroad.facebook.listener.FBFriendListener;
import com.taldatec.abroad.facebook.listener.FBInviteFriendListener;
import com.taldatec.abroad.facebook.listener.FBShareListener;
import com.taldatec.abroad.facebook.listener.FBSignListener;

public class FBClient {
    /**
     * Created eagerly when the class loads, so getInstance hands back this same object.
     */
    private static FBClient _instance = new FBClient();
    /**
     * Set by init and used by signIn, signInWithMeInfo, findFriends and inviteFriend; the share
     * methods take their own Activity instead.
     */
    private static Activity activity;
    /**
     * Shared with FBSignIn and FBGetFriends, which test it for the user_friends permission and
     * replace it after a successful login.
     */
    public static AccessToken accessToken;
    /**
     * Every login, share and invite callback is registered on this manager, so it must be created
     * by init before those calls and fed by onActivityResult.
     */
    public static CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;

    /**
     * signIn, signInWithMeInfo, both share methods and findFriends throw a RuntimeException while
     * this is false; inviteFriend does not check it.
     */
    private boolean isInit;
    private FBClient() {
    }

    public static FBClient getInstance() {
        if (_instance == null) {
            _instance = new FBClient();
        }
        return _instance;
    }

    public void init(Activity context) {
        activity = context;
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        // The change handler does nothing, so token changes do not update FBClient.accessToken;
        // that field changes only where code assigns it.
        accessTokenTracker = new AccessTokenTracker() { //建立一個AccessTokenTracker子類別物件
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

            }
        };

        if (!accessTokenTracker.isTracking()) {
            accessTokenTracker.startTracking();  //開始追蹤
        }
        callbackManager = CallbackManager.Factory.create();
        // Picks up a token kept from an earlier session, so FBSignIn can skip the login dialog
        // when that token already grants user_friends.
        accessToken = AccessToken.getCurrentAccessToken();

        isInit = true;
    }

    /**
     * 登录，只获取登录用户的 userId 和 token
     *
     * @param listener:结果回调
     */
    public void signIn(FBSignListener listener) {
        if (!isInit) {
            throw new RuntimeException("facebook has not init");
        }
        // false tells FBSignIn to report only the user id and token, without the extra Graph
        // request for the name.
        FBSignIn.getInstance().SignIn(activity, false, listener);
    }


    /**
     * 登录，同时获取登录用户的 userId ,token 和 用户名字
     *
     * @param listener:结果回调
     */
    public void signInWithMeInfo(FBSignListener listener) {
        if (!isInit) {
            throw new RuntimeException("facebook has not init");
        }
        // true adds a Graph request for the user's name before the listener is called.
        FBSignIn.getInstance().SignIn(activity, true, listener);
    }

    /**
     * 分享链接
     * @param activity :任意一个 Activity
     * @param ShareUrl : 需要分享的链接
     * @param imgUrl ： 分享到 FaceBook 弹出框中显示的图片 url
     * @param title : 分享到 FaceBook 弹出框中显示的标题
     * @param description : 分享到 FaceBook 弹出框中显示的描述
     */
    public void share(Activity activity, String ShareUrl, String imgUrl, String title, String description, FBShareListener listener) {
        if (!isInit) {
            throw new RuntimeException("facebook has not init");
        }
        // The dialog is hosted by the Activity passed in here, not the one stored by init.
        FBShare.getInstance().share(activity, ShareUrl, imgUrl, title, description, listener);
    }

    /**
     * 分享图片
     *
     * @param activity：任意一个Activity
     * @param bitmap:需要分享的图片
     * @param listener：结果回调
     */
    public void share(Activity activity, Bitmap bitmap, FBShareListener listener) {
        if (!isInit) {
            throw new RuntimeException("facebook has not init");
        }
        FBShare.getInstance().share(activity, bitmap, listener);
    }


    /**
     * 获取好友列表
     * @param listener
     */
    public void findFriends(FBFriendListener listener) {
        if (!isInit) {
            throw new RuntimeException("facebook has not init");

        }
        FBGetFriends.getInstance().getFriends(FBClient.activity, listener);
    }

    /**
     * 资源回收，调用销毁Activity前，一定要调用这个
     */
    public void release() {
        // The tracker is null only when init has never run.
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }

        // Each helper logs out only if it created its LoginManager, which happens only when it
        // actually had to show the login flow.
        FBSignIn.getInstance().release();
        FBGetFriends.getInstance().release();
    }

    /**
     * Meant to be called from the host Activity's own onResume and onPause so app activation is
     * logged for Facebook app events.
     */
    public void onResume(Activity activity) {
        AppEventsLogger.activateApp(activity);  //打開
    }

    public void onPause(Activity activity) {
        AppEventsLogger.deactivateApp(activity);  //關閉
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before init the manager is null and results are dropped; after init every login, share
        // and invite result passes through here.
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 调用邀请功能
     * @param appURl 投放安装app的地址
     * @param previewImageUrl 邀请页面的节目图标(如果appURl指向的app没有发布,则没有这个图标)
     * @param fbInviteListener 邀请结果回调
     */
    public void inviteFriend(String appURl, String previewImageUrl,FBInviteFriendListener fbInviteListener) {
        // The shared manager that onActivityResult feeds, so the registered callback receives the
        // result.
        final CallbackManager sCallbackManager = callbackManager;

        // When the invite dialog cannot be shown, nothing happens and neither listener method is
        // called.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appURl)
                    .setPreviewImageUrl(previewImageUrl)
                    .build();
            AppInviteDialog appInviteDialog = new AppInviteDialog((activity));
            // Cancel and error both map to onInviteFailed, so the listener cannot tell them apart.
            appInviteDialog.registerCallback(sCallbackManager,
                    new FacebookCallback<AppInviteDialog.Result>() {
                        @Override
                        public void onSuccess(AppInviteDialog.Result result) {
                            if (fbInviteListener != null) {
                                fbInviteListener.onInviteSuccess();
                            }

                        }

                        @Override
                        public void onCancel() {
                            if (fbInviteListener != null) {
                                fbInviteListener.onInviteFailed();
                            }
                        }

                        @Override
                        public void onError(FacebookException e) {
                            if (fbInviteListener != null) {
                                fbInviteListener.onInviteFailed();
                            }
                        }
                    });
            appInviteDialog.show(content);
        }
    }
}
