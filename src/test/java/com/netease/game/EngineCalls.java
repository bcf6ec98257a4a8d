package com.netease.game;

import com.netease.messiah.Photo;
import com.netease.messiah.Platform;
import com.netease.messiah.Social;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Records what the Java side hands to the engine through its native callbacks. */
public class EngineCalls {
    /**
     * Static and shared by every shadow. Nothing in this class clears it, so entries stay until a
     * test empties it.
     */
    public static final List<String> calls = new ArrayList<>();

    /**
     * Robolectric runs these bodies in place of the engine's static methods, so tests can read the
     * arguments as strings.
     */
    @Implements(Platform.class)
    public static class ShadowPlatform {
        @Implementation
        protected static void OnRequestPermissionsResult(String result, int status) {
            // Each entry is the method name and its arguments, separated by single spaces. A null
            // argument appears as "null" through string concatenation.
            calls.add("OnRequestPermissionsResult " + result + " " + status);
        }

        @Implementation
        protected static void OnPatcherAlert(int canceled) {
            calls.add("OnPatcherAlert " + canceled);
        }

        @Implementation
        protected static void OnPatcherRepair() {
            calls.add("OnPatcherRepair");
        }

        @Implementation
        protected static void OnVideoPlayEnd(String url) {
            calls.add("OnVideoPlayEnd " + url);
        }

        @Implementation
        protected static void OnInputFinish(String text) {
            calls.add("OnInputFinish " + text);
        }

        @Implementation
        protected static void OnFileUnzipped(String path, boolean success) {
            calls.add("OnFileUnzipped " + path + " " + success);
        }

        @Implementation
        protected static void Exit() {
            calls.add("Exit");
        }
    }

    @Implements(Social.class)
    public static class ShadowSocial {
        /**
         * appType, status and errorMsg are recorded in call order, so a check must match that
         * order.
         */
        @Implementation
        protected static void NativeOnShareEnd(int appType, int status, String errorMsg) {
            calls.add("NativeOnShareEnd " + appType + " " + status + " " + errorMsg);
        }
    }

    @Implements(Photo.class)
    public static class ShadowPhoto {
        @Implementation
        protected static void OnGetPhotoPathCallback(String path, int width, int height) {
            // The path, width and height each appear as they were passed.
            calls.add("OnGetPhotoPathCallback " + path + " " + width + " " + height);
        }
    }
}
