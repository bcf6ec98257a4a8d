package com.netease.messiah;

import android.content.Intent;
import android.os.Looper;

import backend.Backend;
import backend.LiveMessageRoutes;

import com.netease.game.MessiahNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CCLiveTest.ShadowCCLive.class)
public class CCLiveTest {
    /** Records what reaches the engine. */
    @Implements(CCLive.class)
    public static class ShadowCCLive {
        /**
         * Static and shared: the stream test reads index 0 before its first clear, so nothing may
         * be recorded here before it.
         */
        static final List<String> notices = new ArrayList<>();

        @Implementation
        protected static void OnNotify(String msg) {
            notices.add(msg);
        }

        @Implementation
        protected static void OnVbrsUpdate(String vbrs, String defaultVBR) {
            notices.add("vbrs:" + vbrs + ":" + defaultVBR);
        }
    }

    /**
     * Messages fetched but not yet matched; a later await can match one fetched during an earlier
     * one.
     */
    private final List<String> seen = new ArrayList<>();

    @Test
    public void relaysSubscribedGroupsAndReconnects() throws Exception {
        Backend.start();
        Robolectric.buildActivity(MessiahNativeActivity.class, new Intent()).setup();
        CCLive live = CCLive.getInstance();
        // -1 for text that is not JSON, -2 for a command it does not take.
        assertEquals(-1, live.ControlLiveMsg("{not json", 1));
        assertEquals(-2, live.ControlLiveMsg("{\"cmd\":\"publish\"}", 1));

        // The shipped setting names the backend's address lookup.
        live.ControlLiveMsg("{\"cmd\":\"regist\",\"info\":{\"uid\":7}}", 1);
        live.ControlLiveMsg("{\"cmd\":\"sub\",\"groups\":[\"room1\"]}", 2);
        await(live, "\"cmd\":\"sub\",\"code\":\"OK\"");
        LiveMessageRoutes.publish("room1", "hello");
        await(live, "hello");

        // A dropped connection with no address answer: the client reports both and retries.
        live.ControlLiveMsg("{\"cmd\":\"config-http\",\"address\":\"http://127.0.0.1:1/v1/distroommsg/serviceip\"}", 0);
        LiveMessageRoutes.dropAll();
        await(live, "\"code\":\"DISCONNECT\"");
        await(live, "http_error");
        // Pointing back at the backend lets the retry connect and subscribe room1 again with no
        // new sub command.
        live.ControlLiveMsg("{\"cmd\":\"config-http\",\"address\":\"http://127.0.0.1:" + Backend.PORT + "/v1/distroommsg/serviceip\"}", 0);
        await(live, "\"cmd\":\"sub\",\"code\":\"OK\"");
        // publish returns how many receivers got the message: 1 here, 0 after unsub.
        assertEquals(1, LiveMessageRoutes.publish("room1", "again"));
        await(live, "again");

        live.ControlLiveMsg("{\"cmd\":\"unsub\",\"groups\":[\"room1\"]}", 3);
        await(live, "\"cmd\":\"unsub\"");
        assertEquals(0, LiveMessageRoutes.publish("room1", "gone"));
    }

    @Test
    public void streamControlNotifiesEngine() throws Exception {
        Robolectric.buildActivity(MessiahNativeActivity.class, new Intent()).setup();
        CCLive live = CCLive.getInstance();
        List<String> notices = ShadowCCLive.notices;
        assertFalse(live.IsSupportHardDec());
        assertEquals(1, live.StartLive("http://127.0.0.1/live", "127.0.0.1", "high", "s1", "", "", 7L, 3, 0, false));
        // A second identical start while the first runs returns 0.
        assertEquals(0, live.StartLive("http://127.0.0.1/live", "127.0.0.1", "high", "s1", "", "", 7L, 3, 0, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("vbrs:high:high", notices.get(0));
        assertEquals("android:netfree:0", notices.get(1));
        assertTrue(notices.get(2).startsWith("android:url:{"));
        assertTrue(CCLive.updated);
        live.UpdateFrame();
        // A frame sets updated and UpdateFrame clears it.
        assertFalse(CCLive.updated);
        live.StopLive();

        File video = File.createTempFile("video", ".mp4");
        live.SetLoopCount(3);
        notices.clear();
        assertEquals(1, live.StartLiveWithLocalVideo(video.getPath(), 3, false));
        live.Pause(1);
        shadowOf(Looper.getMainLooper()).idle();
        // While paused, no notice reaches the engine.
        assertTrue(notices.isEmpty());
        live.Pause(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("android:finish:1"), notices);
        live.StopLive();

        notices.clear();
        live.StartLiveWithLocalVideo(video.getPath() + ".missing", 3, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("android:error:1:-1004"), notices);
        live.StopLive();
    }

    /**
     * Up to 1000 rounds, each a 20 ms real sleep plus 100 ms of Robolectric time: about 20 s of
     * wall time, 100 s on the looper clock.
     */
    private void await(CCLive live, String part) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            for (Object m : live.FetchMessage()) {
                seen.add((String) m);
            }
            // removeIf drops every match, not only the first, so a repeated message must arrive
            // again to satisfy a later await.
            if (seen.removeIf(m -> m.contains(part))) {
                return;
            }
            Thread.sleep(20);
            // Delayed posts (the reconnect, the heartbeat) wait on Robolectric's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError("no message with " + part + " in " + seen);
    }
}
