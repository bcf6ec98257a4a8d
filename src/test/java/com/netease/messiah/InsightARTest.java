package com.netease.messiah;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.util.Size;
import android.util.SizeF;

import com.netease.game.MessiahNativeActivity;
import com.netease.insightar.InsightARSession;
import com.netease.insightar.ar.InsightARAnchorData;
import com.netease.insightar.ar.InsightARCameraBuffer;
import com.netease.insightar.ar.InsightARResult;
import com.netease.insightar.hardware.CameraController;
import com.standardar.common.Capability;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InsightARTest.Engine.class, InsightARTest.AREngine.class, InsightARTest.Frames.class,
        InsightARTest.CaptureSession.class})
public class InsightARTest {
    static final List<String> calls = new ArrayList<>();
    static InsightARSession session;
    static InsightARAnchorData hit;

    /** The game engine's side of InsightAR: the config path it hands out, and what reaches it. */
    @Implements(InsightAR.class)
    public static class Engine {
        @Implementation
        protected static void NativeRegisterClass() { calls.add("register"); }
        @Implementation
        protected static String GetConfigPath() { return "ar/config.json"; }
        @Implementation
        protected static void InitCameraInfoWithFWH(float fov, int w, int h) { calls.add("cameraInfo " + w + "x" + h); }
        @Implementation
        protected static void UpdateCameraInfoInsight(ByteBuffer image, float fx, float fy, float cx, float cy, float x, float y, float z) {
            calls.add("camera " + image.capacity() + " " + fx + " " + z);
        }
        @Implementation
        protected static void AnchorAdded(float x, float y, float z) { calls.add("anchorAdded " + x); }
        @Implementation
        protected static void AnchorUpdate(float x, float y, float z) { calls.add("anchorUpdate " + x); }
    }

    /** The AR engine library's side of the session: what reaches its input; on stop it stops the camera and sensors. */
    @Implements(InsightARSession.class)
    public static class AREngine {
        @Implementation
        protected void iarInitNative(Context c, Object self, String path, boolean asset) { session = (InsightARSession) self; calls.add("init " + path); }
        @Implementation
        protected void iarResetNative(String path) { calls.add("reset " + path); }
        @Implementation
        protected void iarStopNative() { calls.add("stop"); engine("stopCamera"); engine("stopIMU"); }
        @Implementation
        protected void onCameraOpenedNative(float fov, int w, int h, int pw, int ph) { calls.add("opened " + w + "x" + h); }
        @Implementation
        protected void onFrameDataNative(byte[] buffer, double time) { calls.add("frame " + buffer.length); }
        @Implementation
        protected void onCameraErrorNative(int code) { calls.add("cameraError " + code); }
        @Implementation
        protected void onSensorStartedNative() { calls.add("sensors"); }
        @Implementation
        protected void onIMUDataNative(int type, double[] values, double time) { calls.add("imu " + type); }
        @Implementation
        protected static InsightARAnchorData iarGetLastHitTestNative(float u, float v) { return hit; }
    }

    /** The camera's frames: each one a 640x480 YUV image. */
    @Implements(ImageReader.class)
    public static class Frames extends ShadowImageReader {
        @Implementation
        protected Image acquireNextImage() {
            return new Image() {
                public int getFormat() { return ImageFormat.YUV_420_888; }
                public int getWidth() { return 640; }
                public int getHeight() { return 480; }
                public long getTimestamp() { return 1; }
                public int getTransform() { return 0; }
                public int getScalingMode() { return 0; }
                public Plane[] getPlanes() { return new Plane[] {plane(640 * 480, 1), plane(640 * 240, 2), plane(640 * 240, 2)}; }
                public void close() { }
            };
        }

        static Image.Plane plane(int size, int stride) {
            return new Image.Plane() {
                public int getRowStride() { return 640; }
                public int getPixelStride() { return stride; }
                public ByteBuffer getBuffer() { return ByteBuffer.allocate(size); }
            };
        }
    }

    /** Robolectric's capture session, with the two calls that a camera close makes and it lacks. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl")
    public static class CaptureSession extends ShadowCameraCaptureSessionImpl {
        @Implementation
        protected void abortCaptures() { }
        @Implementation
        protected void stopRepeating() { }
    }

    static Object engine(String method, ClassParameter<?>... args) {
        return ReflectionHelpers.callInstanceMethod(session, method, args);
    }

    private final Application app = org.robolectric.RuntimeEnvironment.getApplication();
    private ActivityController<MessiahNativeActivity> screen;

    @Before
    public void setUp() {
        calls.clear();
        hit = null;
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        for (int type : new int[] {Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_GRAVITY})
            sensors.addSensor(ShadowSensor.newInstance(type));
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.YUV_420_888, new Size(640, 480)).build());
        shadowOf(back).set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[] {4f});
        shadowOf(back).set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, new SizeF(4f, 3f));
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", back);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        if (InsightAR.instance != null)
            InsightAR.GetAR().StopInsightAR();
        Capability.setSupported(false);
    }

    private AndroidAR openGameScreen() {
        screen = Robolectric.buildActivity(MessiahNativeActivity.class).setup();
        return InsightAR.GetAR();
    }

    /** The engine starts the session; the AR engine then starts the camera and sensors. */
    private AndroidAR start() {
        AndroidAR ar = openGameScreen();
        ar.StartInsightAR();
        // A plane-finding session on a phone with only a back camera.
        assertEquals(0, engine("startCamera", ClassParameter.from(Context.class, screen.get()),
                ClassParameter.from(boolean.class, true), ClassParameter.from(int.class, 1280), ClassParameter.from(int.class, 720)));
        assertEquals(0, engine("startIMU", ClassParameter.from(Context.class, screen.get())));
        idleCamera();
        return ar;
    }

