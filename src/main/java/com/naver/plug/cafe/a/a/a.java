package com.naver.plug.cafe.a.a;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds a StateListDrawable from one drawable per view state.
 */
public class a {

    /**
     * StateListDrawable uses the first entry that matches, so a() adds selected, then pressed,
     * then enabled, then disabled.
     */
    private static final int[] a = new int[]{android.R.attr.state_selected};
    private static final int[] b = new int[]{android.R.attr.state_pressed};
    private static final int[] c = new int[]{android.R.attr.state_enabled};
    /**
     * A negative attribute matches when the view is not enabled.
     */
    private static final int[] d = new int[]{-android.R.attr.state_enabled};

    // normal (enabled) drawable
    private Drawable e;
    // selected drawable
    private Drawable f;
    // pressed drawable
    private Drawable g;
    // disabled drawable
    private Drawable h;


    public a a(Drawable normalDrawable) {
        this.e = normalDrawable;
        return this;
    }

    public a b(Drawable pressedDrawable) {
        this.g = pressedDrawable;
        return this;
    }

    public a c(Drawable selectedDrawable) {
        this.f = selectedDrawable;
        return this;
    }

    public a d(Drawable disabledDrawable) {
        this.h = disabledDrawable;
        return this;
    }

    /**
     * Drawables left unset are skipped; if none are set the result has no states.
     */
    public StateListDrawable a() {
        StateListDrawable stateListDrawable = new StateListDrawable();

        if (f != null) {
            stateListDrawable.addState(a, f);
        }

        if (g != null) {
            stateListDrawable.addState(b, g);
        }

        if (e != null) {
            stateListDrawable.addState(c, e);
        }

        if (h != null) {
            stateListDrawable.addState(d, h);
        }

        return stateListDrawable;
    }
}
