/*
 * Drives the viewer screen for one live stream or recorded video. It holds the current
 * WatchingStreaming, pushes it and its quality to the view, and turns like, delete, share, report
 * and quality actions into requests whose successful replies update the view. startWatching
 * records the start moment and loads the item; startPolling then repeats a status poll whose
 * replies can swap the picture for a message, stop polling or update the title. The item's quality
 * doubles as playback state: showMessage clears it to null and selectQuality sets only a non-null
 * one, so viewing stats ride along with polls only while a live stream has a quality set.
 */
package com.naver.plug.cafe.ui.streaming.viewer;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.Statistics;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.like.LikeCountResponse;
import com.naver.plug.cafe.api.like.LikeResponse;
import com.naver.plug.cafe.api.requests.LiveVideoRequests;
import com.naver.plug.cafe.api.streaming.StreamingApi;
import com.naver.plug.cafe.api.streaming.StreamingBodyBuilder;
import com.naver.plug.cafe.api.streaming.StreamingPollingResponse;
import com.naver.plug.cafe.api.streaming.StreamingResponse;
import com.naver.plug.cafe.api.streaming.StreamingStatus;
import com.naver.plug.cafe.util.DelayedTaskScheduler;
import com.naver.plug.cafe.util.IntentUtil;
import com.naver.plug.cafe.util.event.EventBus;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;

import java.util.concurrent.TimeUnit;

/**
 * Presenter for one watched stream or recorded video. It starts and stops the status polling,
 * shows the quality state and the messages, and handles likes, delete and share.
 */
public class ViewerPresenterImpl implements StreamingContract.StreamingPresenter {
    /**
     * Seconds between status polls; the scheduler receives it as milliseconds, so 30 becomes
     * 30000.
     */
    private static final int POLL_INTERVAL_SECONDS = 30;

    private final Context context;
    private final StreamingContract.StreamingView view;
    /**
     * Owns the repeating poll task; after construction only startPolling and stopPolling touch it.
     */
    private final DelayedTaskScheduler pollScheduler;

    private long startTime;
    /**
     * Current item; replaced by loadStreaming(WatchingStreaming) and changed in place when its
     * quality or title changes.
     */
    private WatchingStreaming streaming;

    /**
     * Registers itself with the view as presenter; no request is sent until startWatching or
     * startPolling is called.
     */
    ViewerPresenterImpl(Context context, StreamingContract.StreamingView view, WatchingStreaming streaming) {
        this.context = context;
        this.view = view;
        this.streaming = streaming;
        this.view.setPresenter(this);
        pollScheduler = new DelayedTaskScheduler();
    }

    @Override
    public void startWatching() {
        // Watch time is measured from here. sendWatchTime reports whole seconds since this
        // moment, so it is meaningless until startWatching has run.
        startTime = System.currentTimeMillis();
        loadStreaming();
    }

    /**
     * Swaps in another item and shows it; startTime is left as it was, so a later watch-time
     * report still counts from startWatching.
     */
    @Override
    public void loadStreaming(WatchingStreaming streaming) {
        this.streaming = streaming;
        loadStreaming();
    }

    /**
     * Shows the item, then picks what to display: a live stream goes straight to its quality, and
     * a video shows its quality only once encoded, otherwise the encoding message. A null quality
     * leaves the view as showStreaming left it. Only videos fetch a like count.
     */
    private void loadStreaming() {
        view.showStreaming(streaming);
        switch (streaming.type) {
            case STREAMING:
                selectQuality(streaming.getQuality(), false);
                break;
            case VIDEO:
                if (streaming.encoded) {
                    selectQuality(streaming.getQuality(), false);
                } else {
                    showMessage(R.string.live_video_encoding_message, R.drawable.cf_icon_error_live);
                }
                // Count and whether the viewer has already reacted come from a separate request;
                // only a successful reply updates the view.
                LiveVideoRequests.getVideoLikes(streaming.streamingId).execute(context, new RequestListener<LikeCountResponse>() {
                    @Override
                    public void onSuccess(@NonNull LikeCountResponse result) {
                        view.updateLikeCount(result.getCount(), result.isReacted());
                    }
                });
                break;
        }
    }

    @Override
    public void sendWatchTime() {
        // Whole seconds since startWatching, truncated: 95,999 ms elapsed gives 95.
        int time = (int) ((System.currentTimeMillis() - startTime) / 1000);
        Statistics.sendWatchTime(time);
    }

    @Override
    public WatchingStreaming.Type getType() {
        return streaming.type;
    }

    @Override
    public void startPolling() {
        // Any running poll is stopped first, so a repeated call restarts polling instead of
        // running two pollers.
        stopPolling();
        // A fresh runnable is built on each start, so its initial flag is true again after every
        // restart.
        pollScheduler.start(TimeUnit.SECONDS.toMillis(POLL_INTERVAL_SECONDS),
                new Runnable() {
                    // Only the first poll after each start passes true to pollStatus.
                    private boolean initial = true;

                    @Override
                    public void run() {
                        pollStatus(initial);
                        initial = false;
                    }
                });
    }

