package com.naver.plug.moot.ui.write.model;

import com.naver.plug.moot.model.Post.Post;

/** A post's giphy item. */
public class MootGiphy {
    public final Post.Content giphyContent;

    /**
     * The content is kept as given, and the field is never reassigned.
     */
    public MootGiphy(Post.Content giphyContent) {
        this.giphyContent = giphyContent;
    }
}
