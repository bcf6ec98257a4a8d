package com.taltevel.helper.expand.hook;

import android.app.Application;

public interface ApplicationHook {
    /**
     * Receives the Application when notifyApplicationCreate runs.
     */
    interface ApplicationCreateHook {
        void onApplicationCreate(Application application);
    }
}
