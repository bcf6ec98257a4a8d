package com.netease.environment.utils;

import java.text.Normalizer;

public class UnicodeUtils {
    public static String normalize(String text) {
        // NFKC folds compatibility forms: fullwidth "Ａ" becomes "A" and "ﬁ" becomes "fi".
        return Normalizer.normalize(text, Normalizer.Form.NFKC);
    }
}
