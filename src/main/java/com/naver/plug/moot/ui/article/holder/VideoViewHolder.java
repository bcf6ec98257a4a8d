package com.naver.plug.moot.ui.article.holder;

import android.view.View;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.response.ArticleMedia;
import com.naver.plug.cafe.ui.viewer.ArticleMediaViewer;
import com.naver.plug.cafe.ui.viewer.MediaViewerDialog;
import com.naver.plug.cafe.ui.write.model.VideoAttachment;
import com.naver.plug.moot.ui.article.ArticleModel;
import com.naver.plug.moot.ui.article.MootArticleFragmentView;

import java.util.Collections;

/** A video of the post (its id in the attachment's uri); a tap plays it in the media viewer. */
public class VideoViewHolder {
    private final View play;

    public VideoViewHolder(View view) {
        play = view.findViewById(R.id.video_play);
    }

    public void bind(MootArticleFragmentView view, final VideoAttachment video, ArticleModel model) {
        // The viewer gets a one-item list and opens at index 0. The item has no image url, only
        // the attachment's uri as text.
        play.setOnClickListener(v -> ArticleMediaViewer.show(MediaViewerDialog.From.BANNER,
                Collections.singletonList(new ArticleMedia(null, video.uri.toString())), 0));
    }
}
