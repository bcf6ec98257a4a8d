package com.naver.plug.cafe.alarm;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.kaleido.KaleidoClient;
import com.naver.plug.cafe.util.RepeatingTaskScheduler;
import com.naver.plug.cafe.util.Logger;
import com.naver.plug.cafe.util.event.EventBus;
import com.naver.plug.cafe.util.realtime.RealtimeChannel;
import com.naver.plug.cafe.util.realtime.RealtimeConnection;
import com.squareup.otto.Subscribe;

import java.util.concurrent.TimeUnit;

/**
 * Singleton that runs the live-alarm timers and holds the message channel; e is the channel, d the
 * timer, f the pending message.
 */
class a {

    private static final Logger b_3 = Logger.getLogger(a.class.getSimpleName());

    private static a c_3 = new a();
    /**
     * Sixty thousand ms, one minute.
     */
    static int a_4 = 60000;
    private RealtimeChannel<LiveAlarmMessage> e;
    private RepeatingTaskScheduler d;
    private LiveAlarmMessage f;

    private a() {

    }

    public static a a() {
        if (c_3 == null) {
            c_3 = new a();
        }
        return c_3;
    }

    /**
     * Reads the latest channel message and passes it on through the event bus.
     */
    void b() {
        if (e == null) {
            return;
        }

        LiveAlarmMessage liveAlarmMessage = e.getLatest();
        if (liveAlarmMessage != null) {
            try {
                EventBus.post(liveAlarmMessage);
                b_3.debug(" updateLiveAlarm " + liveAlarmMessage.timestamp);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    LiveAlarmMessage c() {
        if (e == null) {
            return null;
        }
        return e.getLatest();
    }

    void a(KaleidoClient kaleidoClient) {

        // Starting again while running does nothing.
        if (d != null || e != null) {
            return;
        }

        b(kaleidoClient);
        EventBus.register(this);
        d();
        b_3.debug("startTimer");
    }

    void a(boolean unRegisterBus) {
        if (d == null) {
            return;
        }

        b(true); // 방송 테스크 종료

        // Pass false to keep the bus subscription, e.g. for a later restart.
        if (unRegisterBus == true)
            EventBus.unregister(this);
        b_3.debug("stopTimer");
    }

    /**
     * Needs an attached channel; each timer is created once and dropped again by b(boolean).
     */
    void d() {
        if (e == null || d != null) {
            return;
        }

        b_3.debug("resumeTimer");
        d = new RepeatingTaskScheduler();
        // The pending alarm is sent every 30 seconds and refreshed from the channel every 3
        // minutes.
        d.schedule(TimeUnit.SECONDS.toMillis(30), new Runnable() {
            @Override
            public void run() {
                g();
            }
        });
        d.schedule(TimeUnit.MINUTES.toMillis(3), new Runnable() {
            @Override
            public void run() {
                b();
            }
        });
    }

    void b(boolean detach) {
        if (d != null) {
            b_3.debug("pauseTimer");
            d.cancelAll();
            d = null;
        }

        if (detach) {
            if (e != null) {
                e();
                EventBus.unregister(this);
            }
        }
    }

    void b(KaleidoClient kaleidoClient) {
        if (e == null) {
            b_3.debug("attach message");
            e = c(kaleidoClient);
            e.attach();
        }
    }

    void e() {
        if (e != null) {
            b_3.debug("detach message");
            e.detach();
            e = null;
        }
    }

    /**
     * Old messages on the channel cause a refresh; new ones are only logged.
     */
    private RealtimeChannel<LiveAlarmMessage> c(KaleidoClient kaleidoClient) {
        return new RealtimeChannel<LiveAlarmMessage>(kaleidoClient, a("streamingPush"), LiveAlarmMessage.class) {
            @Override
            public void onDetached() {

            }

            @Override
            public void onReceive(LiveAlarmMessage message, boolean isOld) {
                if (message == null) {
                    return;
                }
                if (message != null && isOld == true) {
                    a.this.b();
                }
                b_3.debug("LiveAlarm onReceiveData message" + message.timestamp + " " + message.nickName + " " + message.isFirst + " " + message.title);
            }
        };
    }

    // channel key: "<glink|plug>:<channel>:<cafe id>"
    private String a(String channel) {
        // The cafe id comes from one of two configs, chosen by c.k().
        final String cafeId = String.valueOf(GlinkConfig.getCafeId());
        final String prefix = GlinkConfig.isGlobal() ? "glink:" : "plug:";
        return prefix + channel + ":" + cafeId;
    }

    private void g() {

        if (e == null) return;

        // The pending message is dropped when the streaming check for c.r() fails, so it is not
        // resent.
        if (f == null || !com.naver.plug.cafe.ui.streaming.StreamingManager.isSdkVersionSupported()) {
            f = null;
            return;
        }

        if (f == null) {
            return;
        }

        LiveAlarmMessage clone = f.clone();
        b_3.debug("sendLiveAlarm");
        if (e != null) {
            e.send(clone);
        }
    }

    public void a(LiveAlarmMessage pendingMessage) {
        this.f = pendingMessage;
        g();
    }

    @Subscribe
    public void a(RealtimeConnection.ConnectionEvent event) {
        if (event == null) {
            return;
        }

        b_3.debug("reconnectKaleido " + event.closed);
        // A true flag detaches the channel; false attaches it again with the client from the
        // event.
        if (event.closed) {
            a.a().e();
        } else {
            a.a().b(event.client);
        }
    }

}
