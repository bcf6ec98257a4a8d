/*
 * A click listener that opens the streamer settings screen over the dialog's activity. It passes
 * the settings that StreamingManager finds through the dialog's fragment manager, plus the flag
 * true.
 */
package com.naver.plug.cafe.ui.streaming.streamer;

import android.view.View;

import com.naver.plug.cafe.ui.streaming.StreamingManager;

final class DialogOpenClickListener implements View.OnClickListener {
    private final StreamerWidgetDialog fragment;

    private DialogOpenClickListener(StreamerWidgetDialog fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(StreamerWidgetDialog fragment) {
        return new DialogOpenClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        StreamingManager.showStreamerSetting(fragment.getActivity(), StreamingManager.getStreamerSettings(fragment.getFragmentManager()), true);
    }
}
