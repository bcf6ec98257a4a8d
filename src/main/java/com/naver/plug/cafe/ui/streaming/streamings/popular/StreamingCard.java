/*
 * Fills one card layout for either a live streaming or a recorded video. The constructor looks up
 * each child view once. bindStreaming and bindVideo both set the visibility, text and leading icon
 * of the same views, so a card bound one way can safely be rebound the other way. Both hand the
 * thumbnail URL to loadThumbnail, which keeps the image hidden until Glide has delivered a bitmap.
 */
package com.naver.plug.cafe.ui.streaming.streamings.popular;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.streaming.StreamingVideosResponse;
import com.naver.plug.cafe.api.streaming.StreamingsResponse;
import com.naver.plug.cafe.util.CountFormatter;
import com.naver.plug.cafe.util.TimeAgoFormatter;
import com.naver.plug.cafe.util.TimeFormatter;

import java.util.concurrent.TimeUnit;

public class StreamingCard {

    private final ImageView thumbnail;
    private final ImageView liveIcon;
    private final TextView playTimeText;

    private final TextView nicknameText;
    private final TextView titleText;
    private final TextView viewCountText;
    private final TextView likeCountText;

    private final View encodingView;
    private final View playThumbView;

    public StreamingCard(View view) {
        thumbnail = (ImageView) view.findViewById(R.id.streaming_thumbnail);
        liveIcon = (ImageView) view.findViewById(R.id.live_icon);
        playTimeText = (TextView) view.findViewById(R.id.play_time);

        nicknameText = (TextView) view.findViewById(R.id.streamer_nickname_time);
        titleText = (TextView) view.findViewById(R.id.streaming_title);
        viewCountText = (TextView) view.findViewById(R.id.view_count);
        likeCountText = (TextView) view.findViewById(R.id.like_count);

        encodingView = view.findViewById(R.id.live_encoding);
        playThumbView = view.findViewById(R.id.play_thumb);
    }

    public void bindStreaming(Context context, StreamingsResponse.Streaming streaming) {

        loadThumbnail(context, streaming.thumbnailImage);

        // Live streamings have no fixed length, so the play-time label is hidden and the live icon
        // takes its place.
        playTimeText.setVisibility(View.GONE);
        liveIcon.setVisibility(View.VISIBLE);

        nicknameText.setText(streaming.nickName);
        titleText.setText(streaming.title);
        viewCountText.setText(CountFormatter.format(context, streaming.viewCount, Integer.MAX_VALUE));
        likeCountText.setText(CountFormatter.format(context, streaming.likeCount, Integer.MAX_VALUE));

        // Neither the encoding indicator nor the play overlay applies to a live streaming, so both
        // are hidden in case the card last showed a video.
        encodingView.setVisibility(View.GONE);
        playThumbView.setVisibility(View.GONE);

        // The count icons differ between the two bind methods, so each method sets its own icons
        // to undo the other's.
        viewCountText.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.cf_icon_liveread_s, 0, 0, 0);
        likeCountText.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.cf_icon_dublelike_3_s, 0, 0, 0);
    }

    public void bindVideo(Context context, StreamingVideosResponse.StreamingVideo video) {

        loadThumbnail(context, video.thumbnailImage);

        playTimeText.setVisibility(View.VISIBLE);
        // playTime is in seconds and TimeFormatter takes milliseconds. For example, 95 seconds
        // becomes 95 × 1000 = 95000 ms.
        playTimeText.setText(TimeFormatter.format((int) (video.playTime * TimeUnit.SECONDS.toMillis(1))));
        liveIcon.setVisibility(View.GONE);

        titleText.setText(video.title);
        viewCountText.setText(CountFormatter.format(context, video.viewCount, Integer.MAX_VALUE));
        likeCountText.setText(CountFormatter.format(context, video.videoLikeCount, Integer.MAX_VALUE));

        // The encoding indicator is shown only while the video is not yet encoded.
        encodingView.setVisibility(video.encoded ? View.GONE : View.VISIBLE);
        playThumbView.setVisibility(View.VISIBLE);

        // Joins the nickname and the relative creation time with a middle dot, so both share one
        // label.
        nicknameText.setText(video.nickName + " · " + TimeAgoFormatter.format(video.createDateTime));

        viewCountText.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.cf_icon_vod_play_s, 0, 0, 0);
        likeCountText.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.cf_icon_like_3_s, 0, 0, 0);
    }

    /**
     * The thumbnail is hidden before every load so that a reused card does not keep showing its
     * previous image. asBitmap makes the listener receive a Bitmap. Both callbacks return false,
     * which lets Glide carry on with its default handling of the result or the error. After a
     * failed load the thumbnail stays invisible, because only onResourceReady makes it visible
     * again.
     */
    private void loadThumbnail(Context context, String imageUrl) {
        // Hidden until the bitmap has loaded
        thumbnail.setVisibility(View.INVISIBLE);
        Glide.with(context)
                .load(imageUrl)
                .asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target,
                                               boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, String model,
                                                   Target<Bitmap> target, boolean isFromMemoryCache,
                                                   boolean isFirstResource) {
                        thumbnail.setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .into(thumbnail);
    }
}
