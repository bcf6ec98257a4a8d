/*
 * A NativeActivity subclass whose onCreate only defers to the platform's own setup.
 */
package com.netease.game;

import android.app.NativeActivity;
import android.os.Bundle;

public class MessiahNativeActivityBase extends NativeActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
