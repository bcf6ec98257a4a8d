package com.naver.plug.cafe.ui.record;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.plug.cafe.ui.floating.FloatingHelper;

import java.io.IOException;

/**
 * Records the screen into a RecordTarget: the capture consent is asked through the widget's
 * fragment, then the screen is mirrored into a MediaRecorder until stopped. One recording at a
 * time; the callback hears its start, each second, its stop (with the file) and errors.
 */
public class RecordManager {
    public enum RECORD_TYPE {
        WIDGET
    }

    public interface RecordCallback {
        void onStart();

        void onStop(String path);

        void onError();

        void onProgress(long sec);
    }

    /**
     * The fragment's onActivityResult hands this code back through handleActivityResult. It
     * differs from PublisherFragment's 3101, so the two consent answers are never mixed up.
     */
    static final int REQUEST_SCREEN_CAPTURE = 7301;
    private static final RecordManager INSTANCE = new RecordManager();

    /**
     * Progress ticks are posted to the main looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecordCallback callback;
    private Context context;
    private RecordTarget target;
    private RECORD_TYPE type;
    private MediaProjection projection;
    private VirtualDisplay display;
    private MediaRecorder recorder;
    private long seconds;
    /**
     * Reposts itself every second until stop() removes it. seconds restarts at 0 in start(), so
     * the first onProgress reports 1, about a second after onStart.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onProgress(++seconds);
            }
            handler.postDelayed(this, 1000);
        }
    };

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the floating record widget; a tap on it starts a recording, the next one stops it.
     */
    public static void startWidget(Activity activity) {
        RecordWidgetDialog widget = RecordWidgetDialog.newInstance(RecordTarget.newFile(activity));
        widget.setFloatingListener(new FloatingHelper.FloatingListener() {
            @Override
            public void onClick(MotionEvent event, int x, int y) {
            }

            @Override
            public void onLongPress() {
            }
        });
        widget.show(activity.getFragmentManager(), "recordWidget");
    }

    public boolean isRecording(RECORD_TYPE recordType) {
        // A recording runs exactly while recorder is set; type tells which caller owns it.
        return recorder != null && type == recordType;
    }

    public void setRecordCallback(RecordCallback callback) {
        this.callback = callback;
    }

    /**
     * Asks for the screen capture; the answer comes to the fragment's onActivityResult.
     */
    public static void prepareRecording(DialogFragment fragment, RecordTarget target, RECORD_TYPE type) {
        // Only the application context is kept, so the singleton holds no activity.
        INSTANCE.context = fragment.getActivity().getApplicationContext();
        INSTANCE.target = target;
        INSTANCE.type = type;
        MediaProjectionManager manager = (MediaProjectionManager) INSTANCE.context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        fragment.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE);
    }

    /**
     * False when the result is not the capture consent, or the capture was refused or failed.
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // context is null before prepareRecording and after release(), so an answer that comes
        // after the widget is gone is ignored.
        if (requestCode != REQUEST_SCREEN_CAPTURE || INSTANCE.context == null) {
            return false;
        }
        MediaProjectionManager manager = (MediaProjectionManager) INSTANCE.context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        INSTANCE.projection = manager.getMediaProjection(resultCode, data);
        // Either failure clears projection and reports onError. When start() fails it has already
        // stopped the projection.
        if (INSTANCE.projection == null || !INSTANCE.start()) {
            INSTANCE.projection = null;
            if (INSTANCE.callback != null) {
                INSTANCE.callback.onError();
            }
            return false;
        }
        return true;
    }

    private boolean start() {
        Point size = GlinkConfig.instance().getScreenSize();
        // Each side is rounded down to an even number, which H.264 encoders generally need: 1081 x
        // 2339 becomes 1080 x 2338.
        int width = size.x / 2 * 2;
        int height = size.y / 2 * 2;
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setVideoSize(width, height);
            mediaRecorder.setVideoFrameRate(30);
            mediaRecorder.setVideoEncodingBitRate(4000000);
            mediaRecorder.setOutputFile(target.file.getPath());
            // prepare() must come before getSurface(). The virtual display mirrors into that
            // surface, and the recorder starts last.
            mediaRecorder.prepare();
            display = projection.createVirtualDisplay("plugRecord", width, height,
                    context.getResources().getDisplayMetrics().densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            // Any failure also stops the projection, so another try has to ask for consent again.
            mediaRecorder.release();
            projection.stop();
            return false;
        }
        // Set only after start succeeded, so isRecording stays false when start fails.
        recorder = mediaRecorder;
        seconds = 0;
        if (callback != null) {
            callback.onStart();
        }
        handler.postDelayed(tick, 1000);
        return true;
    }

    public static void stopRecording(RECORD_TYPE type) {
        if (INSTANCE.isRecording(type)) {
            INSTANCE.stop();
        }
    }

    public static void stopCurrentRecording() {
        if (INSTANCE.recorder != null) {
            INSTANCE.stop();
        }
    }

    private void stop() {
        // The ticks stop first, so no onProgress follows onStop.
        handler.removeCallbacks(tick);
        try {
            recorder.stop();
        } catch (RuntimeException tooShort) {
            // Stopped before any frame was written; the file is still handed on.
        }
        recorder.release();
        // Cleared before the callback, so isRecording is already false inside onStop.
        recorder = null;
        display.release();
        projection.stop();
        projection = null;
        if (callback != null) {
            callback.onStop(target.file.getPath());
        }
    }

    /**
     * The widget is gone: a recording still running is stopped, and its callback dropped.
     */
    public static void release() {
        stopCurrentRecording();
        // With no context, a later consent answer is ignored by handleActivityResult.
        INSTANCE.callback = null;
        INSTANCE.context = null;
    }
}
