package com.netease.insightar.ar;

import com.netease.insightar.utils.Constants;

public class InsightARError {
    public static String getErrorMessage(int code) {
        return Constants.getCodeContent(code);
    }
}
