package com.taldatec.abroad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The input field of the account pages.
 */
public class ClearEditText extends EditText {
    /**
     * Only the XML constructor exists, so the view can be built only from a layout.
     */
    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
