package com.naver.plug.cafe.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A tab button of the plug's menus.
 */
public class MenuRadioButton extends RadioButton {
    /**
     * Only the two-argument constructor exists, so this button is made by inflating a layout.
     */
    public MenuRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
