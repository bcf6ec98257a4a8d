package com.naver.plug.cafe.ui.streaming.viewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.streaming.StreamingResponse;
import com.naver.plug.cafe.ui.parent.PlugFragmentView;
import com.naver.plug.cafe.ui.parent.plugfragment.FragmentManagerHolder;
import com.naver.plug.cafe.ui.streaming.StreamingReportFragment;
import com.naver.plug.cafe.util.CountFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The viewer: the live or video playing, its title and streamer, the likes, and the buttons to
 * like, share, report, pick a quality, retry and delete the member's own video. Each button goes
 * to the presenter's handler that does that action (see ViewerPresenterImpl).
 */
@SuppressLint("ViewConstructor")
public class ViewerFragmentView extends PlugFragmentView implements StreamingContract.StreamingView {
    private StreamingContract.StreamingPresenter presenter;
    private VideoView videoView;
    private VideoPlayerController playerController;
    private View progress;
    private View messageLayout;
    private TextView messageText;
    private ImageView messageIcon;
    private TextView titleText;
    private TextView likeCountText;
    private TextView qualityText;

    public ViewerFragmentView(Context context) {
        super(context);
    }

    @Override
    public void setPresenter(StreamingContract.StreamingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_streaming_viewer, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoView = (VideoView) view.findViewById(R.id.video_view);
        playerController = new VideoPlayerController(videoView, view);
        playerController.setRetryListener(() -> presenter.replay());
        progress = view.findViewById(R.id.viewer_progress);
        messageLayout = view.findViewById(R.id.viewer_message_layout);
        messageText = (TextView) view.findViewById(R.id.viewer_message);
        messageIcon = (ImageView) view.findViewById(R.id.viewer_message_icon);
        titleText = (TextView) view.findViewById(R.id.viewer_title);
        likeCountText = (TextView) view.findViewById(R.id.viewer_like);
        qualityText = (TextView) view.findViewById(R.id.viewer_quality);

        view.findViewById(R.id.back).setOnClickListener(v -> FragmentManagerHolder.getInstance().popStack());
        likeCountText.setOnClickListener(v -> presenter.like());
        view.findViewById(R.id.viewer_share).setOnClickListener(v -> presenter.share());
        view.findViewById(R.id.viewer_report).setOnClickListener(v -> presenter.report());
        view.findViewById(R.id.viewer_retry).setOnClickListener(v -> presenter.replay());
        view.findViewById(R.id.viewer_delete).setOnClickListener(v -> presenter.deleteVideo());
        qualityText.setOnClickListener(v -> presenter.chooseQuality());

        presenter.startWatching();
        presenter.startPolling();
    }

    @Override
    public void markDismissed() {
        presenter.stopPolling();
        presenter.sendWatchTime();
        videoView.stopPlayback();
        super.markDismissed();
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String message, int resId) {
        videoView.stopPlayback();
        messageLayout.setVisibility(View.VISIBLE);
        messageText.setText(message);
        messageIcon.setImageResource(resId);
    }

    @Override
    public void showTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void replay(WatchingStreaming streaming) {
        StreamingResponse.Quality quality = streaming.getQuality();
        if (quality != null) {
            play(quality);
        }
    }

    @Override
    public void showQuality(StreamingResponse.Quality quality, boolean changed) {
        qualityText.setText(quality.title);
        play(quality);
    }

    private void play(StreamingResponse.Quality quality) {
        messageLayout.setVisibility(View.GONE);
        videoView.setVideoURI(Uri.parse(quality.url));
        videoView.start();
    }

    @Override
    public void showStreaming(WatchingStreaming streaming) {
        playerController.bind(streaming);
        titleText.setText(streaming.title);
        ((TextView) findViewById(R.id.viewer_nickname)).setText(streaming.nickName);
        likeCountText.setText(CountFormatter.format(getContext(), streaming.likeCount));
        findViewById(R.id.viewer_delete).setVisibility(streaming.isVideo() && streaming.own ? View.VISIBLE : View.GONE);
    }

    /**
     * The qualities to choose from.
     */
    @Override
    public void showQualityChooser(final WatchingStreaming streaming) {
        List<Pair<String, Runnable>> items = new ArrayList<>();
        for (final StreamingResponse.Quality quality : streaming.qualities) {
            items.add(new Pair<>(quality.title, () -> presenter.selectQuality(quality, true)));
        }
        showItemsDialog("quality", items);
    }

    @Override
    public void updateLikeCount(int likeCount, boolean liked) {
        likeCountText.setText(CountFormatter.format(getContext(), likeCount));
        likeCountText.setActivated(liked);
    }

    @Override
    public void showReport(StreamingReportFragment.Report report) {
        StreamingReportFragment.newInstance(report)
                .show(((Activity) getContext()).getFragmentManager(), "streaming-report-fragment");
    }
}
