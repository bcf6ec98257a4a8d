/*
 * Shows a small draggable floating button in its own window, kept as one static instance that the
 * static show, hide, unhide and close methods act on. A drag moves the window through
 * WindowManager.updateViewLayout. On release, a MoveTimer ticks every millisecond on a timer
 * thread and posts messages to MoveHandler, which steps the window toward the nearer side edge. On
 * arrival it starts the edge animation, whose end listener saves the side and y to WidgetPrefs,
 * and applyDialogParams reads them back on the next show. A live icon is shown from a cafe status
 * request and updated by live alarm messages arriving on the EventBus.
 */
package com.naver.plug.cafe.ui.floating;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.alarm.LiveAlarmMessage;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.CafeRequests;
import com.naver.plug.cafe.ui.parent.plugfragment.DialogFragmentView;
import com.naver.plug.cafe.ui.parent.plugfragment.FragmentManagerHolder;
import com.naver.plug.cafe.ui.streaming.StreamingManager;
import com.naver.plug.cafe.util.WidgetPrefs;
import com.naver.plug.cafe.util.DisplayUtil;
import com.naver.plug.cafe.util.event.EventBus;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;
import com.squareup.otto.Subscribe;

import java.util.Timer;
import java.util.TimerTask;

public class WidgetFloatingLayout extends DialogFragmentView {

    /**
     * Fragment tag used by show to find a widget that is already added, so a second call unhides
     * it instead of adding another.
     */
    private static final String FLOATING_TAG = "floatingWidget";
    /**
     * Distance in raw pixels on either axis that turns a press into a drag, both for cancelling
     * the long press and for deciding a click.
     */
    private static final int TOUCH_SLOP = 40;
    /**
     * Delay in milliseconds before longPressCheck fires after ACTION_DOWN.
     */
    private static final int LONG_PRESS_TIME = 400;
    /**
     * Side codes used as Message.what for MoveHandler and stored as the x of the position saved in
     * WidgetPrefs, where -1 means nothing saved yet.
     */
    private static final int DIRECTION_LEFT = 1;
    private static final int DIRECTION_RIGHT = 2;
    /**
     * Upper limit in pixels for one snap step, applied by getMoveSpeed.
     */
    private static final int MAX_MOVE_SPEED = 6;
    /**
     * The single live widget; set by show and cleared by close and onDetachedFromWindow, and every
     * static method is a no-op while it is null.
     */
    private static WidgetFloatingLayout instance;

    private View floatingButton;
    private View liveIcon;
    private float downX;
    private float downY;
    private Animation leftAnimation;
    private Animation rightAnimation;
    private Animation currentAnimation;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    /**
     * Created with no looper argument, so it binds to the looper of the thread that builds this
     * layout; MoveTimer posts to it from its timer thread.
     */
    private Handler handler = new MoveHandler();

    private Point screenSize;
    private int startX;
    private int startY;
    /**
     * Pixels stepped so far in the current snap; reset by the MoveTimer constructor, raised by
     * MoveHandler and read by the timer thread to stop.
     */
    private int movedDistance;
    /**
     * Computed during construction from a resource dimension, so resources must be reachable when
     * the object is built.
     */
    private final int moveSpeed = getMoveSpeed();
    private FloatingHelper.FloatingListener listener;
    /**
     * True while a snap timer runs; onTouchEvent swallows all touches meanwhile.
     */
    private boolean isMoving;
    /**
     * Set when longPressCheck fires so ACTION_UP does not also report a click; cleared at the end
     * of every ACTION_UP.
     */
    private boolean isLongPressed;
    /** Posted on each press; it fires once unless the finger lifts or leaves TOUCH_SLOP first. */
    private final Runnable longPressCheck = new Runnable() {
        @Override
        public void run() {
            if (!isLongPressed && listener != null) {
                listener.onLongPress();
                isLongPressed = true;
            }
        }
    };

    public WidgetFloatingLayout(Context context) {
        super(context);
    }

