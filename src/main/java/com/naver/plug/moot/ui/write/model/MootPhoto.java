package com.naver.plug.moot.ui.write.model;

import com.naver.plug.moot.model.Post.Post;

/** A post's photo item. */
public class MootPhoto {
    public final Post.Content photoObject;

    /**
     * The content is kept as given, and the field is never reassigned.
     */
    public MootPhoto(Post.Content photoObject) {
        this.photoObject = photoObject;
    }
}
