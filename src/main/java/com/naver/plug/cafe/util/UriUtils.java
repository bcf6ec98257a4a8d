package com.naver.plug.cafe.util;

import android.net.Uri;

public class UriUtils {
    public static Uri toUri(String text) {
        // Uri.parse does not validate, so malformed text still gives a Uri.
        return Uri.parse(text);
    }
}
