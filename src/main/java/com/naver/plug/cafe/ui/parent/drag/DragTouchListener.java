/*
 * Lets a dialog's window be dragged by a view inside it. The builder collects the options and
 * attachTo installs the listener. Once a touch has lasted past the long-press threshold, each
 * ACTION_MOVE moves the window through its WindowManager, optionally clamped to the screen. A
 * release that never moved the window goes to the click listener instead, and the drag state
 * resets on every ACTION_UP.
 */
package com.naver.plug.cafe.ui.parent.drag;

import android.app.Dialog;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.naver.glink.android.sdk.GlinkConfig;

public class DragTouchListener implements View.OnTouchListener {

    private static final int LONG_PRESS_MS = 250;

    private final DragBuilder builder;
    /**
     * Keeps the same point of the window under the finger: a window at x=100 and a finger at 130
     * give an offset of 30, so a finger moved to 200 puts the window at 170.
     */
    private final PointF touchOffset = new PointF();

    private boolean dragging;
    /**
     * Set by the first applied move and read on ACTION_UP to choose between a click and the end of
     * a drag.
     */
    private boolean moved;

    private DragTouchListener(DragBuilder builder) {
        this.builder = builder;
    }

    public static DragBuilder builder(Dialog dialog) {
        return new DragBuilder(dialog.getWindow());
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Without a window there is nothing to move, and returning false leaves the touch for
        // other handlers.
        if (builder.window == null) {
            return false;
        }

        // a touch held longer than LONG_PRESS_MS starts dragging
        if (event.getEventTime() - event.getDownTime() > LONG_PRESS_MS) {
            dragging = true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                WindowManager.LayoutParams params = builder.window.getAttributes();
                touchOffset.set(event.getRawX() - params.x, event.getRawY() - params.y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveTo(view, (int) (event.getRawX() - touchOffset.x), (int) (event.getRawY() - touchOffset.y));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && builder.clickListener != null) {
                    builder.clickListener.onClick(view);
                }
                dragging = false;
                moved = false;
                break;
        }
        // Every event is consumed, so the view's own click handling never runs and clicks arrive
        // only through the builder's listener.
        return true;
    }

    private void moveTo(View view, int x, int y) {
        Point position = clampPosition(view, x, y);
        applyPosition(position);
        moved = true;
    }

    private void applyPosition(Point position) {
        WindowManager.LayoutParams params = builder.window.getAttributes();
        // An axis turned off in the builder keeps its current coordinate, even though a clamped
        // value was computed for it.
        if (builder.draggableX == true)
            params.x = position.x;
        if (builder.draggableY == true)
            params.y = position.y;
        Window w = builder.window;
        w.getWindowManager().updateViewLayout(w.getDecorView(), params);
    }

    private Point clampPosition(View view, int x, int y) {
        if (builder.margin == 0) {
            return new Point(x, y);
        }

        // Keeps the view at least margin pixels from each screen edge: with a screen 1080 wide, a
        // view 200 wide and a margin of 20, maxX is 860, so x=-5 becomes 20 and x=900 becomes 860.
        int maxX = GlinkConfig.instance().getScreenSize().x - (view.getWidth() + builder.margin);
        int maxY = GlinkConfig.instance().getScreenSize().y - (view.getHeight() + builder.margin);
        int clampedX = Math.min(Math.max(x, builder.margin), maxX);
        int clampedY = Math.min(Math.max(y, builder.margin), maxY);
        return new Point(clampedX, clampedY);
    }

    public static class DragBuilder {
        private final Window window;
        private int margin;
        private View.OnClickListener clickListener;
        private boolean draggableX = true;
        private boolean draggableY = true;

        private DragBuilder(Window window) {
            this.window = window;
        }

        public DragBuilder setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public DragBuilder setOnClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        public DragBuilder setDraggableX(boolean draggable) {
            this.draggableX = draggable;
            return this;
        }

        public DragBuilder setDraggableY(boolean draggable) {
            this.draggableY = draggable;
            return this;
        }

        public void attachTo(View view) {
            if (window == null || view == null) return;

            view.setOnTouchListener(new DragTouchListener(this));
        }
    }
}