    /**
     * Builds a body that always asks for the title, adds viewing stats only when allowed, and
     * posts it for this streamingId; the reply goes to handlePollResponse.
     */
    private void pollStatus(boolean initial) {
        StreamingBodyBuilder builder = StreamingBodyBuilder.create();
        builder.withTitle();
        // Viewing stats are attached only for live streams that have a playable quality.
        if (streaming.isStreaming() && streaming.getQuality() != null) {
            String qualityId = streaming.getQuality().qualityId;
            builder.withOliveStat(initial, streaming.liveId, "KR", qualityId, streaming.streamerId);
        }
        StreamingApi.polling(streaming.streamingId, builder.toJson()).execute(context, new RequestListener<StreamingPollingResponse>() {
            @Override
            public void onSuccess(@NonNull StreamingPollingResponse response) {
                handlePollResponse(response);
            }
        });
    }

    /**
     * Maps the polled status to a view change, then checks the title independently of the status.
     * STOP, ENCODING, DELETED_VIDEO and BLOCK_STREAMING each show a message, which also clears the
     * quality; a status not listed leaves the screen as it is.
     */
    private void handlePollResponse(StreamingPollingResponse response) {
        if (response.streamingStatus != null) {
            StreamingStatus status = response.streamingStatus.status();
            switch (status) {
                case STOP:
                    showMessage(R.string.live_end_message, R.drawable.cf_icon_error_live);
                    break;
                case ENCODING:
                    showMessage(R.string.live_video_encoding_message, R.drawable.cf_icon_error_live);
                    break;
                case VIDEO:
                    // && binds tighter than ||, so this is isStreaming() || (isVideo() &&
                    // !encoded): live viewers and viewers of an unencoded video stop polling and
                    // show progress, while an encoded video keeps polling and ignores this status.
                    if (streaming.isStreaming() || streaming.isVideo() && !streaming.encoded) {
                        stopPolling();
                        view.showProgress();
                    }
                    break;
                case DELETED_VIDEO:
                    showMessage(R.string.video_already_delete_error, R.drawable.cf_icon_error_livedelete);
                    break;
                case BLOCK_STREAMING:
                    showMessage(R.string.streaming_block_error, R.drawable.icon_default_info_l);
                    break;
            }

        }
        // The title changes only for a non-empty value that differs from the stored one; null or
        // "" keeps the current title, and identical text causes no redraw.
        boolean updateTitle = !TextUtils.isEmpty(response.title) && !TextUtils.equals(response.title, streaming.title);
        if (updateTitle) {
            streaming.title = response.title;
            view.showTitle(response.title);
        }
    }

    @Override
    public void stopPolling() {
        pollScheduler.stop();
    }

    /**
     * Clearing the quality first means pollStatus stops attaching viewing stats until
     * selectQuality sets a real quality again.
     */
    private void showMessage(@StringRes int messageRes, @DrawableRes int iconRes) {
        streaming.setQuality(null);
        view.showMessage(GlinkConfig.getString(messageRes), iconRes);
    }

    @Override
    public void selectQuality(StreamingResponse.Quality quality, boolean changed) {
        // A null quality is ignored, keeping the current quality and any shown message; changed is
        // passed through as given, and loadStreaming always passes false.
        if (quality != null) {
            streaming.setQuality(quality);
            view.showQuality(quality, changed);
        }
    }

    @Override
    public void replay() {
        view.replay(streaming);
    }

    @Override
    public void deleteVideo() {
        // Shows progress while the call runs; on success a DeletedEvent with this streamingId is
        // posted on the EventBus for subscribers elsewhere, a toast confirms, and the view's
        // progress is hidden.
        StreamingApi.deleteVideo(streaming.streamingId).showProgress(true).execute(context, new RequestListener<Responses.AgreementResponse>() {
            @Override
            public void onSuccess(@NonNull Responses.AgreementResponse result) {
                EventBus.post(new DeletedEvent(streaming.streamingId));
                Toast.makeText(context, R.string.delete_message, Toast.LENGTH_LONG).show();
                view.hideProgress();
            }
        });
    }

    @Override
    public void report() {
        view.showReport(streaming.createReport());
    }

    @Override
    public void like() {
        // The like authority gates the request: when it is not able, its errorMessage is toasted
        // and nothing is sent. Otherwise the reply's count and reacted flag replace what the view
        // shows.
        StreamingResponse.Authority like = streaming.authority.like;
        if (!like.able) {
            Toast.makeText(context, like.errorMessage, Toast.LENGTH_LONG).show();
            return;
        }
        LiveVideoRequests.like(context, streaming.streamingId, new RequestListener<LikeResponse>() {
            @Override
            public void onSuccess(@NonNull LikeResponse result) {
                view.updateLikeCount(result.count, result.isReacted);
            }
        });
    }

    @Override
    public void share() {
        // Shares the item's linkUrl together with a label string taken from resources.
        IntentUtil.share(context, GlinkConfig.getString(R.string.share_url), streaming.linkUrl);
    }

    @Override
    public void chooseQuality() {
        view.showQualityChooser(streaming);
    }

    /**
     * Posted after a successful delete; eventId holds the streamingId of the deleted video.
     */
    public static class DeletedEvent {
        public final String eventId;

        DeletedEvent(String eventId) {
            this.eventId = eventId;
        }
    }
}
