package com.taldatec.abroad.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The "get code" button: start() disables it for 60 s, showing the seconds left.
 */
public class CounterDownButton extends Button {
    private CharSequence mText;

    public CounterDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // The label is kept so that onFinish can restore it.
        mText = getText();
        setEnabled(false);
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long left) {
                // Integer division rounds down: 59,990 ms left shows "59s".
                setText(left / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setText(mText);
                setEnabled(true);
            }
        }.start();
    }
}
