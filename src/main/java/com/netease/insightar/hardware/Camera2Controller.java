/*
 * Opens and runs a camera through the camera2 API and hands each preview frame to the input
 * callback as a byte array. open checks the camera permission, starts a background handler thread,
 * picks a camera and preview size in selectCamera, then asks CameraManager to open it.
 * DeviceStateCallback.onOpened then builds the ImageReader and the capture session,
 * SessionStateCallback.onConfigured starts the repeating request, and ImageAvailableListener
 * copies each frame. These helper classes read and write this object's package-private fields
 * directly. cameraLock's single permit makes close wait while an open is still pending.
 */
package com.netease.insightar.hardware;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.util.SizeF;
import android.view.Surface;
import android.view.WindowManager;

import com.netease.insightar.utils.DeviceUtil;
import com.netease.insightar.utils.LogUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

class Camera2Controller extends CameraController {

    /**
     * Set by SessionStateCallback.onConfigured and cleared by its onClosed, or by closeSession on
     * IllegalStateException; while it is null the autofocus methods do nothing.
     */
    CameraCaptureSession captureSession;
    private String cameraId;
    /**
     * A {@link Semaphore} guarding the opening and closing of the camera device.
     */
    Semaphore cameraLock = null;
    /**
     * A {@link CameraDevice.StateCallback} is called when {@link CameraDevice} changes its state.
     */
    @SuppressLint("NewApi")
    private CameraDevice.StateCallback deviceStateCallback = new DeviceStateCallback(this);

    /**
     * Receives the outcome of the createCaptureSession call made in createSession.
     */
    @SuppressLint("NewApi")
    private CameraCaptureSession.StateCallback sessionStateCallback = new SessionStateCallback(this);

    /**
     * Passed with every repeating request; it only logs failures and sequence events.
     */
    @SuppressLint("NewApi")
    CameraCaptureSession.CaptureCallback captureCallback = new CaptureCallback(this);

    /**
     * Registered on the reader in setupImageReader with backgroundHandler, so frames are processed
     * on the background thread.
     */
    @SuppressLint("NewApi")
    private ImageReader.OnImageAvailableListener imageListener = new ImageAvailableListener(this);

    /**
     * Set in onOpened and nulled by onDisconnected, onError and onClosed; createSession and
     * onConfigured treat null as a closed camera.
     */
    CameraDevice cameraDevice;
    /**
     * The one array passed to onPreviewData for every frame, so each new frame overwrites what the
     * callback received before.
     */
    byte[] previewBuffer;
    CaptureRequest.Builder requestBuilder;
    ByteBuffer previewByteBuffer;
    /**
     * The request built in onConfigured; the aperture, exposure and sensitivity getters read their
     * values from it.
     */
    CaptureRequest request;
    private HandlerThread backgroundThread;
    Handler backgroundHandler;
    ImageReader imageReader;
    /**
     * Cancelled and replaced on each onOpened, so only the latest open's check stays scheduled.
     */
    TimerTask focusTimeoutTask;

    Camera2Controller() {
        TAG = getClass().getSimpleName();
    }

