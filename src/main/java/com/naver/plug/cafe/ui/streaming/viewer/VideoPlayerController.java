/*
 * Drives a VideoView and its on-screen controls. bind installs the prepared, error and completion
 * listeners, and for VIDEO also shows the play/pause button and the seek bar. A Handler keeps
 * refreshing the progress: each MSG_UPDATE_PROGRESS message schedules the next one while the video
 * is playing and the user is not dragging the seek bar. Errors, and the end of a live stream, post
 * a delayed MSG_RETRY that calls the RetryListener. This uses up a retry budget that is refilled
 * whenever playback prepares. setRetryListener has to be called before a retry fires; otherwise
 * notifyRetry does nothing and the budget is not spent.
 */
package com.naver.plug.cafe.ui.streaming.viewer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.util.Logger;
import com.naver.plug.cafe.util.SafeClickListener;
import com.naver.plug.cafe.util.TimeFormatter;

class VideoPlayerController {
    private static final Logger LOG = Logger.getLogger(VideoPlayerController.class.getSimpleName());

    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int MSG_RETRY = 2;

    private static final int RETRY_DELAY_MS = 3000;
    private static final int MAX_RETRY_COUNT = 5;

    private final VideoView videoView;
    private final View overlayView;
    private final ImageButton playPauseButton;
    private final View controlsLayout;
    private final SeekBar seekBar;
    private final TextView currentTimeText;
    private final TextView endTimeText;

    /**
     * Retries left before errors are handed back to the VideoView. bind and each successful
     * prepare reset it to MAX_RETRY_COUNT.
     */
    private int retryCount;
    private RetryListener retryListener;
    /**
     * True while the user drags the seek bar. It stops progress updates from moving the thumb
     * under the user's finger.
     */
    private boolean seeking;

    public interface RetryListener {
        void onRetry();
    }

    VideoPlayerController(VideoView videoView, View view) {
        this.videoView = videoView;

        overlayView = view.findViewById(R.id.black_overlay_while_video_prepared);
        playPauseButton = (ImageButton) view.findViewById(R.id.vod_pause_play);
        controlsLayout = view.findViewById(R.id.vod_controls_layout);
        seekBar = (SeekBar) view.findViewById(R.id.vod_seek_bar);
        currentTimeText = (TextView) view.findViewById(R.id.vod_current_time);
        endTimeText = (TextView) view.findViewById(R.id.vod_end_time);
    }

