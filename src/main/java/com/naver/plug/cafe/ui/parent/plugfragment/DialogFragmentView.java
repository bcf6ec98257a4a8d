/*
 * A FragmentView that shows itself as the content of its own Dialog window. onShow picks window
 * parameters, copying those of the running service window when it has any, then builds a
 * KeyAwareDialog around this view and shows it. removeSelf takes the view back out and dismisses
 * the dialog. dismiss and cancel remove the view through a FragmentManagerHolder transaction. The
 * back key is funneled into dispatchKeyEvent, which pops the holder's stack first, and
 * outside-touch dismissal is handled in onTouchEvent.
 */
package com.naver.plug.cafe.ui.parent.plugfragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.plug.cafe.util.KeyEventUtil;
import com.naver.plug.cafe.util.Logger;

public class DialogFragmentView extends FragmentView implements DialogInterface {

    public static final String TAG = DialogFragmentView.class.getSimpleName();

    private static final Logger LOG = Logger.getLogger(DialogFragmentView.class.getSimpleName());

    protected Dialog dialog;
    private String tag;
    /**
     * Kept until onDestroyView, so a later show without a running service reuses it; after a show
     * it holds the attributes read back from the dialog window.
     */
    private WindowManager.LayoutParams windowParams;
    private boolean cancelOnOutsideTouch;
    /**
     * Bounds that count as inside for outside-touch dismissal; null makes every touch count as
     * inside.
     */
    private View touchableView;
    private int shownOrientation;

    public DialogFragmentView(Context context) {
        super(context);
    }

