/*
 * Shows a small draggable recording button in its own transparent, unfocusable dialog window over
 * the app, and uses it to start and stop screen recording through RecordManager. Touch events move
 * the window by rewriting the shared layoutParams and pushing them to the WindowManager. On
 * release the widget slides toward the nearest corner via MoveTimer, which posts steps to
 * MoveHandler on the UI thread. A tap starts recording, or stops it if already recording. The
 * RecordCallback then drives an expand-and-collapse animation, the mm:ss timer, saving the result
 * and dismissing the dialog.
 */
package com.naver.plug.cafe.ui.record;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.naver.glink.android.sdk.GlinkCallbacks;
import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.floating.FloatingHelper;
import com.naver.plug.cafe.ui.main.MainController;
import com.naver.plug.cafe.util.DisplayUtil;
import com.naver.plug.cafe.util.Logger;
import com.naver.plug.cafe.util.UriUtils;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The recording target is passed in through newInstance rather than the argument bundle. The
 * window must exist (onCreateDialog) before any touch or move code runs, because those read
 * layoutParams, windowManager and decorView.
 */
public class RecordWidgetDialog extends DialogFragment {
    private static final Logger LOG = Logger.getLogger(RecordWidgetDialog.class.getSimpleName());

    /**
     * Root view inflated in onCreateView; touch handling and edge clamping use its visibility and
     * measured size.
     */
    private View widgetView;

    /**
     * Corner codes sent as Message.what to MoveHandler. MoveTimer and MoveHandler branch on these
     * values.
     */
    private static final int DIRECTION_TOP_LEFT = 1;
    private static final int DIRECTION_BOTTOM_LEFT = 2;
    private static final int DIRECTION_ALT = 3;
    private static final int DIRECTION_TOP_RIGHT = 3;
    private static final int DIRECTION_BOTTOM_RIGHT = 4;

    /**
     * Used both as the expand animation's length and as the pause before the collapse starts, so
     * roughly two seconds pass before the stop button appears.
     */
    private static final int ANIMATION_DELAY_MS = 1000;

    private View recordLayout;
    private View recordView;
    private View recordViewStop;
    private TextView timerText;
    private ViewGroup animationContainer;

    /**
     * Set by RecordCallback.onStart and cleared in onActivityResult. It decides whether a tap
     * stops or starts recording, blocks long-press while recording, and makes onPause stop
     * recording.
     */
    private boolean recording;

    /**
     * Raw screen coordinates of the last ACTION_DOWN. Later events take their drag offset from
     * these.
     */
    private float touchDownX;
    private float touchDownY;

    /**
     * Window position captured at ACTION_DOWN. Dragging adds the finger offset to it instead of
     * accumulating per-event deltas.
     */
    private int windowStartX;
    private int windowStartY;

    /**
     * Screen size refreshed in onResume. Drag clamping, corner choice and MoveHandler's edge
     * clamping all read it.
     */
    private Point screenSize;

    /**
     * Pixel distance below which a release on both axes counts as a tap rather than a drag.
     */
    private static final int MOVE_THRESHOLD = 40;
    private static final int LONG_PRESS_MS = 400;

    /**
     * Time of the last accepted tap. A later tap within 800 ms of it is ignored.
     */
    private long lastClickTime;

    /**
     * Created when the fragment is constructed, so it is bound to that thread's looper.
     * Timer-thread messages therefore update the window on the UI thread.
     */
    private Handler handler = new MoveHandler();
    /**
     * Number of steps MoveHandler has applied since the current MoveTimer was built. The timer
     * task stops once it reaches 200.
     */
    private int moveSteps;
    /**
     * True while a slide to a corner is running. The touch listener swallows every event during
     * that time.
     */
    private boolean moving;
    /**
     * The dialog window's own attribute object from onCreateDialog. Its x and y are edited in
     * place and passed to updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    /**
     * Set in onViewCreated and nulled on dismiss or destroy, so queued moves stop updating a
     * window that is going away.
     */
    private View decorView;

