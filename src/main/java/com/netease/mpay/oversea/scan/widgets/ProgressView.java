package com.netease.mpay.oversea.scan.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/** A spinner in the scanner's screens, shown while a server call runs. */
public class ProgressView extends ProgressBar implements Progress {

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showProgress() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgress() {
        // GONE rather than INVISIBLE, so the hidden spinner takes no layout space.
        setVisibility(View.GONE);
    }

    @Override
    public boolean isProgressShowing() {
        // Only VISIBLE counts; INVISIBLE also reads as not showing.
        return getVisibility() == View.VISIBLE;
    }
}