    private void idleCamera() {
        Handler camera = ReflectionHelpers.getField(CameraController.getInstance(), "backgroundHandler");
        shadowOf(camera.getLooper()).idle();
    }

    @Test
    public void isARSupportAnswersForTheDevice() {
        AndroidAR ar = openGameScreen();
        assertTrue(ar instanceof NeteaseAR);
        assertEquals(InsightAR.SUPPORT_NETEASE_AR, ar.IsARSupport());
        assertTrue(calls.contains("register"));

        Capability.setSupported(true);
        assertEquals(InsightAR.SUPPORT_OPPO_AR, openGameScreen().IsARSupport());
        Capability.setSupported(false);

        shadowOf(app.getSystemService(SensorManager.class)).removeSensor(
                app.getSystemService(SensorManager.class).getDefaultSensor(Sensor.TYPE_GRAVITY));
        assertEquals(-1, openGameScreen().IsARSupport());
    }

    @Test
    public void startFeedsCameraFramesAndSensorsToSession() {
        start();
        assertTrue(calls.contains("init ar/config.json"));
        assertTrue(calls.contains("opened 640x480"));
        assertTrue(calls.contains("sensors"));

        ImageReader reader = ReflectionHelpers.getField(CameraController.getInstance(), "imageReader");
        ImageReader.OnImageAvailableListener frames = ReflectionHelpers.getField(reader, "mListener");
        frames.onImageAvailable(reader);
        assertTrue(calls.contains("frame " + 640 * 480 * 2));

        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor gyro = sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        for (int i = 0; i < 2; i++)
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyro, new float[] {0, 1, 0}).setTimestamp(i).build());
        assertTrue(calls.contains("imu 1"));
    }

    @Test
    public void trackingHitTestAndAnchorsReachEngine() {
        AndroidAR ar = start();
        InsightARResult result = new InsightARResult();
        result.videoBuffer = new InsightARCameraBuffer();
        result.videoBuffer.imageData = ByteBuffer.allocate(16);
        result.fx = 500f;
        result.position[2] = 2f;
        result.state = 6;
        result.reason = 7;
        engine("onARUpdate", ClassParameter.from(InsightARResult.class, result));
        ar.preRender();
        assertTrue(calls.contains("cameraInfo 640x480"));
        assertTrue(calls.contains("camera 16 500.0 2.0"));
        assertTrue(ShadowLog.getLogsForTag("NeteaseAR").get(0).msg.contains("InsightAR Tracking Failed"));
        assertFalse(calls.stream().anyMatch(c -> c.startsWith("anchorAdded")));

        hit = new InsightARAnchorData();
        hit.isValid = 1;
        hit.position[0] = 3f;
        ar.preRender();
        ar.preRender();
        assertEquals(1, calls.stream().filter(c -> c.equals("anchorAdded 3.0")).count());

        InsightARAnchorData anchor = new InsightARAnchorData();
        anchor.position[0] = 5f;
        engine("onARAnchorAdded", ClassParameter.from(InsightARAnchorData.class, anchor));
        engine("onARAnchorUpdated", ClassParameter.from(InsightARAnchorData.class, anchor));
        assertTrue(calls.contains("anchorAdded 5.0"));
        assertTrue(calls.contains("anchorUpdate 5.0"));
    }

    @Test
    public void resetStopPauseAndResume() {
        AndroidAR ar = start();
        ar.ResetInsightAR();
        assertTrue(calls.contains("reset ar/config.json"));

        screen.pause();
        assertTrue(calls.contains("stop"));
        idleCamera();
        assertEquals(null, ReflectionHelpers.getField(CameraController.getInstance(), "cameraDevice"));
        assertTrue(shadowOf(app.getSystemService(SensorManager.class)).getListeners().isEmpty());

        calls.clear();
        screen.resume();
        assertTrue(calls.contains("init ar/config.json"));

        // Paused again before the AR engine started the camera: the native engine still stops.
        calls.clear();
        screen.pause();
        assertTrue(calls.contains("stop"));
    }

    @Test
    public void cameraErrorsReachSession() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        openGameScreen().StartInsightAR();
        assertEquals(0, engine("startCamera", ClassParameter.from(Context.class, screen.get()),
                ClassParameter.from(boolean.class, false), ClassParameter.from(int.class, 1280), ClassParameter.from(int.class, 720)));
        assertTrue(calls.contains("cameraError 2"));
        InsightAR.GetAR().StopInsightAR();

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        start();
        TimerTask focusTimeout = ReflectionHelpers.getField(CameraController.getInstance(), "focusTimeoutTask");
        focusTimeout.run();
        assertTrue(calls.contains("cameraError 3"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        idleCamera();
        assertEquals(null, ReflectionHelpers.getField(CameraController.getInstance(), "cameraDevice"));
    }
}
