package com.taltevel.helper.expand;

import android.app.Application;

import com.taltevel.helper.expand.hook.ApplicationHook;

public interface ApplicationObservable {
    /**
     * Hooks register here, and notifyApplicationCreate passes the Application to them.
     */
    interface ApplicationCreate {
        void addApplicationCreate(ApplicationHook.ApplicationCreateHook applicationCreateHook);

        void removeApplicationCreate(ApplicationHook.ApplicationCreateHook applicationCreateHook);

        void notifyApplicationCreate(Application application);
    }
}
