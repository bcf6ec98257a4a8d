package com.taldatec.abroad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The SDK's logo; three clicks within a second call the fast-click listener.
 */
public class LogoView extends ImageView {
    private OnClickFastListener mListener;
    private int mClicks;
    private long mFirstClick;

    public LogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClickFastListener(OnClickFastListener listener) {
        mListener = listener;
        // Each call counts as one click. Calls at 0, 400 and 900 ms fire the listener once. A call
        // at 1,200 ms starts a new run. A fourth call within the window does not fire again.
        long now = System.currentTimeMillis();
        if (now - mFirstClick > 1000) {
            mFirstClick = now;
            mClicks = 0;
        }
        if (++mClicks == 3 && mListener != null) {
            mListener.onClickFast();
        }
    }

    public interface OnClickFastListener {
        void onClickFast();
    }
}
