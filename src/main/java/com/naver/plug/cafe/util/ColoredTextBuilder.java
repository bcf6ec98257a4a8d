package com.naver.plug.cafe.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Text whose parts each have their own colour.
 */
public class ColoredTextBuilder {
    private final SpannableStringBuilder text = new SpannableStringBuilder();

    public ColoredTextBuilder append(String part, int color) {
        int start = text.length();
        text.append(part);
        // EXCLUSIVE_EXCLUSIVE keeps this colour off text appended later. An empty part gets a
        // zero-length span.
        text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CharSequence build() {
        return text;
    }
}
