/*
 * Registers with the EventBus in onResume and unregisters in onPause, so it receives events only
 * while the fragment is resumed.
 */
package com.naver.plug.cafe.ui.parent.drag;

import android.app.Fragment;

import com.naver.plug.cafe.util.event.EventBus;

public class ResumeTrackingFragment extends Fragment {
    @Override
    public void onResume() {
        super.onResume();
        EventBus.register(this);
    }

    @Override
    public void onPause() {
        EventBus.unregister(this);
        super.onPause();
    }
}
