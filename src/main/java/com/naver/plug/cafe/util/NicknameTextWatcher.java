package com.naver.plug.cafe.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher whose callers override only the change they follow.
 */
public class NicknameTextWatcher implements TextWatcher {
    /**
     * Each body is empty, so an override need not call super.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