    /**
     * Takes the first camera whose facing matches and that has a stream configuration map, and
     * stores its id, orientation code, preview size and horizontal field of view. Returns 0 on
     * success, and 3 when listing or querying fails or no camera matches.
     */
    @TargetApi(21)
    private int selectCamera(Context context) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        String[] cameras;
        try {
            cameras = manager.getCameraIdList();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "-ar- camera getCameraIdList Error:"+ Log.getStackTraceString(e));
            return 3;
        }

        for (String camera : cameras) {
            CameraCharacteristics charac;
            try {
                charac = manager.getCameraCharacteristics(camera);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, "-ar- camera get Camera Characteristics Error:"+ Log.getStackTraceString(e));
                return 3;
            }
            Integer lensFacing = charac.get(CameraCharacteristics.LENS_FACING);
            // With the back camera requested (1), lenses reporting 0 (LENS_FACING_FRONT) are
            // skipped; otherwise only lenses reporting 0 are kept. A null facing passes either
            // way.
            if (facing == 1) {
                if (lensFacing != null && lensFacing == 0)
                    continue;
            } else {
                if (lensFacing != null && lensFacing != 0)
                    continue;
            }
            StreamConfigurationMap map = charac.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map != null) {
                // Maps the sensor rotation in degrees to codes: 0 to 1, 90 to 3, 180 to 2, 270 to
                // 4; any other value keeps the previous code.
                int orientation = charac.get(CameraCharacteristics.SENSOR_ORIENTATION);
                if (orientation == 0)
                    sensorOrientation = 1;
                else if (orientation == 90)
                    sensorOrientation = 3;
                else if (orientation == 180)
                    sensorOrientation = 2;
                else if (orientation == 270)
                    sensorOrientation = 4;

                Point maxSize = new Point();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getSize(maxSize);

                // Candidates are filtered against the width passed to open; when none fit, the
                // preview falls back to 640x480.
                Size size = chooseOutputSize(map.getOutputSizes(ImageFormat.YUV_420_888), previewWidth, previewHeight);
                if(size == null){
                    previewWidth = 640;
                    previewHeight = 480;
                }else {
                    previewWidth = size.getWidth();
                    previewHeight = size.getHeight();
                }

                double aspect = previewWidth / (double) previewHeight;
                float[] focal = charac.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
                SizeF physicalSize = charac.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
                double sensorRatio = (double) physicalSize.getWidth() / physicalSize.getHeight();
                double width = physicalSize.getWidth();
                // The sensor width is cropped only when the sensor is wider than the preview. For
                // example, a 6.4x3.6 sensor (ratio 1.78) with a 640x480 preview (1.33) gives
                // 6.4*1.33/1.78 = 4.8; a narrower sensor keeps its full width.
                if (sensorRatio - aspect > 0)
                    width = width * aspect / sensorRatio;

                // Horizontal field of view is 2*atan(width / (2*focal)) with the first listed
                // focal length. For example, width 4.8 and focal 4.0 give 2*atan(0.6) = 61.9
                // degrees.
                fieldOfView = (float) (Math.toDegrees(Math.atan(width / (focal[0] * 2))) * 2);
                Log.i(TAG, "-ar- camera params:" + previewWidth + "," + previewHeight + " | " +
                        fieldOfView + "," + orientation + "," + previewFormat);

                this.cameraId = camera;
                return 0;
            }
        }
        return 3;
    }

    /**
     * Keeps YUV sizes with both sides multiples of 16, a height from 480 up to the given width,
     * and a 16:9 or 4:3 shape; returns the largest by area, or null.
     */
    @TargetApi(21)
    private Size chooseOutputSize(Size[] sizes, int width, int height) {
        Size targetSize = null;
        List<Size> bigEnough = new ArrayList<>();
        for (Size option : sizes) {
            // The sum is nonzero as soon as either side has a remainder, so both sides must divide
            // by 16.
            if(option.getHeight() % 16 + option.getWidth() % 16 != 0){
                continue;
            }
            if (option.getHeight() <= width && option.getHeight() >= 480) {
                // The factors are truncated after multiplying, so exact sizes still match:
                // 720*1.7777778 gives 1280 and 480*1.3333334 gives 640.
                int w16 =  (int)(option.getHeight() * 1.7777778F);
                int w4 = (int)(option.getHeight() * 1.3333334F);
                if(option.getWidth() == w16 || option.getWidth() == w4){
                    bigEnough.add(option);
                }
            }
        }
        // max with SizeComparator picks the largest area; an empty list leaves null for the
        // caller's fallback.
        if (bigEnough.size() > 0)
            targetSize = Collections.max(bigEnough, new SizeComparator(this));
        return targetSize;
    }

    /**
     * Needs setupImageReader to have run first, since it reads imageReader's surface. The session
     * result arrives later through sessionStateCallback on backgroundHandler.
     */
    @TargetApi(21)
    final void createSession() {
        if (cameraDevice == null) {
            state = STATE_CLOSED;
            return;
        }

        try {
            requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
        } catch (Exception e) {
            e.printStackTrace();
            state = STATE_ERROR;
            LogUtil.e(TAG, "-ar- camera createCaptureRequest Error:"+ Log.getStackTraceString(e));
            return;
        }

        // The reader's surface is the session's only output, and it is also the builder's target,
        // so repeating requests write straight into the reader.
        List<Surface> surfaces = Collections.singletonList(imageReader.getSurface());
        requestBuilder.addTarget(imageReader.getSurface());

        try {
            cameraDevice.createCaptureSession(surfaces, sessionStateCallback, backgroundHandler);
        } catch (Exception e) {
            e.printStackTrace();
            state = STATE_ERROR;
            LogUtil.e(TAG, "-ar- camera createCaptureSession Error:"+ Log.getStackTraceString(e));
            return;
        }
    }

    /**
     * Aborts in-flight captures, then stops the repeating request, then closes; on success
     * captureSession is cleared later by SessionStateCallback.onClosed.
     */
    @TargetApi(21)
    private void closeSession() {
        if (captureSession != null) {
            try {
                captureSession.abortCaptures();
                captureSession.stopRepeating();
                captureSession.close();
            } catch (CameraAccessException e) {
                e.printStackTrace();
                LogUtil.e(TAG, "-ar- camera capture stop repeat session error:"+ Log.getStackTraceString(e));
            }catch (IllegalStateException e){
                e.printStackTrace();
                LogUtil.e(TAG, "-ar- camera capture stop repeat session error:"+ Log.getStackTraceString(e));
                captureSession = null;
            }
        }
    }

    /**
     * Stops any earlier thread first, so only one background looper is active.
     */
    private void startBackgroundThread() {
        if (backgroundThread != null)
            stopBackgroundThread();

        backgroundThread = new HandlerThread("Camera2");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    final void stopBackgroundThread() {
        // Lets pending messages finish, then ends the background thread's looper.
        if (backgroundThread != null) {
            backgroundThread.quitSafely();
            backgroundThread = null;
        }
    }

    /**
     * Uses the size chosen by selectCamera and holds up to 7 images. The buffer is two bytes per
     * pixel: 640x480 gives 614400 bytes, enough for 307200 luma bytes plus both chroma planes.
     */
    @TargetApi(21)
    final void setupImageReader() {
        imageReader = ImageReader.newInstance(previewWidth, previewHeight, previewFormat, 7);
        imageReader.setOnImageAvailableListener(imageListener, backgroundHandler);
        if (previewFormat == ImageFormat.YUV_420_888) {
            previewBuffer = new byte[previewWidth * previewHeight * 2];
            previewByteBuffer = ByteBuffer.allocate(previewBuffer.length);
        }
    }

    /**
     * The listener is detached before close, so no frame callback reaches a closed reader.
     */
    @TargetApi(21)
    final void releaseImageReader() {
        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(null, null);
            imageReader.close();
            imageReader = null;
        }
        if (previewByteBuffer != null) {
            previewByteBuffer.clear();
            previewByteBuffer = null;
        }
    }

    /**
     * Returns -1 when no request has been built yet, and 0 when the value is absent, because
     * unboxing null throws and the catch keeps 0.
     */
    @TargetApi(21)
    @Override
    public float getAperture() {
        float aperture = 0;
        if (request != null) {
            try {
                aperture = request.get(CaptureRequest.LENS_APERTURE);
            }catch (Exception e){
            }
        } else
            aperture = -1.0f;
        return aperture;
    }

    @Override
    @TargetApi(21)
    public int open(Context context, int width, int height, boolean front) {
        super.open(context, width, height, front);

        state = STATE_OPENING;

        if (!DeviceUtil.isPermissionGranted(context, Manifest.permission.CAMERA)){
            LogUtil.e(TAG, "-ar- ERR_CAMERA_PERMISION");
            state = STATE_ERROR;
            if (inputCallback != null) {
                inputCallback.onCameraError(2);
            }
            return 0;
        }

        // Drops any session left over from an earlier run before a new one is configured.
        captureSession = null;
        // One-permit lock. The permit taken below is returned by onOpened, onDisconnected, onError
        // or onClosed, or here when openCamera throws.
        cameraLock = new Semaphore(1);
        // Forces the YUV format that setupImageReader allocates buffers for;
        // ImageAvailableListener may switch it later.
        previewFormat = ImageFormat.YUV_420_888;
        startBackgroundThread();

        // When no camera can be selected, the callback gets error 4 and the caller gets
        // selectCamera's code 3.
        int value = selectCamera(context);
        if (value != 0) {
            stopBackgroundThread();
            cameraLock = null;
            state = STATE_ERROR;
            if (inputCallback != null) {
                inputCallback.onCameraError(4);
            }
            return value;
        }

        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        boolean acquired = false;
        try {
            // The semaphore was just created, so the permit is normally free at once; the 2500 ms
            // bound only matters if a device callback still holds it.
            if (!cameraLock.tryAcquire(2500L, TimeUnit.MILLISECONDS)) {
                state = STATE_ERROR;
                if (inputCallback != null) {
                    inputCallback.onCameraError(3);
                }
                return 3;
            }
            acquired = true;
            // Returns at once; the device arrives in deviceStateCallback on the background thread,
            // so a return of 0 means only that the request was sent.
            manager.openCamera(cameraId, deviceStateCallback, backgroundHandler);
        }
        catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "-ar- camera open Error:\n"+ Log.getStackTraceString(e));
            // The permit is returned only if it was taken, so a later close does not block on it.
            if (acquired)
                cameraLock.release();
            state = STATE_ERROR;
            if (inputCallback != null) {
                inputCallback.onCameraError(1);
            }
            return 3;
        }
        return 0;
    }

    /**
     * Scales the request's exposure value by 1e-8. Returns -1 without a request, and 0 when the
     * value is missing or the read fails.
     */
    @Override
    @TargetApi(21)
    public float getExposureTime() {
        float et = 0;
        if (request != null) {
            try {
                et = request.get(CaptureRequest.SENSOR_EXPOSURE_TIME);
                et = et * 0.00000001f;
            } catch (Exception e) {
            }
        } else
            et = -1.0f;
        return et;
    }

    /**
     * Returns the request's sensor sensitivity, -1 without a request, and 0 when the value is
     * missing or the read fails.
     */
    @Override
    @TargetApi(21)
    public float getSensitivity() {
        float sensitivity = 0;
        if (request != null) {
            try {
                sensitivity = request.get(CaptureRequest.SENSOR_SENSITIVITY);
            } catch (Exception e) {
            }
        } else
            sensitivity = -1.0f;
        return sensitivity;
    }

    /**
     * Only acts while autofocus is off and a session exists. It stops the repeating request,
     * switches to continuous-video focus and restarts it.
     */
    @Override
    @TargetApi(21)
    public void startAutoFocus() {
        if (!autoFocusing) {
            if (requestBuilder != null && captureSession != null) {
                try {
                    captureSession.stopRepeating();
                    requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
                    // This request is local, so the request field read by the getters still holds
                    // the one built in onConfigured.
                    CaptureRequest request = requestBuilder.build();
                    captureSession.setRepeatingRequest(request, captureCallback, backgroundHandler);
                    autoFocusing = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(TAG, "-ar- camera openAutoFocus Error:"+ Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * Mirror of startAutoFocus: turns focus off and restarts the repeating request, but only while
     * autofocus is on.
     */
    @Override
    @TargetApi(21)
    public void cancelAutoFocus() {
        if (autoFocusing) {
            if (requestBuilder != null && captureSession != null) {
                try {
                    captureSession.stopRepeating();
                    requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
                    CaptureRequest request = requestBuilder.build();
                    captureSession.setRepeatingRequest(request, captureCallback, backgroundHandler);
                    autoFocusing = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(TAG, "-ar- camera cancleAutoFocus Error:"+ Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * Returns 0 when there is no lock, because open never got that far or a device callback
     * already released and nulled it; otherwise returns 1.
     */
    @Override
    @TargetApi(21)
    public int close() {
        super.close();

        if (cameraLock == null)
            return 0;
        // The session is closed before the device, so its captures stop before the device goes
        // away.
        closeSession();

        try {
            // Waits with no timeout until open's permit comes back from a device callback. close
            // keeps the permit; onClosed releases it and nulls the lock.
            cameraLock.acquire();
            if (cameraDevice != null)
                cameraDevice.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "-ar- camera close Error."+ Log.getStackTraceString(e));
        }

        return 1;
    }

    @Override
    public void reset() {
        super.reset();
    }

}
