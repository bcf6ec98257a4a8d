/*
 * Stand-in for the NetEase crash reporter's post entity (com.netease.androidcrashhandler, not
 * served by a registry): the params, attached files and upload address of one report, in memory.
 */
package com.netease.androidcrashhandler;

import java.util.LinkedHashMap;
import java.util.Map;

public class MyPostEntity {
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Attached files: name to content. */
    public final Map<String, String> files = new LinkedHashMap<>();
    public String url;

    public MyPostEntity() {
    }

    public MyPostEntity(MyPostEntity other) {
        params.putAll(other.params);
        files.putAll(other.files);
        url = other.url;
    }

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public void setFile(String content, String name, String mimeType) {
        files.put(name, content);
    }

    public void setURL(String url) {
        this.url = url;
    }
}
