package com.naver.plug.moot.ui.write.model;

/** A post's text item. */
public class MootText {
    private final String text;

    public MootText(String text) {
        this.text = text;
    }

    public CharSequence getStyledCharSequence() {
        // A null text reads as empty, so callers never get null back.
        return text == null ? "" : text;
    }
}
