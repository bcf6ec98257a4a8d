package com.taltevel.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.taltevel.helper.utils.Define;
import com.taltevel.helper.utils.SplashView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OKGameLauncherActivityTest {
    private static final String GAME = "com.netease.game.MessiahNativeActivity";

    @Test
    public void splashThenGameActivityWithStartLink() {
        Intent launch = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("aligames://gamecenter/startapp?x=1"));
        // setup() runs the lifecycle through resume, so the splash is on screen.
        Activity launcher = Robolectric.buildActivity(OKGameLauncherActivity.class, launch).setup().get();

        assertTrue(launcher.findViewById(android.R.id.content) instanceof android.view.ViewGroup);
        assertTrue(((android.view.ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0) instanceof SplashView);
        // Nothing is started while the splash shows.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // The splash must end within two seconds of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(GAME, next.getComponent().getClassName());
        // The start link is passed on under both extras.
        assertEquals("aligames://gamecenter/startapp?x=1", next.getStringExtra("uc_data"));
        assertEquals("aligames://gamecenter/startapp?x=1", next.getStringExtra("data"));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void relaunchIsForwardedToGameMain() {
        Intent relaunch = new Intent().setFlags(0x30000000).putExtra("push", "1");
        // create() alone is enough: a relaunch is forwarded and finished in onCreate, with no
        // splash.
        Activity launcher = Robolectric.buildActivity(OKGameLauncherActivity.class, relaunch).create().get();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(GAME, next.getComponent().getClassName());
        // Exactly REORDER_TO_FRONT; the flags of the relaunch intent are not passed on.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, next.getFlags());
        assertEquals("1", next.getStringExtra("push"));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void relaunchWithoutGameMainResourceLogsAndFinishes() {
        byte last = Define.gameMainName[Define.gameMainName.length - 1];
        // Changing the last byte of the shared name makes the game main lookup fail; it is
        // restored in finally because the array is static and used by other tests.
        Define.gameMainName[Define.gameMainName.length - 1] = '_';
        try {
            Intent relaunch = new Intent().setFlags(0x30000000).putExtra("push", "1");
            Activity launcher = Robolectric.buildActivity(OKGameLauncherActivity.class, relaunch).create().get();

            assertNull(shadowOf(launcher).getNextStartedActivity());
            assertTrue(launcher.isFinishing());
            assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.ERROR
                    && l.msg.contains("Need GameMainActivity tag")));
        } finally {
            Define.gameMainName[Define.gameMainName.length - 1] = last;
        }
    }
}
