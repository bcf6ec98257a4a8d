package com.netease.environment.model;

import android.content.Context;

import com.netease.environment.utils.LogUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The text-check regexes, from the asset environment_regex.json: its object "replace" maps a
 * rule's name to a regex over the format string.
 */
public class RegexGetter {
    public static final String REGEX_FILE = "environment_regex.json";
    private static Map<String, Pattern> replacePatternMap;

    public static JSONObject getRegexObject(Context context) throws Exception {
        // The asset is read and parsed again on every call; only the map below is cached.
        InputStream in = context.getAssets().open(REGEX_FILE);
        try {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
    }

    /**
     * Synchronized, so calls that arrive together on the first load compile the patterns once.
     */
    public static synchronized Map<String, Pattern> getReplacePatternMap(Context context) throws Exception {
        if (replacePatternMap == null) {
            // A missing "replace" object leaves this null, and keys() then throws; the field stays
            // null, so the next call tries again.
            JSONObject replace = getRegexObject(context).optJSONObject("replace");
            // LinkedHashMap keeps the order in which keys() returns them.
            Map<String, Pattern> map = new LinkedHashMap<String, Pattern>();
            Iterator<String> keys = replace.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A bad regex throws here, and then none of the patterns are cached.
                map.put(key, Pattern.compile(replace.optString(key)));
            }
            LogUtils.info("RegexGetter", "compiled " + map.size() + " replace patterns");
            replacePatternMap = map;
        }
        return replacePatternMap;
    }
}
