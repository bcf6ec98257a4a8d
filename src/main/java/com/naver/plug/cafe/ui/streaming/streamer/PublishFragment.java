/*
 * Runs the streamer side of a live broadcast and owns a headless PublisherFragment, the
 * StreamSession and a DelayedTaskScheduler. prepareStreaming hands settings to a StreamStarter,
 * which requests a stream key, starts publishing, creates the streaming on the server, then calls
 * startStreaming and opens the camera, widget and chat overlays. A failure at any step stops
 * streaming and brings the widget back. While streaming, two scheduled tasks update the elapsed
 * time and poll the server for status and viewer count. Polling stops on pause and restarts on
 * resume, and a stop or error status from a poll ends the stream.
 */
package com.naver.plug.cafe.ui.streaming.streamer;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.naver.glink.android.sdk.Glink;
import com.naver.plug.cafe.alarm.LiveAlarmMessage;
import com.naver.plug.cafe.api.streaming.StreamingApi;
import com.naver.plug.cafe.api.streaming.StreamingBodyBuilder;
import com.naver.plug.cafe.api.streaming.StreamingCreateResponse;
import com.naver.plug.cafe.api.streaming.StreamingKeyResponse;
import com.naver.plug.cafe.api.streaming.StreamingPollingResponse;
import com.naver.plug.cafe.ui.AlertDialogFragmentView;
import com.naver.plug.cafe.ui.main.MainController;
import com.naver.plug.cafe.ui.parent.drag.ResumeTrackingFragment;
import com.naver.plug.cafe.ui.streaming.StreamingManager;
import com.naver.plug.cafe.ui.streaming.chat.StreamSession;
import com.naver.plug.cafe.ui.streaming.publish.PublisherFragment;
import com.naver.plug.cafe.ui.streaming.publish.publisher.PublisherConfigure;
import com.naver.plug.cafe.ui.widget.progress.ProgressIndicator;
import com.naver.plug.cafe.util.ConnectionUtils;
import com.naver.plug.cafe.util.DelayedTaskScheduler;
import com.naver.plug.cafe.util.Logger;
import com.naver.plug.cafe.util.event.EventBus;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;

