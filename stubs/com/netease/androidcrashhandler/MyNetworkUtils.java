/*
 * Stand-in for the NetEase crash reporter's uploader (com.netease.androidcrashhandler, not served
 * by a registry): it holds the default entity and keeps each report handed to it in memory, in
 * order, instead of uploading it.
 */
package com.netease.androidcrashhandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyNetworkUtils {
    private final MyPostEntity defaultPostEntity = new MyPostEntity();
    public final List<MyPostEntity> scriptErrors = Collections.synchronizedList(new ArrayList<>());
    public final List<MyPostEntity> posts = Collections.synchronizedList(new ArrayList<>());

    public MyPostEntity getDefaultPostEntity() {
        return defaultPostEntity;
    }

    public void postScriptError(MyPostEntity entity) {
        scriptErrors.add(entity);
    }

    public void post(MyPostEntity entity) {
        posts.add(entity);
    }
}
