package com.naver.plug.cafe.ui.write.model;

import android.net.Uri;

/**
 * A video attached to an article being written.
 */
public class VideoAttachment {
    /**
     * Set once in the constructor and never changed afterwards.
     */
    public final Uri uri;

    public VideoAttachment(Uri uri) {
        this.uri = uri;
    }
}
