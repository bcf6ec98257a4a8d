package com.naver.plug.cafe.alarm;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.kaleido.KaleidoClient;
import com.naver.plug.cafe.util.Logger;
import com.naver.plug.cafe.util.RepeatingTaskScheduler;
import com.naver.plug.cafe.util.event.EventBus;
import com.naver.plug.cafe.util.realtime.RealtimeChannel;
import com.naver.plug.cafe.util.realtime.RealtimeConnection;
import com.squareup.otto.Subscribe;

import java.util.concurrent.TimeUnit;

/**
 * Singleton that runs the live-alarm timers and holds the message channel and the pending message.
 */
class LiveAlarmTimer {

    private static final Logger LOG = Logger.getLogger(LiveAlarmTimer.class.getSimpleName());

    private static LiveAlarmTimer instance = new LiveAlarmTimer();
    /**
     * Sixty thousand ms, one minute.
     */
    static int oneMinuteMs = 60000;
    private RealtimeChannel<LiveAlarmMessage> channel;
    private RepeatingTaskScheduler timer;
    private LiveAlarmMessage pendingMessage;

    private LiveAlarmTimer() {

    }

    public static LiveAlarmTimer getInstance() {
        if (instance == null) {
            instance = new LiveAlarmTimer();
        }
        return instance;
    }

    /**
     * Reads the latest channel message and passes it on through the event bus.
     */
    void refresh() {
        if (channel == null) {
            return;
        }

        LiveAlarmMessage liveAlarmMessage = channel.getLatest();
        if (liveAlarmMessage != null) {
            try {
                EventBus.post(liveAlarmMessage);
                LOG.debug(" updateLiveAlarm " + liveAlarmMessage.timestamp);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    LiveAlarmMessage getLatestMessage() {
        if (channel == null) {
            return null;
        }
        return channel.getLatest();
    }

    void start(KaleidoClient kaleidoClient) {

        // Starting again while running does nothing.
        if (timer != null || channel != null) {
            return;
        }

        attach(kaleidoClient);
        EventBus.register(this);
        resume();
        LOG.debug("startTimer");
    }

    void stop(boolean unRegisterBus) {
        if (timer == null) {
            return;
        }

        pause(true); // 방송 테스크 종료

        // Pass false to keep the bus subscription, e.g. for a later restart.
        if (unRegisterBus == true)
            EventBus.unregister(this);
        LOG.debug("stopTimer");
    }

    /**
     * Needs an attached channel; each timer is created once and dropped again by pause(boolean).
     */
    void resume() {
        if (channel == null || timer != null) {
            return;
        }

        LOG.debug("resumeTimer");
        timer = new RepeatingTaskScheduler();
        // The pending alarm is sent every 30 seconds and refreshed from the channel every 3
        // minutes.
        timer.schedule(TimeUnit.SECONDS.toMillis(30), new Runnable() {
            @Override
            public void run() {
                sendPending();
            }
        });
        timer.schedule(TimeUnit.MINUTES.toMillis(3), new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    void pause(boolean detach) {
        if (timer != null) {
            LOG.debug("pauseTimer");
            timer.cancelAll();
            timer = null;
        }

        if (detach) {
            if (channel != null) {
                detach();
                EventBus.unregister(this);
            }
        }
    }

    void attach(KaleidoClient kaleidoClient) {
        if (channel == null) {
            LOG.debug("attach message");
            channel = createChannel(kaleidoClient);
            channel.attach();
        }
    }

    void detach() {
        if (channel != null) {
            LOG.debug("detach message");
            channel.detach();
            channel = null;
        }
    }

    /**
     * Old messages on the channel cause a refresh; new ones are only logged.
     */
    private RealtimeChannel<LiveAlarmMessage> createChannel(KaleidoClient kaleidoClient) {
        return new RealtimeChannel<LiveAlarmMessage>(kaleidoClient, channelKey("streamingPush"), LiveAlarmMessage.class) {
            @Override
            public void onDetached() {

            }

            @Override
            public void onReceive(LiveAlarmMessage message, boolean isOld) {
                if (message == null) {
                    return;
                }
                if (message != null && isOld == true) {
                    LiveAlarmTimer.this.refresh();
                }
                LOG.debug("LiveAlarm onReceiveData message" + message.timestamp + " " + message.nickName + " " + message.isFirst + " " + message.title);
            }
        };
    }

    // channel key: "<glink|plug>:<channel>:<cafe id>"
    private String channelKey(String channel) {
        // The cafe id comes from GlinkConfig; GlinkConfig.isGlobal() chooses the prefix.
        final String cafeId = String.valueOf(GlinkConfig.getCafeId());
        final String prefix = GlinkConfig.isGlobal() ? "glink:" : "plug:";
        return prefix + channel + ":" + cafeId;
    }

    private void sendPending() {

        if (channel == null) return;

        // The pending message is dropped when the streaming check isSdkVersionSupported() fails,
        // so it is not resent.
        if (pendingMessage == null || !com.naver.plug.cafe.ui.streaming.StreamingManager.isSdkVersionSupported()) {
            pendingMessage = null;
            return;
        }

        if (pendingMessage == null) {
            return;
        }

        LiveAlarmMessage clone = pendingMessage.clone();
        LOG.debug("sendLiveAlarm");
        if (channel != null) {
            channel.send(clone);
        }
    }

    public void send(LiveAlarmMessage pendingMessage) {
        this.pendingMessage = pendingMessage;
        sendPending();
    }

    @Subscribe
    public void onConnectionEvent(RealtimeConnection.ConnectionEvent event) {
        if (event == null) {
            return;
        }

        LOG.debug("reconnectKaleido " + event.closed);
        // A true flag detaches the channel; false attaches it again with the client from the
        // event.
        if (event.closed) {
            LiveAlarmTimer.getInstance().detach();
        } else {
            LiveAlarmTimer.getInstance().attach(event.client);
        }
    }

}
