package com.naver.plug.cafe.ui.streaming.camera;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.parent.drag.BaseDialogFragment;
import com.naver.plug.cafe.ui.parent.drag.DragTouchListener;

import java.io.IOException;

/**
 * The streamer's own camera in a small window over the game, which the member can drag; the
 * camera is open only while the window shows.
 */
public class SelfCameraFragment extends BaseDialogFragment implements SurfaceHolder.Callback {
    private Camera camera;

    public static SelfCameraFragment newInstance() {
        return new SelfCameraFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_self_camera, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        ((SurfaceView) view.findViewById(R.id.self_camera_preview)).getHolder().addCallback(this);
        DragTouchListener.builder(getDialog()).attachTo(view);
        camera = openFrontCamera();
    }

    private static Camera openFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return Camera.open(i);
            }
        }
        return Camera.open();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void onDestroyView() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onDestroyView();
    }
}
