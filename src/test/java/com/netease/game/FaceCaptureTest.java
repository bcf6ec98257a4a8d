package com.netease.game;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

import com.netease.messiah.FaceCapture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.JavaCameraView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shadow below stands in for the native UpdateImage, so frames are counted here and never
 * reach native code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceCaptureTest.ShadowFaceCapture.class)
public class FaceCaptureTest {
    /** Records the frames that reach the engine. */
    @Implements(FaceCapture.class)
    public static class ShadowFaceCapture {
        /**
         * Static and shared by every test in the class, so a test clears it before any frame can
         * arrive.
         */
        static final List<Long> frames = new ArrayList<>();

        @Implementation
        protected static void UpdateImage(long matAddrRgba, int rotation) {
            frames.add(matAddrRgba);
        }
    }

    @Test
    public void frontCameraFramesReachEngine() {
        // The back camera is id 0 and the front is id 1, so an opened id of 1 shows the front
        // camera was picked rather than the first one.
        Camera.CameraInfo back = new Camera.CameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // Granted before the activity is built; without it StartFaceCapture returns -1, as the
        // second test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowFaceCapture.frames.clear();
        Activity game = Robolectric.buildActivity(MessiahNativeActivity.class, new Intent()).setup().get();
        FaceCapture capture = FaceCapture.getInstance();

        assertEquals(0, capture.StartFaceCapture());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        JavaCameraView view = cameraView(game);
        // Read from the view's private field "camera"; renaming that field breaks this test at run
        // time, not at compile time.
        Camera camera = ReflectionHelpers.getField(view, "camera");
        // 640 * 480 * 3 / 2 = 460800 bytes, one 640x480 YUV 4:2:0 frame at 12 bits per pixel.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        assertEquals(1, ShadowFaceCapture.frames.size());
        assertNotEquals(0L, (long) ShadowFaceCapture.frames.get(0));
        capture.hideCamera();
        assertEquals(View.GONE, view.getVisibility());
        capture.showCamera();
        assertEquals(View.VISIBLE, view.getVisibility());

        assertEquals(0, capture.StopFaceCapture());
        assertTrue(shadowOf(camera).isReleased());
        // Stopping removes the view from the content layout, not only hides it.
        assertEquals(null, cameraView(game));
    }

    @Test
    public void refusedCameraPermissionStartsNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        MessiahNativeActivity game = Robolectric.buildActivity(MessiahNativeActivity.class, new Intent()).setup().get();

        MessiahNativeActivity.requestPermission("CAMERA");
        assertEquals(Manifest.permission.CAMERA, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 3 is the one requestPermission uses.
        game.onRequestPermissionsResult(3, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(-1, FaceCapture.getInstance().StartFaceCapture());
        assertEquals(null, cameraView(game));
    }

    /**
     * Only direct children of the content view are searched; returns null when none is a
     * JavaCameraView.
     */
    private static JavaCameraView cameraView(Activity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof JavaCameraView) {
                return (JavaCameraView) content.getChildAt(i);
            }
        }
        return null;
    }
}
