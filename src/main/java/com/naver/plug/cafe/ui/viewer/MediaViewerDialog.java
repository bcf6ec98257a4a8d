package com.naver.plug.cafe.ui.viewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.response.ArticleMedia;
import com.naver.plug.cafe.ui.parent.plugfragment.DialogFragmentView;

import java.util.List;

/**
 * Shows one image or video of a media list (a video plays from the plug's media address); a tap
 * outside closes it.
 */
@SuppressLint("ViewConstructor")
public class MediaViewerDialog extends DialogFragmentView {
    public enum From {BANNER, ARTICLE}

    private final ArticleMedia media;

    MediaViewerDialog(Context context, List<ArticleMedia> medias, int index) {
        super(context);
        // Only the entry at index is kept; the dialog shows one item and cannot move on to the
        // others.
        this.media = medias.get(index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // videoId decides both the layout and the branch in onViewCreated. They must agree, since
        // each branch finds a view that only its own layout has.
        return inflater.inflate(media.videoId != null ? R.layout.media_viewer_video : R.layout.media_viewer, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (media.videoId != null) {
            VideoView video = view.findViewById(R.id.media_video);
            // A videoId of "v1" plays from the api url followed by "/plug/media/v1".
            video.setVideoURI(Uri.parse(GlinkConfig.getApiUrl() + "/plug/media/" + media.videoId));
            video.start();
            setCanceledOnTouchOutside(true, video);
            return;
        }
        ImageView image = view.findViewById(R.id.media_image);
        Glide.with(getContext()).load(media.imageUrl).into(image);
        setCanceledOnTouchOutside(true, image);
    }
}
