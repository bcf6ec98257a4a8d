package com.netease.environment.task;

import android.content.Context;

import com.netease.environment.config.LogConfig;
import com.netease.environment.config.SdkData;
import com.netease.environment.model.RegexGetter;
import com.netease.environment.utils.JsonUtils;
import com.netease.environment.utils.LogUtils;
import com.netease.environment.utils.UnicodeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * a callable to detect the data should be replaced or not
 */
public class ReplaceCallable implements Callable<String> {

    private final String TAG = ReplaceCallable.class.getSimpleName();

    private Context mContext;
    //the string to be detect
    private String mSource;
    //the format string the regexes are matched against
    private String mFormat;

    /**
     * Both strings are used without copying; the format string must be index-aligned with the
     * source, one format char per source char.
     */
    public ReplaceCallable(Context context, String data, String hex) {
        this.mContext = context;
        this.mSource = data;
        this.mFormat = hex;
    }

    @Override
    public String call() throws Exception {
        String result = null;
        // A null or empty source or format returns code 100 with "-1" before any regex is loaded.
        if (mFormat == null || mFormat.isEmpty() || mSource == null || mSource.isEmpty()) {
            result = JsonUtils.getResultJsonString(100, "param is null or empty", "-1");
            return result;
        } else {
            // Normalization runs before the length check, so the normalized source must still
            // match the format length or the call fails with "param illegal".
            if (SdkData.getNormalize()) {
                mSource = UnicodeUtils.normalize(mSource);
            }
            if (mSource.length() != mFormat.length()) {
                LogUtils.info(TAG, "source length:" + mSource.length() + " format length:" + mFormat.length());
                result = JsonUtils.getResultJsonString(100, "param illegal", "-1");
                return result;
            }
        }

        try {
            // Fast mode uses the precompiled patterns from RegexGetter; any other mode value falls
            // through to normal mode after the try block.
            boolean isFastMode = "fast".equals(SdkData.getMode());
            if (isFastMode) {
                LogUtils.info(TAG, "fast mode");

                //get regular expression and compile the pattern
                Map<String, Pattern> replacePattern = RegexGetter.getReplacePatternMap(mContext);

                //create and initialize the replace map
                //in replace map, if it is "0", it means this is pass. And if it is "1", it means this is body.
                //if it is "1" but previous flag is "0", it means this is the first "1" in a consecutive.
                int length = mFormat.length();
                // One slot per format position: 0 keeps the source char, 1 marks a position
                // covered by at least one match. Overlapping matches from different regexes merge
                // into one run.
                int[] replaceMap = new int[length];

                //create a list to collect the match regex
                List<String> matchRegex = new ArrayList<>();

                //check every regex
                Iterator<Map.Entry<String, Pattern>> iterator = replacePattern.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Pattern> entry = iterator.next();
                    String key = entry.getKey();
                    Pattern pattern = entry.getValue();

                    // Stays true while this regex has no match, so only regexes that hit at least
                    // once are reported.
                    boolean isFirst = true;
                    Matcher matcher = pattern.matcher(mFormat);
                    while (matcher.find()) {
                        //the regex is matched means detect hit
                        isFirst = false;

                        //find the start and end pos
                        int start = matcher.start();
                        int end = matcher.end();
                        String data = matcher.group();
                        LogUtils.info(TAG, "the regex " + key + " matches " + data + " at " + start + " to " + end);

                        //set the map to 1 if it is detected
                        if (start >= 0 && end > start && length >= end) {
                            for (int i = start; i < end; i++) {
                                replaceMap[i] = 1;
                            }
                        }

                        //check the thread
                        if (Thread.interrupted()) {
                            result = JsonUtils.getResultJsonString(100, "time out", "-1");
                            return result;
                        }
                    }

                    if (!isFirst) {
                        matchRegex.add(key);
                    }
                }

                //find the replace segments
                StringBuilder sb = new StringBuilder();
                // Holds the previous slot so each run of 1s is replaced once. For example, with
                // map 0,1,1,0,1 and source "abcde", the result is "a" + R + "d" + R, where R is
                // the replace data.
                int flag = 0;
                for (int j = 0; j < length; j++) {
                    if (replaceMap[j] == 0) {
                        sb.append(mSource.charAt(j));
                    } else if (replaceMap[j] == 1 && flag == 0) {
                        sb.append(SdkData.getReplaceData());
                    }
                    flag = replaceMap[j];
                }

                String riskData = sb.toString();
                // If nothing was marked, the rebuilt string equals the source, which gives 200
                // "pass". Any replacement gives 206 with the masked text.
                if (mSource.equals(riskData)) {
                    result = JsonUtils.getResultJsonString(200, "pass", "-1");
                } else {
                    // Only fast mode reports which regex keys matched; normal mode sends "-1"
                    // there.
                    result = JsonUtils.getResultJsonString(206, riskData, matchRegex);
                }
                return result;
            }
        } catch (Exception e) {
            LogConfig.saveExceptionLog(e, "fast");
            LogUtils.error(TAG, "exception when run in fast mode");
            throw e;
        }

        LogUtils.info(TAG, "normal mode");

        // Normal mode recompiles every regex from the "replace" object on each call, and it has no
        // isFirst bookkeeping.
        JSONObject regexJson = RegexGetter.getRegexObject(mContext);

        JSONObject replaceJson = regexJson.optJSONObject("replace");
        Iterator<String> replaceKey = replaceJson.keys();

        //create and initialize the replace map
        //in replace map, if it is "0", it means this is pass. And if it is "1", it means this is body.
        //if it is "1" but previous flag is "0", it means this is the first "1" in a consecutive.
        int length = mFormat.length();
        int[] replaceMap = new int[length];
        while (replaceKey.hasNext()) {
            String key = replaceKey.next();
            String regex = replaceJson.optString(key);
            Pattern replacePattern = Pattern.compile(regex);

            Matcher matcher = replacePattern.matcher(mFormat);
            while (matcher.find()) {
                //find the start and end pos
                int start = matcher.start();
                int end = matcher.end();
                String data = matcher.group();
                LogUtils.info(TAG, "the regex " + key + " matches " + data + " at " + start + " to " + end);

                //set the map to 1 if it is detected
                if (start >= 0 && end > start && length >= end) {
                    for (int i = start; i < end; i++) {
                        replaceMap[i] = 1;
                    }
                }

                //check the thread
                if (Thread.interrupted()) {
                    result = JsonUtils.getResultJsonString(100, "time out", "-1");
                    return result;
                }
            }
        }

        //find the replace segments
        StringBuilder sb = new StringBuilder();
        // Same run-collapsing as in fast mode: one replacement per run of consecutive 1s.
        int flag = 0;
        for (int j = 0; j < length; j++) {
            if (replaceMap[j] == 0) {
                sb.append(mSource.charAt(j));
            } else if (replaceMap[j] == 1 && flag == 0) {
                sb.append(SdkData.getReplaceData());
            }
            flag = replaceMap[j];
        }

        String riskData = sb.toString();
        if (mSource.equals(riskData)) {
            result = JsonUtils.getResultJsonString(200, "pass", "-1");
        } else {
            result = JsonUtils.getResultJsonString(206, riskData, "-1");
        }

        return result;
    }
}