import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PublishFragment extends ResumeTrackingFragment {

    private static final String TAG = "publish-fragment";

    private static final Logger LOG = Logger.getLogger(PublishFragment.class.getSimpleName());

    private DelayedTaskScheduler scheduler;

    private PublisherFragment publisher;

    private StreamerSettings settings;

    private StreamSession streamSession;

    public static PublishFragment newInstance() {
        return new PublishFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated fragment does not resume a stream: it asks StreamingManager to stop
        // streaming and skips creating the scheduler and publisher.
        if (savedInstanceState != null) {
            StreamingManager.stopStreaming(getFragmentManager());
            return;
        }

        scheduler = new DelayedTaskScheduler();

        publisher = PublisherFragment.newInstance();
        // The publisher has no view and is added by tag only, inside this fragment's child
        // manager.
        getChildFragmentManager().beginTransaction().add(publisher, TAG).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a running stream is paused and resumed; before startStreaming or after
        // stopStreaming these calls do nothing.
        if (isStreaming()) {
            publisher.resume();
            startPolling();
        }
    }

    @Override
    public void onPause() {
        if (isStreaming()) {
            stopPolling();
            publisher.pause();
        }
        super.onPause();
    }

    private boolean isStreaming() {
        // All three conditions must hold. stopStreaming clears streamSession without resetting the
        // settings flag, so after a stop this turns false through the session check.
        return settings != null && settings.isStreaming() && streamSession != null;
    }

    public void publish(PublisherConfigure configure, PublisherFragment.PublisherCallback callback) {
        publisher.publish(configure, callback);
    }

    public void startStreaming(@NonNull StreamerSettings settings) {
        // Order matters: settings must be stored and flagged before polling starts, because both
        // polling tasks read them.
        LOG.debug("startedStreaming", new Object[0]);
        this.settings = settings;
        this.settings.setStreaming(true);

        streamSession = new StreamSession(getActivity(), this.settings.streamingId, true);
        streamSession.start();

        startPolling();

        // While streaming, touching outside the plug dialog cancels it; stopStreaming switches
        // this back off.
        if (MainController.current() != null && MainController.current().getPlugDialog() != null) {
            MainController.current().getPlugDialog().setCanceledOnTouchOutside(true);
        }
    }

    private void startPolling() {
        // Cancelling first keeps repeated calls, such as one on each onResume, from leaving
        // earlier tasks queued beside the new ones.
        stopPolling();

        scheduler.schedule(TimeUnit.SECONDS.toMillis(1), new Runnable() {
            // The clock starts when the task is created, so the first run counts time since
            // scheduling and each later run counts time since the previous run. For example, runs
            // at 1010 ms and 2030 ms after creation add 1010 ms and then 1020 ms.
            long lastTime = System.currentTimeMillis();

            @Override
            public void run() {
                settings.addElapsedMillis(elapsedSinceLastTick());
                // The formatted total is broadcast as an ElapsedTimeEvent for whichever view shows
                // the stream timer.
                EventBus.post(new ElapsedTimeEvent(settings.getElapsedText()));
            }

            private long elapsedSinceLastTick() {
                long elapsed = System.currentTimeMillis() - lastTime;
                lastTime = System.currentTimeMillis();
                return elapsed;
            }
        });

        scheduler.schedule(TimeUnit.SECONDS.toMillis(10), new Runnable() {
            @Override
            public void run() {
                // The poll body carries the live id, and the response returns a viewer count along
                // with the stream status.
                String count = StreamingBodyBuilder.create().withCount(settings.liveId).toJson();
                Request request = StreamingApi.polling(settings.streamingId, count);
                request.execute(getActivity(), new RequestListener() {
                    @Override
                    public void onSuccess(@NonNull Response response) {
                        handleResponse((StreamingPollingResponse) response);
                    }

                    private void handleResponse(@NonNull StreamingPollingResponse response) {
                        handlePollingResponse(response);

                    }
                });
            }
        });
    }

    private void stopPolling() {
        scheduler.cancelAll();
    }

    private void handlePollingResponse(StreamingPollingResponse response) {
        StreamingPollingResponse.StreamingStat streamingStatus = response.streamingStatus;
        if (streamingStatus != null) {
            // A null status skips this switch, but the viewer count below is still applied.
            switch (streamingStatus.status()) {
                // The server ended or dropped the stream. After a toast, the local stream and the
                // streaming screens are stopped, and the upload screen opens only when the elapsed
                // time reached the server's active-time threshold.
                case STOP:
                case PUBLISH_DROPPED:
                    Toast.makeText(getActivity(), streamingStatus.message, Toast.LENGTH_LONG).show();
                    stopStreaming();
                    StreamingManager.stopStreaming(getFragmentManager());
                    if (settings.isActiveTimeReached()) {
                        StreamingManager.showStreamingUpload(getActivity(), settings);
                    }
                    break;
                case VOD_GENERATE_FAILED:
                case BLOCK_STREAMING:
                case BLOCK_VIDEO:
                case INVALID_KEY_FRAME_INTERVAL:
                    // For these statuses the local stream stops at once, but the streaming screens
                    // close only when the user taps the alert.
                    AlertDialogFragmentView.builder(getActivity(), streamingStatus.message)
                            .setOnClickListener(new AlertDialogFragmentView.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    StreamingManager.stopStreaming(getFragmentManager());
                                }
                            })
                            .show();
                    stopStreaming();
                    break;
                default:
                    break;
            }
        }

        StreamingPollingResponse.Count count = response.count;
        // After either stopping case above, streamSession is null, so a count that arrives in the
        // same response is ignored.
        if (count != null && streamSession != null) {
            streamSession.updateViewerCount(count.cv);
        }
    }

    void stopStreaming() {
        LOG.debug("stopStreaming", new Object[0]);
        // Stops the publisher, then the session and polling. The session is nulled so isStreaming
        // turns false and later polls cannot update it.
        publisher.stop();

        if (streamSession != null) {
            streamSession.stop();
            streamSession = null;
        }

        stopPolling();

        if (MainController.current() != null && MainController.current().getPlugDialog() != null) {
            MainController.current().getPlugDialog().setCanceledOnTouchOutside(false);
        }

    }

    public StreamerSettings getSettings() {
        return settings;
    }

    public StreamSession getStreamSession() {
        return streamSession;
    }

    void prepareStreaming(@NonNull final StreamerSettings settings) {
        final StreamStarter streamStarter = new StreamStarter(settings);
        streamStarter.requestStreamKey();
    }

    /**
     * Drives one start attempt, with each step triggered by the previous callback: key request,
     * publish, server creation, then finishStreaming. As the publisher callback it also receives
     * the publish start or failure.
     */
    private class StreamStarter implements PublisherFragment.PublisherCallback {

        private final ProgressIndicator progress = new ProgressIndicator();

        private final StreamerSettings settings;

        StreamStarter(@NonNull StreamerSettings settings) {
            this.settings = settings;
        }

        void requestStreamKey() {
            // Hides the main plug screen before the start sequence begins.
            MainController.setVisible(false);
            // The progress indicator is shown only when there is no connection; finishStreaming
            // and handleError both hide it.
            if (!ConnectionUtils.isConnected()) {
                progress.show(getActivity());
            }

            final Request request = StreamingApi.issueStreamingKey();
            request.execute(getActivity(), new RequestListener() {
                @Override
                public void onSuccess(@NonNull Response response) {
                    handleStreamKey((StreamingKeyResponse) response);
                }

                void handleStreamKey(@NonNull StreamingKeyResponse response) {
                    // The key, URL and streaming id must be in settings before PublisherConfigure
                    // is built from them.
                    settings.applyStreamingKey(response);
                    publish(new PublisherConfigure(settings), StreamStarter.this);
                }

                @Override
                public void onFailure(@NonNull PlugError error) {
                    handleError(error);
                }
            });
        }

        @Override
        public void onPublishStarted() {
            final Request request = StreamingApi.createStreaming(settings);
            request.execute(getActivity(), new RequestListener() {
                @Override
                public void onSuccess(@NonNull Response response) {
                    handleCreateResponse((StreamingCreateResponse) response);
                }

                void handleCreateResponse(@NonNull StreamingCreateResponse response) {
                    settings.liveId = response.liveId;
                    settings.linkUrl = response.linkUrl;
                    // finishStreaming runs before the live alarm is sent, so the alarm goes out
                    // after local streaming and the overlays are set up.
                    finishStreaming();
                    LiveAlarmMessage message = new LiveAlarmMessage(response.nickName, settings.settingsBlank, true,
                            String.valueOf(System.currentTimeMillis()));
                    com.naver.plug.cafe.alarm.LiveAlarm.send(message);
                }

                @Override
                public void onFailure(@NonNull PlugError error) {
                    handleError(error);
                }
            });
        }

        @Override
        public void onPublishFailed() {
            // A publisher failure carries no PlugError, so the shared error path runs without a
            // toast.
            handleError(null);
        }

        private void finishStreaming() {
            // startStreaming flags the settings and starts the session and polling. After that the
            // setting screen is dismissed and the overlays are shown, the self camera only when
            // cameraOn.
            startStreaming(settings);

            StreamingManager.dismissStreamerSetting(getFragmentManager());
            if (settings.cameraOn) {
                StreamingManager.showSelfCamera(getFragmentManager());
            }
            StreamingManager.showStreamerWidget(getFragmentManager(), settings.streamingId);
            StreamingManager.showChatting(getFragmentManager(), settings.streamingId);

            progress.hide();
        }

        private void handleError(@Nullable PlugError error) {
            // Every failing step ends the same way: streaming is stopped, the widget restarted,
            // and the server's message shown when there is one.
            StreamingManager.stopStreaming(getFragmentManager());
            Glink.startWidget(getActivity());

            if (error != null) {
                Toast.makeText(getActivity(), error.errorMessage, Toast.LENGTH_LONG).show();
            }
            progress.hide();
        }

    }

    /**
     * Carries the formatted elapsed time from the timer task to its subscribers.
     */
    static class ElapsedTimeEvent {

        final String text;

        ElapsedTimeEvent(String text) {
            this.text = text;
        }

    }

}
