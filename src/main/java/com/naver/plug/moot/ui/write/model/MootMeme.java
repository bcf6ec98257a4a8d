package com.naver.plug.moot.ui.write.model;

import com.naver.plug.moot.model.Post.Post;

/** A post's meme item. */
public class MootMeme {
    public final Post.Content memeContent;

    /**
     * The content is kept as given, and the field is never reassigned.
     */
    public MootMeme(Post.Content memeContent) {
        this.memeContent = memeContent;
    }
}
