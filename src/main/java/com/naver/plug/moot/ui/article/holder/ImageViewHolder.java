package com.naver.plug.moot.ui.article.holder;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.naver.glink.android.sdk.R;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.ui.article.ArticleModel;
import com.naver.plug.moot.ui.article.MootArticleFragmentView;

/** A photo, giphy or meme of the post; a gif plays. */
public class ImageViewHolder {
    private final ImageView image;

    public ImageViewHolder(View view) {
        image = view.findViewById(R.id.image);
    }

    /**
     * gif picks the decoder. asGif plays an animated image but fails on a still one, and without
     * it only a still frame loads.
     */
    public void bind(MootArticleFragmentView view, Post.Content.Photo photo, ArticleModel model, boolean gif) {
        if (gif) {
            Glide.with(image.getContext()).load(photo.getUrl()).asGif().into(image);
        } else {
            Glide.with(image.getContext()).load(photo.getUrl()).into(image);
        }
    }
}
