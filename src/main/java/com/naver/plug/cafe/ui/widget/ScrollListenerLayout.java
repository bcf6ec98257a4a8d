package com.naver.plug.cafe.ui.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A scroll view whose scrolling can be turned off (it then leaves touches to its children).
 */
public class ScrollListenerLayout extends NestedScrollView {
    private boolean enabled = true;

    public ScrollListenerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }

    public void setNestedScrollEnable(boolean enabled) {
        setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled it never intercepts, so a drag reaches the children instead of scrolling.
        // Nested scrolling is set separately through setNestedScrollEnable.
        return enabled && super.onInterceptTouchEvent(ev);
    }
}
