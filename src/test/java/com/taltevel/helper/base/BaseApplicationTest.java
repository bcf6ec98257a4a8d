package com.taltevel.helper.base;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.taltevel.helper.utils.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {
    @Test
    public void createReadsMetaDataAndShippedConfig() {
        // These are set when Robolectric creates the application, before the test method runs.
        assertEquals("G51", User.gameId);
        assertEquals("google", User.channelId);
        assertEquals("1", BaseApplication.okconfig.getProperty("print.mode"));
        assertEquals(1, BaseApplication.getBaseApplication().getPrintMode(BaseApplication.getBaseApplication()));
    }

    @Test
    public void missingConfigGivesModeOneAndWarns() {
        BaseApplication app = BaseApplication.getBaseApplication();
        ContextWrapper noConfig = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                // The system assets have no ok_config.cfg, so reading it fails.
                return Resources.getSystem().getAssets();
            }
        };
        // Mode 1 is the fallback for a missing file, the same value the shipped config gives.
        assertEquals(1, app.getPrintMode(noConfig));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.WARN
                && l.msg.contains("Not exist ok_config.cfg")));
    }
}
