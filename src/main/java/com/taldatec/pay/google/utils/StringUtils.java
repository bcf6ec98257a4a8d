package com.taldatec.pay.google.utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * A saved order's fields as one string, "key=value&...", each part URL-encoded.
 */
public class StringUtils {

    public static String MapToStr(Map<String, String> map) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            // Uri.encode escapes '&' and '=', so the split in StrToMap finds only the separators.
            // A null value comes back as "".
            text.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
        }
        return text.toString();
    }

    public static Map<String, String> StrToMap(String text) {
        Map<String, String> map = new HashMap<>();
        // Empty text gives one empty part, which is dropped, so the map is empty.
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            // Parts without '=' or with an empty key are skipped.
            if (eq > 0) {
                map.put(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }
}
