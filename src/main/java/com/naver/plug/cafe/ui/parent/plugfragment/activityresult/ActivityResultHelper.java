package com.naver.plug.cafe.ui.parent.plugfragment.activityresult;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;

import com.naver.plug.cafe.util.event.EventBus;

/**
 * Starts a screen for a result from the plug's views (which are not fragments): a headless
 * fragment in the game's activity starts it and posts its result on the plug's bus.
 */
public class ActivityResultHelper {
    /**
     * One headless fragment per activity, found again under this tag.
     */
    static final String TAG = "plugActivityResult";

    public static class ActivityResult {
        public final int requestCode;
        public final int resultCode;
        public final Intent data;

        ActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    public static void startActivityForResult(Context context, Intent intent, int requestCode) {
        // context must be an Activity, since the fragment lives in its fragment manager.
        FragmentManager manager = ((Activity) context).getFragmentManager();
        Fragment fragment = manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            // commitNow attaches the fragment before it starts the screen on the next line.
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    public static class ResultFragment extends Fragment {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Every result is posted; subscribers tell their own results apart by requestCode.
            EventBus.post(new ActivityResult(requestCode, resultCode, data));
        }
    }
}