    public static WidgetFloatingLayout create(Context context) {
        WidgetFloatingLayout f = new WidgetFloatingLayout(context);
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    /**
     * Returns false when a widget with FLOATING_TAG already exists, after making it visible again;
     * otherwise builds a new instance, shows it and returns true.
     */
    public static boolean show(Context context) {
        if (FragmentManagerHolder.getInstance().findFragmentByTag(FLOATING_TAG) != null) {
            unhide();
            return false;
        }

        GlinkConfig.setCurrentState(GlinkConfig.getCurrentState());

        instance = create(context);
        instance.showWithTag(FLOATING_TAG);
        return true;
    }

    public static void setListener(FloatingHelper.FloatingListener floatingListener) {
        if (instance != null) {
            instance.listener = floatingListener;
        }
    }

    /**
     * The instance is dropped even when dismiss throws, so a later show can build a fresh widget.
     */
    public static void close() {
        if (instance != null) {
            try {
                instance.dismiss();
                instance = null;
            } catch (Exception e) {
                Log.e("glink", "[error] closeFloatingView. " + e.getMessage());
                instance = null;
            }
        }
    }

    /**
     * Hides both the dialog's decor view and the fragment but keeps instance, so isShowing still
     * returns true while hidden.
     */
    public static void hide() {
        if (instance != null) {
            instance.dialog.getWindow().getDecorView().setVisibility(View.GONE);
            FragmentManagerHolder.getInstance().beginTransaction().hide(instance).commit();
        }
    }

    public static void unhide() {
        if (instance != null) {
            instance.dialog.getWindow().getDecorView().setVisibility(View.VISIBLE);
            FragmentManagerHolder.getInstance().beginTransaction().show(instance).commit();
            // Replays the last edge animation so the button comes back in its docked pose rather
            // than at rest.
            instance.startAnimation(instance.currentAnimation);
        }
    }

    public static boolean isShowing() {
        return instance != null;
    }

    /**
     * Reads this layout's own visibility, not that of the decor view that hide sets to GONE.
     */
    public static boolean isVisible() {
        return instance != null && instance.getVisibility() == View.VISIBLE;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater) {
        return inflater.inflate(R.layout.widget_floating_layout, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        floatingButton = view.findViewById(R.id.floating_button);
        liveIcon = view.findViewById(R.id.floating_live_icon);

        FloatingHelper.setupButton(this.floatingButton);

        // Plays currentAnimation, which applyDialogParams picks from the saved side or from
        // getFirstPosition.
        startAnimation(currentAnimation);

        CafeRequests.requestCafeStatus(getContext(), new RequestListener<Response>() {
            @Override
            public void onSuccess(@NonNull Response response) {
                if (response instanceof Responses.CafeStatus) {
                    Responses.CafeStatus status = (Responses.CafeStatus) response;
                    // The live icon is only set up when the cafe is live and the streaming SDK
                    // version is supported; otherwise it keeps its layout visibility.
                    if (status.live && StreamingManager.isSdkVersionSupported()) {
                        com.naver.plug.cafe.alarm.LiveAlarm.register(getContext());
                        liveIcon.setVisibility(com.naver.plug.cafe.alarm.LiveAlarm.isExpired() ? View.GONE : View.VISIBLE);
                        setLiveIconPosition(currentAnimation == leftAnimation);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
                // Any failed status request removes the widget entirely.
                dismiss();
            }
        });
    }

    @Override
    protected void applyDialogParams(android.view.WindowManager.LayoutParams layoutParams) {
        // Cached once here; every clamp, the snap direction and the saved side all use this size,
        // and onConfigurationChanged does not refresh it.
        screenSize = GlinkConfig.instance().getScreenSize();
        this.layoutParams = layoutParams;
        this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        this.layoutParams.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so key input keeps going to the window beneath.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        this.layoutParams.windowAnimations = R.style.widget_dialog_anim;

        boolean hasNavigationBar = hasNavigationBar(getContext());
        boolean isMSHActive = GlinkConfig.isMshActive();

        leftAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.widget_half_left);
        rightAnimation = AnimationUtils.loadAnimation(getContext(), hasNavigationBar && isMSHActive ? R.anim.widget_alpha_right : R.anim.widget_half_right);

        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (instance != null) {
                    // The side is taken from the window x against the screen midpoint; for example
                    // with a screen 1080 wide, x = 930 is past 540 and saves DIRECTION_RIGHT.
                    int direction = instance.layoutParams.x < screenSize.x / 2 ? DIRECTION_LEFT : DIRECTION_RIGHT;
                    WidgetPrefs.savePosition(instance.getContext(), direction, instance.layoutParams.y);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        leftAnimation.setAnimationListener(animationListener);
        rightAnimation.setAnimationListener(animationListener);


        Point position = WidgetPrefs.getPosition(getContext());
        // Any saved x other than DIRECTION_RIGHT, including -1, picks the left animation;
        // getFirstPosition may replace it just below.
        currentAnimation = position.x == DIRECTION_RIGHT ? rightAnimation : leftAnimation;

        // No saved side yet, so the first position comes from the configured side and percentage.
        if (position.x == -1) {
            Point pos = getFirstPosition();
            this.layoutParams.x = pos.x;
            this.layoutParams.y = pos.y;
        } else {
            // A right dock puts the window one widget width from the right edge; with width 1080
            // and a 150 px widget, x = 930.
            this.layoutParams.x = position.x == DIRECTION_LEFT ? 0 : screenSize.x - getResources().getDimensionPixelSize(R.dimen.glink_widget_size_normal);
            // A saved y outside 0 to the screen height, such as after a smaller screen, falls back
            // to the vertical middle.
            if (position.y >= 0 && position.y <= screenSize.y) {
                this.layoutParams.y = position.y;
            } else {
                this.layoutParams.y = screenSize.y / 2;
            }
        }

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void markPresented() {
        super.markPresented();
        // EventBus registration follows the present and dismiss cycle, so onLiveAlarmMessage only
        // arrives while the widget is presented.
        EventBus.register(this);
    }

    @Override
    public void markDismissed() {
        super.markDismissed();
        EventBus.unregister(this);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Reads a pixel dimension and caps it at MAX_MOVE_SPEED; a dimension of 9 px gives a step of
     * 6, one of 4 px stays 4.
     */
    private int getMoveSpeed() {
        int moveSpeed = getResources().getDimensionPixelSize(R.dimen.widget_speed);
        if (moveSpeed > MAX_MOVE_SPEED) {
            moveSpeed = MAX_MOVE_SPEED;
        }
        return moveSpeed;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing instance here also covers removals that skip close, so static calls stop
        // touching a detached view.
        instance = null;
        super.onDetachedFromWindow();
    }

    /**
     * Prefers the platform bool resource config_showNavigationBar; when that resource is absent it
     * assumes a navigation bar only if the device has neither a permanent menu key nor a back key.
     */
    public boolean hasNavigationBar(Context context) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return rs.getBoolean(id);
        } else {
            boolean noMenuKey = !ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean noBackKey = !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return noMenuKey && noBackKey;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches are consumed but ignored while a snap runs, while the layout is GONE, or before
        // onViewCreated has found the button.
        if(isMoving || getVisibility() == View.GONE || floatingButton == null) {
            return true;
        }

        // Offsets from the last down point; on ACTION_DOWN they use the previous press and are not
        // read.
        final int dragX = (int) (ev.getRawX() - downX);
        final int dragY = (int) (ev.getRawY() - downY);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops the edge animation so the button is at rest while it is dragged.
                clearAnimation();
                invalidate();
                downX = ev.getRawX();
                downY = ev.getRawY();
                // The window origin at press time; MOVE adds the finger offset to it instead of
                // accumulating deltas.
                startX = layoutParams.x;
                startY = layoutParams.y;
                handler.postDelayed(longPressCheck, LONG_PRESS_TIME);
                break;

            case MotionEvent.ACTION_MOVE:
                // A drag is no long press.
                if (Math.abs(dragX) >= TOUCH_SLOP || Math.abs(dragY) >= TOUCH_SLOP) {
                    handler.removeCallbacks(longPressCheck);
                }
                // Only the right and bottom edges are clamped here; with width 1080, widget 150,
                // startX 900 and dragX 200, 1100 exceeds 930, so x becomes 930.
                if (startX + dragX > screenSize.x - getResources().getDimensionPixelSize(R.dimen.glink_widget_size_normal)) {
                    layoutParams.x = screenSize.x - getResources().getDimensionPixelSize(R.dimen.glink_widget_size_normal);
                } else {
                    layoutParams.x = startX + dragX;
                }

                if (startY + dragY > screenSize.y - getResources().getDimensionPixelSize(R.dimen.glink_widget_size_normal)) {
                    layoutParams.y = screenSize.y - getResources().getDimensionPixelSize(R.dimen.glink_widget_size_normal);
                } else {
                    layoutParams.y = startY + dragY;
                }

                // A failed layout update is logged and the drag goes on.
                try {
                    windowManager.updateViewLayout(dialog.getWindow().getDecorView(), layoutParams);
                } catch (RuntimeException e) {
                    Log.e("glink", "[error] updateViewLayout. " + e.getMessage());
                } catch (Exception e) {
                    Log.e("glink", "[error] updateViewLayout. " + e.getMessage());
                }

                if (listener != null) {
                    listener.onDrag(ev);
                }
                break;

            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPressCheck);
                // The snap side follows the finger's raw x, not the window x; a release at 600 on
                // a 1080 screen snaps right.
                if (ev.getRawX() > (screenSize.x / 2)) {
                    new MoveTimer(handler, DIRECTION_RIGHT).start();
                } else {
                    new MoveTimer(handler, DIRECTION_LEFT).start();
                }

                if (listener != null) {
                    listener.onTouchUp(ev);
                }

                // Counts as a click only when the finger moved less than TOUCH_SLOP (40 px) on
                // both axes from the down point, and the press was not a long press.
                if (!isLongPressed && Math.abs(downY - ev.getRawY()) < TOUCH_SLOP && Math.abs(downX - ev.getRawX()) < TOUCH_SLOP) {
                    if (listener != null && isTouchAllowed((int) ev.getRawX())) {
                        // Passes the window position after the drag, startX plus dragX and startY
                        // plus dragY.
                        listener.onClick(ev, startX + dragX, startY + dragY);
                    }
                }
                isLongPressed = false;
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Turns the configured first side and vertical percentage into a window position and sets
     * currentAnimation to match.
     */
    private Point getFirstPosition() {
        Point pixelByDp = new Point();
        Bundle args = WidgetPrefs.getFirstPositionArgs(getContext());
        boolean isLeft = args.getBoolean("pref_widget_first_position_isleft");
        int percentY = args.getInt("pref_widget_first_position_percent");

        // A percentage outside 0 to 100 docks the button left at mid height.
        if (percentY < 0 || percentY > 100) {
            pixelByDp.x = 0;
            pixelByDp.y = screenSize.y / 2;
            currentAnimation = leftAnimation;
            return pixelByDp;
        }

        if (isLeft) {
            currentAnimation = leftAnimation;
            pixelByDp.x = 0;
        } else {
            currentAnimation = rightAnimation;
            pixelByDp.x = screenSize.x - getResources().getDimensionPixelSize(R.dimen.glink_widget_size_normal);
        }
        // The percentage spans the height minus one widget, so 100 keeps the button on screen;
        // with height 1920, widget 150 and 50 percent, y = 1770 * 50 / 100 = 885.
        pixelByDp.y = (screenSize.y - getResources().getDimensionPixelSize(R.dimen.glink_widget_size_normal)) * percentY / 100;
        return pixelByDp;
    }

    private boolean isTouchAllowed(int rawX) {
        return true;
    }

    @Override
    protected void removeDetachedView(View child, boolean animate) {
        super.removeDetachedView(child, animate);
    }

    @Override
    protected void detachAllViewsFromParent() {
        super.detachAllViewsFromParent();
    }

    /**
     * One Timer per release; its task sends a step message each millisecond until movedDistance
     * reaches the distance.
     */
    class MoveTimer extends Timer {

        private TimerTask task;

        MoveTimer(final Handler handler, final int direction) {
            // Reset before the task exists so the new snap counts from zero.
            movedDistance = 0;
            if (direction != DIRECTION_RIGHT && direction != DIRECTION_LEFT) {
                return;
            }
            // Distance is worked out once from the window position at release; snapping left from
            // x = 300 gives 300.
            final int distance = direction == DIRECTION_RIGHT ? screenSize.x - layoutParams.x + layoutParams.width : layoutParams.x;
            task = new TimerTask() {
                @Override
                public void run() {
                    // Set from the timer thread; it stays true until the task sees the target
                    // reached or the widget gone.
                    isMoving = true;
                    Message msg = new Message();
                    msg.what = direction;
                    msg.arg1 = distance;
                    handler.sendMessage(msg);
                    // Messages already queued when the timer cancels still reach MoveHandler,
                    // which handles counts past the distance separately.
                    if (movedDistance >= distance || instance == null) {
                        MoveTimer.this.cancel();
                        isMoving = false;
                    }
                }
            };
        }

        public void start() {
            // Starts at once and repeats every millisecond on the timer's own thread.
            this.schedule(task, 0, 1);
        }

    }

    class MoveHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            int distance = msg.arg1;

            // Late messages after the target only reapply the final animation and live icon side,
            // without moving the window.
            if (movedDistance > distance) {
                if (msg.what == DIRECTION_LEFT) {
                    currentAnimation = leftAnimation;
                    startAnimation(leftAnimation);
                } else if (msg.what == DIRECTION_RIGHT) {
                    currentAnimation = rightAnimation;
                    startAnimation(rightAnimation);
                }
                setLiveIconPosition(msg.what == DIRECTION_LEFT);
                return;
            }

            int remain = distance - movedDistance;

            switch (msg.what) {
                case DIRECTION_LEFT:
                    // Moves left one step and stops at x = 0; from x = 20 with a step of 6 it goes
                    // 14, 8, 2, then clamps to 0.
                    layoutParams.x -= remain > 0 ? moveSpeed : moveSpeed - remain;
                    if (layoutParams.x < 0) {
                        layoutParams.x = 0;
                    }
                    break;

                case DIRECTION_RIGHT:
                    layoutParams.x += remain > 0 ? moveSpeed : moveSpeed - remain;
                    if (layoutParams.x < 0) {
                        layoutParams.x = 0;
                    } else if (layoutParams.x + floatingButton.getWidth() > screenSize.x) {
                        layoutParams.x = screenSize.x - floatingButton.getWidth();
                    }
                    break;
            }

            // Counts requested steps, not pixels actually moved, so clamping at an edge does not
            // delay the end of the snap.
            movedDistance += moveSpeed;

            try {
                // Skips the window update once the widget is gone, since its dialog may no longer
                // be attached.
                if (instance != null) {
                    windowManager.updateViewLayout(dialog.getWindow().getDecorView(), layoutParams);
                }
            } catch (RuntimeException e) {
                Log.e("glink", "[error] updateViewLayout. " + e.getMessage());
            } catch (Exception e) {
                Log.e("glink", "[error] updateViewLayout. " + e.getMessage());
            }

            // On arrival the edge animation starts; its end listener then saves the side and y to
            // WidgetPrefs.
            if (movedDistance >= distance || instance == null) {

                if (msg.what == DIRECTION_LEFT) {
                    currentAnimation = leftAnimation;
                    startAnimation(leftAnimation);
                } else if (msg.what == DIRECTION_RIGHT) {
                    currentAnimation = rightAnimation;
                    startAnimation(rightAnimation);
                }
                setLiveIconPosition(msg.what == DIRECTION_LEFT);
            }
        }

    } // end of MoveHandler

    /**
     * Moves the live icon with a 30 dp left margin when docked left and none when docked right;
     * nothing changes while the icon is GONE.
     */
    private void setLiveIconPosition(boolean left) {
        if (liveIcon.getVisibility() == View.GONE) {
            return;
        }

        if (left) {
            ((FrameLayout.LayoutParams) liveIcon.getLayoutParams()).leftMargin = DisplayUtil.dpToPx(30.0F);
        } else {
            ((FrameLayout.LayoutParams) liveIcon.getLayoutParams()).leftMargin = 0;
        }
        // Setting the same params object again asks the view to lay out with the changed margin.
        liveIcon.setLayoutParams(liveIcon.getLayoutParams());
    }

    @Subscribe
    public void onLiveAlarmMessage(LiveAlarmMessage msg) {
        if (msg == null) {
            return;
        }
        boolean isUnread = !com.naver.plug.cafe.alarm.LiveAlarm.isExpired(msg);
        liveIcon.setVisibility(isUnread ? View.VISIBLE : View.GONE);
    }
}
