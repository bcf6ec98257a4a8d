package com.naver.plug.cafe.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds a StateListDrawable from one drawable per view state.
 */
public class StateListDrawableBuilder {

    /**
     * StateListDrawable uses the first entry that matches, so build() adds selected, then pressed,
     * then enabled, then disabled.
     */
    private static final int[] STATE_SELECTED = new int[]{android.R.attr.state_selected};
    private static final int[] STATE_PRESSED = new int[]{android.R.attr.state_pressed};
    private static final int[] STATE_ENABLED = new int[]{android.R.attr.state_enabled};
    /**
     * A negative attribute matches when the view is not enabled.
     */
    private static final int[] STATE_DISABLED = new int[]{-android.R.attr.state_enabled};

    // normal (enabled) drawable
    private Drawable normalDrawable;
    // selected drawable
    private Drawable selectedDrawable;
    // pressed drawable
    private Drawable pressedDrawable;
    // disabled drawable
    private Drawable disabledDrawable;


    public StateListDrawableBuilder setNormalDrawable(Drawable normalDrawable) {
        this.normalDrawable = normalDrawable;
        return this;
    }

    public StateListDrawableBuilder setPressedDrawable(Drawable pressedDrawable) {
        this.pressedDrawable = pressedDrawable;
        return this;
    }

    public StateListDrawableBuilder setSelectedDrawable(Drawable selectedDrawable) {
        this.selectedDrawable = selectedDrawable;
        return this;
    }

    public StateListDrawableBuilder setDisabledDrawable(Drawable disabledDrawable) {
        this.disabledDrawable = disabledDrawable;
        return this;
    }

    /**
     * Drawables left unset are skipped; if none are set the result has no states.
     */
    public StateListDrawable build() {
        StateListDrawable stateListDrawable = new StateListDrawable();

        if (selectedDrawable != null) {
            stateListDrawable.addState(STATE_SELECTED, selectedDrawable);
        }

        if (pressedDrawable != null) {
            stateListDrawable.addState(STATE_PRESSED, pressedDrawable);
        }

        if (normalDrawable != null) {
            stateListDrawable.addState(STATE_ENABLED, normalDrawable);
        }

        if (disabledDrawable != null) {
            stateListDrawable.addState(STATE_DISABLED, disabledDrawable);
        }

        return stateListDrawable;
    }
}
