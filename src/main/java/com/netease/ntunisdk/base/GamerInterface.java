package com.netease.ntunisdk.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * What the game calls on the UniSDK: the main channel implements it (see SdkMgr.getInst).
 */
public interface GamerInterface {
    void setShareListener(OnShareListener listener, int threadType);

    boolean ntHasPlatform(String platform);

    void ntShare(ShareInfo shareInfo);

    void handleOnStart();

    void handleOnRestart();

    void handleOnResume();

    void handleOnPause();

    void handleOnStop();

    void handleOnActivityResult(int requestCode, int resultCode, Intent data);

    void handleOnWindowFocusChanged(boolean hasFocus);

    void handleOnConfigurationChanged(Configuration config);

    void handleOnNewIntent(Intent intent);

    void handleOnSaveInstanceState(Bundle outState);
}