    @Override
    public void onInit(Context context) {
        super.onInit(context);

        cancelOnOutsideTouch = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setEnabled(false);
            setClickable(true);
        }
        // Setting a click listener makes this view clickable, so super.onTouchEvent reports
        // touches as handled.
        setOnClickListener(NoOpClickListener.get());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        Log.e(TAG, "onConfigurationChanged " + newConfig.orientation);
        // The dialog is torn down when the orientation no longer matches the one in effect when
        // it was shown.
        if (newConfig.orientation != shownOrientation){
            removeSelf();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void inflateContent() {
        super.inflateContent();
        requestFocus();
    }

    @Override
    public void onShow() {
        super.onShow();
        shownOrientation = getResources().getConfiguration().orientation;

        // A view already attached to a live dialog has that dialog dismissed before a new one is
        // built.
        if (isAttachedToWindow() && dialog != null) {
            Log.e(TAG, "This FragmentView is aleady added to window!");
            dialog.dismiss();
        }

        try {
            if (GlinkConfig.isServiceRunning(getContext())) {
                WindowManager.LayoutParams params = GlinkConfig.getServiceWindowParams(getContext());
                if (params != null) {
                    windowParams = new WindowManager.LayoutParams();
                    windowParams.copyFrom(params);
                    Log.d(TAG, "copy from service window");
                }
            }

            // Reached when the service is not running or gave no parameters, and no params remain
            // from an earlier show; a running service still gets the system alert window type.
            if (windowParams == null) {
                windowParams = new WindowManager.LayoutParams();

                if (GlinkConfig.isServiceRunning(getContext())) {
                    windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
            }

            dialog = createDialog();

            applyDialogParams(windowParams);
            dialog.getWindow().setAttributes(windowParams);
            // Reading the attributes back after setAttributes keeps windowParams in line with what
            // the window holds, and getWindowParam returns that value.
            windowParams = dialog.getWindow().getAttributes();
            dialog.show();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Dialog createDialog() {
        Dialog dialog = new KeyAwareDialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background and missing title leave only this view's content visible.
        // Clearing FLAG_NOT_FOCUSABLE lets the dialog take focus and receive key events such as
        // back.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.setContentView(this);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Subclasses may override this to change size, placement or flags; the base version wraps the
     * content, centers it and dims everything behind it by 0.6.
     */
    protected void applyDialogParams(WindowManager.LayoutParams params) {
        if (params != null) {
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.6f;
            params.format = PixelFormat.TRANSPARENT;
            params.windowAnimations = android.R.style.Animation_Dialog;
            params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
    }

    public WindowManager.LayoutParams getWindowParam() {
        return windowParams;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back first unwinds the holder's stack one entry at a time. Only with an empty stack is
        // this dialog dismissed and GlinkConfig told of the back press. Back is consumed either
        // way.
        if (KeyEventUtil.isBackPressed(event)) {
            if (FragmentManagerHolder.getInstance().getStackSize() > 0) {
                FragmentManagerHolder.getInstance().popStack();
            } else {
                dismiss();

                GlinkConfig.onBackPressed(getContext());
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void removeSelf() {
        try {
            if (dialog != null && dialog.isShowing()) {
                // Removing this view from the dialog's content frame detaches it, which runs
                // FragmentView's detach cleanup. Replacing the content with an empty view has the
                // same effect when the frame is not found.
                ViewGroup contentView = dialog.findViewById(android.R.id.content);
                if (contentView != null) {
                    contentView.removeView(this);
                } else {
                    dialog.setContentView(new View(getContext()));
                }
                dialog.dismiss();
            }

            // Drops the inflated content, which inflateContent adds again on the next attach.
            removeAllViews();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        LOG.debug("onDestroy");
        windowParams = null;
        touchableView = null;
        tag = null;
        onDialogAttached(this);
        super.onDestroyView();
    }

    protected void setDialogVisible(boolean collapse) {
        if (dialog != null) {
            if (collapse) {
                dialog.hide();
            } else {
                dialog.show();
            }
        }
    }

    protected void setDialogSize(int width, int height) {
        if (dialog != null) {
            dialog.getWindow().setLayout(width, height);
        }
    }

    public void onDialogAttached(DialogInterface dialog) {
    }

    public Dialog getPlugDialog() {
        return dialog;
    }

    public void showWithTag(String tag) {
        // A null tag becomes the class's simple name followed by the current time in milliseconds.
        if (tag == null) {
            tag = getClass().getSimpleName() + System.currentTimeMillis();
        }
        setTag(tag);
        FragmentManagerHolder.Transaction transaction = FragmentManagerHolder.getInstance().beginTransaction();
        transaction.add(this, tag);
        transaction.commit();
    }

    @Override
    public void cancel() {
        LOG.debug("cancel");
        FragmentManagerHolder.Transaction transaction = FragmentManagerHolder.getInstance().beginTransaction();
        transaction.remove(this);
        transaction.commit();
    }

    @Override
    public void dismiss() {
        LOG.debug("dismiss");
        FragmentManagerHolder.Transaction transaction = FragmentManagerHolder.getInstance().beginTransaction();
        transaction.remove(this);
        transaction.commit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside, View touchableView) {
        LOG.debug("setCanceledOnTouchOutside");
        this.touchableView = touchableView;
        this.cancelOnOutsideTouch = canceledOnTouchOutside;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LOG.debug("onTouchEvent");
        if (cancelOnOutsideTouch) {
            LOG.debug("isCancelOutsideTouch is true");
            // Only the release of a touch outside touchableView dismisses, and the event still
            // goes to the base handling afterwards.
            if (event.getAction() == MotionEvent.ACTION_UP &&
                    !isTouchInside(touchableView, (int) event.getRawX(), (int) event.getRawY())) {
                dismiss();
            }
        }
        return super.onTouchEvent(event);
    }

    // a missing view counts as touched inside
    private boolean isTouchInside(View view, int x, int y) {
        if (view == null) {
            return true;
        }
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        // Bounds are inclusive on both ends: a view at (100, 200) sized 300 by 400 covers x 100 to
        // 400 and y 200 to 600, so a release at (401, 300) dismisses.
        return x >= loc[0] && x <= loc[0] + view.getWidth()
                && y >= loc[1] && y <= loc[1] + view.getHeight();
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public void setTag(Object tag) {
        // Non-string tags still reach View.setTag but leave the field, and so getTag, unchanged.
        if (tag instanceof String) {
            this.tag = (String) tag;
        }
        super.setTag(tag);
    }

    /**
     * The dialog holds focus, so key events reach it before this view. Back is rerouted to the
     * outer dispatchKeyEvent and consumed, so the dialog's own back handling never runs.
     */
    private class KeyAwareDialog extends Dialog {

        KeyAwareDialog(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
            if (KeyEventUtil.isBackPressed(event)) {
                DialogFragmentView.this.dispatchKeyEvent(event);
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        }

        @Override
        public void cancel() {
            LOG.debug("cancel");
            // A nonempty holder stack loses its top entry before the dialog itself is cancelled.
            if (FragmentManagerHolder.getInstance().getStackSize() > 0) {
                FragmentManagerHolder.getInstance().popStack();
            }
            super.cancel();
        }
    }
}
