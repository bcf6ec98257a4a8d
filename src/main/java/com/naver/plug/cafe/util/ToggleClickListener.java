package com.naver.plug.cafe.util;

import android.view.View;

/**
 * Each click flips the view's selected state and reports the new state.
 */
public abstract class ToggleClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        v.setSelected(!v.isSelected());
        // The state is read back after the flip, so onToggle gets the new one.
        onToggle(v.isSelected());
    }

    public abstract void onToggle(boolean selected);
}