    /**
     * Optional listener that receives long-press, drag, touch-up and tap events. A tap only starts
     * or stops recording when it is set.
     */
    private FloatingHelper.FloatingListener floatingListener;

    private RecordTarget recordTarget;
    /**
     * Makes onLongPress fire at most once per gesture. It is reset on ACTION_UP only when a
     * listener is present.
     */
    private boolean longPressed;

    /**
     * The target goes into a plain field, so a fragment recreated by the system has none, and
     * onCreateDialog then dismisses it.
     */
    public static RecordWidgetDialog newInstance(RecordTarget recordTarget) {
        final Bundle args = new Bundle();
        final RecordWidgetDialog fragment = new RecordWidgetDialog();
        fragment.setArguments(args);
        fragment.recordTarget = recordTarget;

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Dismissal is requested when there is no target, but the window is still configured and
        // returned so the call completes normally.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (this.recordTarget == null) {
            this.dismissAllowingStateLoss();
        }
        final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Not focusable, so keys and focus stay with the app underneath. FLAG_WATCH_OUTSIDE_TOUCH
        // lets the window get ACTION_OUTSIDE for touches beyond it.
        params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Below API 25 the window is given the toast window type. From that level on the default
        // dialog type is kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        }
        // Top-left gravity makes x and y plain pixel offsets from the screen's top-left corner,
        // which the drag and slide arithmetic assume.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.dimAmount = (float) 0.00;
        params.format = PixelFormat.TRANSPARENT;
        params.x = 0;
        params.y = 0;
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.record_widget_anim);

        // Keeps the live attribute object and the window manager so later moves can reposition the
        // window without touching the dialog again.
        layoutParams = params;
        windowManager = dialog.getWindow().getWindowManager();
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();// safety check
        if (getDialog() == null)
            return;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume so that clamping and corner selection use the current screen size,
        // for example after rotation.
        screenSize = GlinkConfig.instance().getScreenSize();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        widgetView = inflater.inflate(R.layout.widget_record_layout, container, false);
        return widgetView;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recordLayout = view.findViewById(R.id.record_layout);

        recordView = view.findViewById(R.id.record_view);
        recordViewStop = view.findViewById(R.id.record_view_stop);

        timerText = view.findViewById(R.id.record_timer);
        // The countdown starts at zero and is updated in whole seconds by onProgress.
        timerText.setText("00:00");

        animationContainer = view.findViewById(R.id.record_ani_view);

        // The decor view is the view the WindowManager holds for this dialog, so updateViewLayout
        // must target it rather than widgetView.
        decorView = getDialog().getWindow().getDecorView();

        // An empty click listener makes the view clickable, so its own touch handling claims
        // ACTION_DOWN and it keeps receiving the MOVE and UP events that the touch listener below
        // relies on.
        widgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        widgetView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // While the widget is sliding to a corner or hidden, every event is consumed and
                // ignored, so a drag cannot fight the slide.
                if (moving || widgetView.getVisibility() == View.GONE)
                    return true;

                // Offset of the finger from the ACTION_DOWN point. On ACTION_DOWN itself it is
                // measured from the previous gesture's start and is not used.
                final int diffX = (int) (event.getRawX() - touchDownX);
                final int diffY = (int) (event.getRawY() - touchDownY);

                final long eventTimeDiff = event.getEventTime() - event.getDownTime();

                // Checked on every event, so the long press fires on the first MOVE or UP that
                // arrives more than 400 ms after the press went down. It never fires while
                // recording.
                if (eventTimeDiff > LONG_PRESS_MS && !longPressed && floatingListener != null && !recording) {
                    floatingListener.onLongPress();
                    longPressed = true;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getRawX();
                        touchDownY = event.getRawY();
                        windowStartX = layoutParams.x;
                        windowStartY = layoutParams.y;
                        break;
                    // Only the right and bottom edges are clamped here, using the widget's nominal
                    // size. For example, on a 1080-pixel-wide screen with a 150-pixel widget, x
                    // stops at 930. Negative positions are corrected later by MoveHandler.
                    case MotionEvent.ACTION_MOVE:
                        if (windowStartX + diffX > screenSize.x -
                                getResources().getDimensionPixelSize(R.dimen.glink_widget_size_normal)) {
                            layoutParams.x = screenSize.x - getResources().getDimensionPixelSize(R.dimen.glink_widget_size_normal);
                        } else {
                            layoutParams.x = windowStartX + diffX;
                        }
                        if (windowStartY + diffY > screenSize.y - getResources().getDimensionPixelSize(R.dimen.glink_widget_size_normal)) {
                            layoutParams.y = screenSize.y - getResources().getDimensionPixelSize(R.dimen.glink_widget_size_normal);
                        } else {
                            layoutParams.y = windowStartY + diffY;
                        }
                        // Skipped once the dialog is dismissed and decorView has been cleared.
                        if (decorView != null) {
                            windowManager.updateViewLayout(decorView, layoutParams);
                        }
                        if (floatingListener != null) {
                            floatingListener.onDrag(event);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (floatingListener != null) {
                            floatingListener.onTouchUp(event);
                            longPressed = false;
                        }

                        // Picks the corner from the quadrant of the release point. A point exactly
                        // on a midline fails the strict comparisons and falls to bottom-left; for
                        // example, rawX equal to screenSize.x / 2 always gives bottom-left.
                        if (event.getRawX() > screenSize.x / 2 &&
                                event.getRawY() < screenSize.y / 2) {
                            new MoveTimer(handler, DIRECTION_TOP_RIGHT).start();
                        } else if (event.getRawX() < screenSize.x / 2 &&
                                event.getRawY() < screenSize.y / 2) {
                            new MoveTimer(handler, DIRECTION_TOP_LEFT).start();
                        } else if (event.getRawX() > screenSize.x / 2 &&
                                event.getRawY() > screenSize.y / 2) {
                            new MoveTimer(handler, DIRECTION_BOTTOM_RIGHT).start();
                        } else {
                            new MoveTimer(handler, DIRECTION_BOTTOM_LEFT).start();
                        }

                        // A release within 40 pixels of the press on both axes is a tap. The slide
                        // above has already started either way.
                        if (Math.abs(touchDownY - event.getRawY()) < MOVE_THRESHOLD &&
                                Math.abs(touchDownX - event.getRawX()) < MOVE_THRESHOLD) {

                            if (floatingListener == null)
                                break;

                            // Debounce: taps less than 800 ms apart are dropped, and the first tap
                            // always passes because lastClickTime starts at 0.
                            long clickTime = System.currentTimeMillis();
                            if (lastClickTime != 0 && (clickTime - lastClickTime < 800)) {
                                break;
                            }
                            lastClickTime = clickTime;
                            floatingListener.onClick(event, windowStartX + diffX, windowStartY + diffY);

                            // While recording, a tap stops it. Otherwise a new recording is
                            // prepared only if RecordManager is not already recording for the
                            // widget. The callback is registered right after preparation so that
                            // its onStart can run the animation.
                            if (recording) {
                                RecordManager.stopRecording(RecordManager.RECORD_TYPE.WIDGET);
                            } else if (!RecordManager.getInstance().isRecording(RecordManager.RECORD_TYPE.WIDGET)) {
                                RecordManager.prepareRecording(RecordWidgetDialog.this,
                                        recordTarget, RecordManager.RECORD_TYPE.WIDGET);
                                RecordManager.getInstance().setRecordCallback(createRecordCallback());
                            }
                        }
                        break;
                }
                // Returning false lets the view's own touch handling run as well.
                return false;
            }
        });
    }

    /**
     * Builds the start animation. The panel widens from 48 dp to its laid-out width over 1000 ms
     * while the text fades in, then after a further 1000 ms startCollapseAnimation runs.
     */
    private void startCountdownAnimation() {
        final View aniLayout = animationContainer.findViewById(R.id.record_ani_layout);
        final TextView aniTimer = animationContainer.findViewById(R.id.record_ani_timer_text);
        final TextView aniCopy = animationContainer.findViewById(R.id.record_ani_copy_text);
        final View aniIcon = animationContainer.findViewById(R.id.record_ani_icon);

        // The normal button is hidden while the animation panel plays. The widget is disabled when
        // the animation starts and re-enabled only when the collapse ends.
        recordLayout.setVisibility(View.INVISIBLE);
        animationContainer.setVisibility(View.INVISIBLE);
        aniTimer.setText(String.format("Start Recording", 3));

        final AnimatorSet animatorSet = new AnimatorSet();
        // Animating x from 0 to 0 leaves the view in place. The animator only serves as a clock
        // whose fraction drives the width and alpha in the update listener.
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(animationContainer, "x", 0, 0);

        animatorSet.play(xAnimator);
        animatorSet.setInterpolator(new DecelerateInterpolator(2.5f));
        animatorSet.setDuration(ANIMATION_DELAY_MS);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                widgetView.setEnabled(false);
                animationContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Holds the fully expanded panel on screen for another second before collapsing.
                animationContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startCollapseAnimation();
                    }
                }, ANIMATION_DELAY_MS);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        final int minWidthDP = 48;
        final int min = DisplayUtil.dpToPx(minWidthDP);
        // The target width is whatever the layout declares. With 48 dp equal to 144 px and an
        // origin of 600 px, halfway the width is 144 + 228 = 372.
        final int origin = aniLayout.getLayoutParams().width;

        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();

                aniLayout.getLayoutParams().width = min + (int) ((origin - min) * value);
                aniLayout.requestLayout();

                // Maps the fraction 0..1 to alpha 0.0001..0.9991, so the text never starts at
                // exactly zero.
                value = 0.999f * value + 0.0001f;
                aniTimer.setAlpha(value);
                aniCopy.setAlpha(value);
                aniIcon.setAlpha(1f);
            }
        };
        xAnimator.addUpdateListener(updateListener);

        animatorSet.start();
    }

    /**
     * Shrinks the panel from its current width back to 48 dp over 600 ms while fading the text and
     * icon. It then swaps the record button for the stop button and re-enables the widget.
     */
    private void startCollapseAnimation() {
        final View aniLayout = animationContainer.findViewById(R.id.record_ani_layout);
        final TextView aniTimer = animationContainer.findViewById(R.id.record_ani_timer_text);
        final TextView aniCopy = animationContainer.findViewById(R.id.record_ani_copy_text);
        final View aniIcon = animationContainer.findViewById(R.id.record_ani_icon);

        final AnimatorSet animatorSet = new AnimatorSet();
        final ObjectAnimator xAnimator = ObjectAnimator.ofFloat(animationContainer, "x", 0, 0);

        animatorSet.play(xAnimator);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(600);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only after the collapse ends is the stop button shown and the animation panel
                // removed from layout.
                recordView.setVisibility(View.GONE);
                recordViewStop.setVisibility(View.VISIBLE);
                recordLayout.setVisibility(View.VISIBLE);
                animationContainer.setVisibility(View.GONE);

                widgetView.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        final int originWidth = aniLayout.getLayoutParams().width;
        final int closedWidth = DisplayUtil.dpToPx(48);

        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();

                // Linear in the eased fraction. For a 600 px start and a 144 px end, halfway gives
                // 600 - 228 = 372.
                aniLayout.getLayoutParams().width = originWidth - (int) ((originWidth - closedWidth) * value);
                aniLayout.requestLayout();

                // Alpha runs from 1 down to 0.001 rather than to zero.
                value = 1 - 0.999f * value;
                aniTimer.setAlpha(value);
                aniCopy.setAlpha(value);
                aniIcon.setAlpha(value);
            }
        };
        xAnimator.addUpdateListener(updateListener);

        animatorSet.start();
    }

    /**
     * The callback closes over this fragment, so its UI updates assume the views from
     * onViewCreated still exist.
     */
    private RecordManager.RecordCallback createRecordCallback() {
        final DecimalFormat doubleFormat = new DecimalFormat("00");
        return new RecordManager.RecordCallback() {
            @Override
            public void onStart() {
                recording = true;
                startCountdownAnimation();
                LOG.debug("recording - onStart()");
                // let the plug dialog close on an outside touch while recording
                if (MainController.getInstance() != null && MainController.getInstance().getPlugDialog() != null) {
                    MainController.getInstance().getPlugDialog().setCanceledOnTouchOutside(true);
                }
            }

            @Override
            public void onStop(final String path) {
                if (RecordWidgetDialog.this.getActivity() != null) {
                    LOG.debug("recording = onStop()");
                    recordView.setVisibility(View.VISIBLE);
                    recordViewStop.setVisibility(View.GONE);
                    timerText.setText("00:00");
                    Toast.makeText(RecordWidgetDialog.this.getActivity(), getResources().getString(R.string.record_saved), Toast.LENGTH_SHORT).show();
                    // Broadcasting a media-scan request for the saved file lets the system media
                    // index pick up the new recording.
                    RecordWidgetDialog.this.getActivity().sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, UriUtils.toUri("file://" + path)));
                    if (MainController.getInstance() != null && MainController.getInstance().getPlugDialog() != null) {
                        MainController.getInstance().getPlugDialog().setCanceledOnTouchOutside(false);
                    }
                }
                // The listener is handed the same file URI string built from the path as the scan
                // request.
                GlinkCallbacks.notifyRecordFinished(UriUtils.toUri("file://" + path).toString());
                dismissAllowingStateLoss();
            }

            @Override
            public void onError() {
                Log.e("PLUG", "Record error");
            }

            @Override
            public void onProgress(long sec) {
                // Ignores progress that arrives before onStart or after recording has been
                // cleared.
                if (!recording) {
                    return;
                }
                // Splits whole seconds into zero-padded minutes and seconds. For example, 125
                // gives "02:05", and 6000 gives "100:00" because "00" sets only a minimum of two
                // digits.
                int recordSec = (int) sec;
                String min = doubleFormat.format(recordSec / 60);
                String displaySec = doubleFormat.format(recordSec % 60);
                timerText.setText(min + ":" + displaySec);
            }
        };
    }

    public void setFloatingListener(FloatingHelper.FloatingListener listener) {
        this.floatingListener = listener;
    }


    /**
     * Leaving the screen mid-recording stops the active recording and closes the widget without
     * waiting for saved state.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (recording) {
            RecordManager.stopCurrentRecording();
            this.dismissAllowingStateLoss();
        }
    }


    /**
     * Releases RecordManager whenever this fragment is destroyed, whether or not it ever recorded.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        decorView = null;
        RecordManager.release();
    }

    /**
     * Both dismiss paths clear decorView first so that MoveHandler and drag updates stop calling
     * updateViewLayout on this window.
     */
    @Override
    public void dismiss() {
        decorView = null;
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        decorView = null;
        super.dismissAllowingStateLoss();
    }

    /**
     * RecordManager is given the result first. When it returns false, the recording flag is
     * cleared so the next tap tries to start again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!RecordManager.handleActivityResult(requestCode,
                resultCode, data)) {
            recording = false;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Applies one slide step per message: dx and dy are added or subtracted by corner, then x and
     * y are clamped to stay fully on screen using the widget's measured size. Each message also
     * advances moveSteps, which the timer uses to stop.
     */
    class MoveHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int dx = msg.arg1;
            int dy = msg.arg2;

            switch (msg.what) {
                case DIRECTION_TOP_LEFT:
                    layoutParams.x -= dx;
                    layoutParams.y -= dy;
                    break;
                case DIRECTION_TOP_RIGHT:
                    layoutParams.x += dx;
                    layoutParams.y -= dy;
                    break;
                case DIRECTION_BOTTOM_LEFT:
                    layoutParams.x -= dx;
                    layoutParams.y += dy;
                    break;
                case DIRECTION_BOTTOM_RIGHT:
                    layoutParams.x += dx;
                    layoutParams.y += dy;
                    break;
                default:
                    break;
            }

            // This clamping also corrects the negative positions that dragging can leave past the
            // left or top edge.
            if (layoutParams.x < 0) {
                layoutParams.x = 0;
            } else if (layoutParams.x + widgetView.getWidth() > screenSize.x) {
                layoutParams.x = screenSize.x - widgetView.getWidth();
            }

            if (layoutParams.y < 0) {
                layoutParams.y = 0;
            } else if (layoutParams.y + widgetView.getHeight() > screenSize.y) {
                layoutParams.y = screenSize.y - widgetView.getHeight();
            }

            moveSteps++;
            if (decorView != null) {
                windowManager.updateViewLayout(decorView, layoutParams);
            }
        }
    }

    // Slides the widget toward a screen corner by posting small steps to the handler.
    class MoveTimer extends Timer {
        /**
         * Period is used both as the divisor for the step size and as the number of handled steps
         * after which the task stops.
         */
        private TimerTask task;
        private final int period = 200;

        /**
         * Step sizes are chosen so that about 200 steps cover the distance. A top-left slide from
         * x = 900 gives 900 / 200 = 4, so stepX = 5, and 200 steps of 5 reach 0, where the clamp
         * holds it. Distances under 200 give a step of 1.
         */
        MoveTimer(final Handler handler, final int direction) {
            // Resetting the counter here starts a fresh 200-step budget for each release.
            moveSteps = 0;

            int stepX = 0;
            int stepY = 0;
            if (direction == DIRECTION_TOP_RIGHT) {
                int widthDiff = screenSize.x - layoutParams.x + layoutParams.width;
                // A negative y is treated as 0 so the vertical step is at least 1.
                int y = layoutParams.y > 0 ? layoutParams.y : 0;
                stepX = widthDiff / period > 0 ? widthDiff / period + 1 : 1;
                stepY = y / period > 0 ? y / period + 1 : 1;
            } else if (direction == DIRECTION_TOP_LEFT) {
                int x = layoutParams.x;
                int y = layoutParams.y > 0 ? layoutParams.y : 0;
                stepX = x / period > 0 ? x / period + 1 : 1;
                stepY = y / period > 0 ? y / period + 1 : 1;
            } else if (direction == DIRECTION_BOTTOM_RIGHT) {
                int x = layoutParams.x;
                int heightDiff = screenSize.y - layoutParams.y + layoutParams.height;
                stepX = x / period > 0 ? x / period + 1 : 1;
                stepY = heightDiff / period > 0 ? heightDiff / period + 1 : 1;
            } else if (direction == DIRECTION_BOTTOM_LEFT) {
                int x = layoutParams.x;
                int heightDiff = screenSize.y - layoutParams.y + layoutParams.height;
                stepX = x / period > 0 ? x / period + 1 : 1;
                stepY = heightDiff / period > 0 ? heightDiff / period + 1 : 1;
            } else {
                // An unknown direction leaves task null, so this timer is not started by the touch
                // code for such values.
                return;
            }

            final int dx = stepX;
            final int dy = stepY;

            // Runs on the timer thread. It only marks the slide as moving and posts a step; all
            // layout changes happen in MoveHandler.
            task = new TimerTask() {
                @Override
                public void run() {
                    moving = true;
                    Message msg = new Message();
                    msg.what = direction;
                    msg.arg1 = dx;
                    msg.arg2 = dy;
                    handler.sendMessage(msg);
                    // moveSteps is advanced by the handler, so the count reflects steps already
                    // applied. Cancelling the timer and clearing moving then ends the slide and
                    // reopens touch input.
                    if (moveSteps >= period) {
                        MoveTimer.this.cancel();
                        moving = false;
                    }
                }
            };
        }

        public void start() {
            // Runs the task immediately and then every millisecond, so the roughly 200 steps
            // finish in a fraction of a second, limited by the handler's pace.
            this.schedule(task, 0, 1);
        }
    }

}
