package com.naver.plug.cafe.ui.write.model;

import android.net.Uri;

/**
 * An image attached to an article being written.
 */
public class ImageAttachment {
    /**
     * Set once in the constructor and never changed afterwards.
     */
    public final Uri uri;

    public ImageAttachment(Uri uri) {
        this.uri = uri;
    }
}
