package com.netease.insightar.hardware;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;

import com.netease.insightar.callback.InsightARInputCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera below API 22: it opens the back camera, its preview frames reach the input, and it closes. */
@RunWith(RobolectricTestRunner.class)
public class Camera1ControllerTest {
    @Test
    public void opensStreamsAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // The controller's later open must see this angle, so the test relies on Robolectric
        // keeping parameters for camera id 0 after release.
        Camera device = Camera.open(0); // Robolectric's camera has no view angle: give it one
        Camera.Parameters params = device.getParameters();
        params.set("horizontal-view-angle", "60");
        device.setParameters(params);
        device.release();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        List<String> input = new ArrayList<>();
        Camera1Controller controller = new Camera1Controller();
        // The proxy records each callback's method name and returns null, which suits void
        // methods; a callback with a primitive return type would fail on that null.
        controller.setInputCallback((InsightARInputCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {InsightARInputCallback.class}, (proxy, method, args) -> input.add(method.getName()) ? null : null));

        assertEquals(0, controller.open(app, 640, 480, false));
        assertEquals(CameraController.STATE_RUNNING, controller.getState());
        assertEquals(60f, controller.getFieldOfView(), 0f);
        Camera camera = ReflectionHelpers.getField(controller, "camera");
        // 640 * 480 * 3 / 2 = 460800 bytes, one 640x480 frame at 12 bits per pixel.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        // Exactly one open and one frame, in that order, and nothing else before close.
        assertEquals(List.of("onCameraOpened", "onPreviewData"), input);

        assertEquals(1, controller.close());
        assertTrue(shadowOf(camera).isReleased());
    }
}
