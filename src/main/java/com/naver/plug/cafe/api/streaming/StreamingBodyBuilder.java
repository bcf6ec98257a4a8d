/*
 * Assembles a JSON request body as a map of named sections, then serializes it with Gson. create
 * always starts with an empty streamingStatus section. The with methods each add or replace one
 * section and return the same builder, so they chain in any order before toJson.
 */
package com.naver.plug.cafe.api.streaming;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.naver.glink.android.sdk.GlinkConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class StreamingBodyBuilder {
    /**
     * Maps each section name to its content; a repeated call for the same section overwrites the
     * earlier entry, and HashMap leaves key order in the JSON unspecified.
     */
    private Map<String, Object> data;

    public static StreamingBodyBuilder create() {
        return new StreamingBodyBuilder();
    }

    private StreamingBodyBuilder() {
        data = new HashMap<>();
        // The streaming status section is always part of the body.
        data.put("streamingStatus", Collections.emptyMap());
    }

    public StreamingBodyBuilder withOliveStat(boolean isFirst,
                                              String liveId, String countryCode, String qualityId, String userId) {
        Map<String, String> olivePlay = new HashMap<>();
        // Converted to the string "true" or "false" because this section map holds only strings.
        olivePlay.put("isFirst", String.valueOf(isFirst));
        olivePlay.put("liveId", liveId);
        olivePlay.put("countryCode", countryCode);
        olivePlay.put("qualityId", qualityId);
        olivePlay.put("userId", userId);
        olivePlay.put("osType", "ANDROID");
        // Uses the running Android release string reported by the platform.
        olivePlay.put("osVer", Build.VERSION.RELEASE);
        olivePlay.put("playerType", "PLUG_SDK_A");
        olivePlay.put("playerVer", GlinkConfig.instance().version);
        data.put("oliveStat", olivePlay);
        return this;
    }

    public StreamingBodyBuilder withCount(String liveId) {
        // A null or empty liveId leaves the count section out entirely instead of sending it with
        // an empty id.
        if (!TextUtils.isEmpty(liveId)) {
            Map<String, String> count = new HashMap<>();
            count.put("liveId", liveId);
            data.put("count", count);
        }
        return this;
    }

    public StreamingBodyBuilder withTitle() {
        // Serializes as {}, so create().withTitle() yields a body holding streamingStatus and
        // title, both as empty objects.
        data.put("title", Collections.emptyMap());
        return this;
    }

    public String toJson() {
        // A new Gson instance with default settings is built on each call.
        return new GsonBuilder().create().toJson(data);
    }
}