    void bind(final WatchingStreaming streaming) {
        if (WatchingStreaming.Type.VIDEO.equals(streaming.type)) {
            setupControls(streaming);
        }

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                LOG.log("Video OnPrepared " + retryCount);
                // The black overlay covers the video until it is ready, so it is removed here for
                // both types.
                overlayView.setVisibility(View.GONE);
                if (WatchingStreaming.Type.VIDEO.equals(streaming.type)) {
                    updateProgress();
                    setPlayIcon(true);
                    handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                }
                // A successful prepare refills the retry budget, so a later failure gets a full
                // set of retries again.
                resetRetryCount();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true tells the VideoView the error has been handled, and a retry
                // follows after RETRY_DELAY_MS. With no retries left it returns false, leaving the
                // error to the VideoView's own handling. For example, starting from 5, five
                // failures with no successful prepare in between bring the count to 0 through
                // notifyRetry, and the sixth error returns false.
                videoView.stopPlayback();
                LOG.log("Video OnError " + retryCount);
                if (retryCount > 0) {
                    handler.sendEmptyMessageDelayed(MSG_RETRY, RETRY_DELAY_MS);
                    return true;
                }
                return false;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LOG.log("Video OnCompletion " + retryCount);
                // When a video ends, the icon is only switched back to play. When a live stream
                // ends, a reconnect is scheduled, but only while retries remain.
                switch (streaming.type) {
                    case VIDEO:
                        syncPlayIcon();
                        break;
                    case STREAMING:
                        if (retryCount > 0) {
                            handler.sendEmptyMessageDelayed(MSG_RETRY, RETRY_DELAY_MS);
                        }
                        break;
                }
            }
        });

        resetRetryCount();
    }

    private void setupControls(WatchingStreaming streaming) {
        playPauseButton.setVisibility(View.VISIBLE);
        controlsLayout.setVisibility(View.VISIBLE);

        playPauseButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
                refreshState();
            }
        });

        // The end time starts from the model's duration and is replaced by the player's own
        // duration once updateProgress runs.
        currentTimeText.setText(TimeFormatter.format(0));
        endTimeText.setText(TimeFormatter.format(streaming.durationMillis));

        // Seek bar progress is kept in per-mille of the duration
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
                // Pending ticks are removed so the update loop cannot overwrite the thumb while it
                // is dragged.
                handler.removeMessages(MSG_UPDATE_PROGRESS);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made by code, such as setProgress in updateProgress, are ignored so they
                // do not trigger a seek.
                if (fromUser == false) {
                    return;
                }

                // The long multiply keeps a long duration times 1000 from overflowing int. For
                // example, progress 250 of a 200000 ms video gives 200000 × 250 / 1000 = 50000 ms.
                long newPosition = (long) videoView.getDuration() * progress / 1000L;
                videoView.seekTo((int) newPosition);
                currentTimeText.setText(formatTime((int) newPosition));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                // Releasing the thumb clears seeking first so that updateProgress reads the new
                // position, and then the update loop restarts.
                updateProgress();
                syncPlayIcon();
                handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            }
        });
    }

    /**
     * Used after play/pause so that the icon matches the player and the update loop restarts in
     * case it had stopped while paused.
     */
    private void refreshState() {
        updateProgress();
        syncPlayIcon();
        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
    }

    private void syncPlayIcon() {
        boolean playing = videoView.isPlaying();
        setPlayIcon(playing);
    }

    private void setPlayIcon(boolean playing) {
        playPauseButton.setImageResource(playing ? R.drawable.cf_icon_pause_l : R.drawable.cf_icon_play_l);
    }

    /**
     * Built without an explicit Looper, so it runs on the thread that creates this controller. All
     * view updates happen in its messages.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    int pos = updateProgress();
                    if (seeking == false && videoView.isPlaying()) {
                        // The delay lands the next tick on the next whole second of playback. For
                        // example, at 12340 ms it waits 1000 − 340 = 660 ms. The loop ends by
                        // itself when playback pauses or seeking starts.
                        sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000 - (pos % 1000));
                    }
                    break;
                case MSG_RETRY:
                    notifyRetry();
                    break;
            }
        }
    };

    /**
     * Returns the playback position in ms, or 0 while seeking without touching the views. The
     * duration > 0 check skips the seek bar update when the duration is not yet known, which also
     * avoids dividing by zero.
     */
    private int updateProgress() {
        if (videoView == null || seeking) {
            return 0;
        }

        int position = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        if (duration > 0) {
            long pos = 1000L * position / duration;
            seekBar.setProgress((int) pos);
        }

        int percent = videoView.getBufferPercentage();
        // The buffer percentage (0–100) is multiplied by 10 to match the seek bar's 0–1000 scale.
        seekBar.setSecondaryProgress(percent * 10);

        endTimeText.setText(formatTime(duration));
        currentTimeText.setText(formatTime(position));
        return position;
    }

    private String formatTime(int timeMs) {
        return TimeFormatter.format(timeMs);
    }

    private void resetRetryCount() {
        retryCount = MAX_RETRY_COUNT;
        LOG.log("Video initRetryCount " + retryCount);
    }

    /**
     * The count is decremented only when a listener actually received the retry.
     */
    private void notifyRetry() {
        if (retryListener != null) {
            retryListener.onRetry();
            retryCount--;
            LOG.log("Video sendRetryEvent " + retryCount);
        }
    }

    public void setRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }
}
