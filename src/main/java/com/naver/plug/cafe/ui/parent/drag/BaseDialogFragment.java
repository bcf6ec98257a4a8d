package com.naver.plug.cafe.ui.parent.drag;

import android.app.DialogFragment;
import android.view.Window;
import android.view.WindowManager;

import com.naver.plug.cafe.util.event.EventBus;

/**
 * A dialog of the streaming screens over the game: it hears the event bus while it shows, and
 * sizes or places its window.
 */
public class BaseDialogFragment extends DialogFragment {
    /**
     * The dialog hears the bus only between onStart and onStop, so only while it shows.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.register(this);
    }

    @Override
    public void onStop() {
        // Unregisters before super, so no event reaches a stopping dialog.
        EventBus.unregister(this);
        super.onStop();
    }

    /**
     * A centred window as wide as the content allows, in the dialog's default size.
     */
    protected void setupWindow() {
        // There is no window without a dialog; then nothing changes.
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Sets the window's position and size in one setAttributes call; does nothing without a
     * window.
     */
    protected void setWindowBounds(int x, int y, int width, int height) {
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = x;
            params.y = y;
            params.width = width;
            params.height = height;
            window.setAttributes(params);
        }
    }

    /**
     * Closes the dialog; the terms dialog closes this way once they are accepted.
     */
    public void dismissAgreement() {
        dismiss();
    }
}
