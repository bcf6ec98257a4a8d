/*
 * Receives per-capture events for Camera2Controller's repeating requests. Only failures, finished
 * or aborted sequences and lost buffers are logged, under the shared tag, and none of them changes
 * controller state.
 */
package com.netease.insightar.hardware;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Surface;

import com.netease.insightar.utils.LogUtil;

/**
 * The camera reference is stored but not read by any of these handlers.
 */
class CaptureCallback extends CameraCaptureSession.CaptureCallback {

    final Camera2Controller camera;

    CaptureCallback(Camera2Controller camera) {
        this.camera = camera;
    }

    /**
     * Started, progressed and completed events need no handling, so each frame costs nothing here.
     */
    @Override
    public void onCaptureStarted(@NonNull CameraCaptureSession cameraCaptureSession, @NonNull CaptureRequest request, long timestamp, long frameNumber) {
    }

    @Override
    public void onCaptureProgressed(@NonNull CameraCaptureSession cameraCaptureSession, @NonNull CaptureRequest request, @NonNull CaptureResult partialResult) {
    }

    @Override
    public void onCaptureCompleted(@NonNull CameraCaptureSession cameraCaptureSession, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
    }

    @Override
    public void onCaptureFailed(@NonNull CameraCaptureSession cameraCaptureSession, @NonNull CaptureRequest request, @NonNull CaptureFailure failure) {
        LogUtil.i(CameraController.TAG, "--CaptureSession.Capture onCaptureFailed");
    }

    @Override
    public void onCaptureSequenceCompleted(@NonNull CameraCaptureSession cameraCaptureSession, int sequenceId, long frameNumber) {
        LogUtil.i(CameraController.TAG, "--CaptureSession.Capture onCaptureSequenceCompleted");
    }

    @Override
    public void onCaptureSequenceAborted(@NonNull CameraCaptureSession cameraCaptureSession, int sequenceId) {
        LogUtil.e(CameraController.TAG, "--CaptureSession.Capture onCaptureSequenceAborted");
    }

    /**
     * Only called on API 24 (N) and above; earlier platforms never deliver this event.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void onCaptureBufferLost(@NonNull CameraCaptureSession cameraCaptureSession, @NonNull CaptureRequest request, @NonNull Surface target, long frameNumber) {
        LogUtil.e(CameraController.TAG, "--CaptureSession.Capture onCaptureBufferLost");
    }
}
