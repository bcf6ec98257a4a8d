package com.naver.plug.cafe.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A nickname field's watcher: only the change itself is handled.
 */
public abstract class NicknameTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
