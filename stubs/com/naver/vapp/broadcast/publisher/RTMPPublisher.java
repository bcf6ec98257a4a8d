/*
 * Stand-in for the Naver RTMP publisher (com.naver.vapp.broadcast.publisher) and its native
 * library: it takes the screen capture but encodes and sends nothing. It reports the publish as
 * started when given an rtmp:// address and a stream key (else as failed), and as stopped when
 * stopped.
 */
package com.naver.vapp.broadcast.publisher;

import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;

public class RTMPPublisher {
    public interface Listener {
        void onStarted();

        void onFailed(String reason);

        void onStopped();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listener listener;
    private boolean running;

    public RTMPPublisher(Listener listener) {
        this.listener = listener;
    }

    public void start(MediaProjection projection, String url, String streamKey, int height, int bitRate, boolean audio) {
        if (url == null || !url.startsWith("rtmp://") || streamKey == null || streamKey.isEmpty()) {
            handler.post(() -> listener.onFailed("no ingest at " + url));
            return;
        }
        running = true;
        handler.post(listener::onStarted);
    }

    /** Nothing is sent, so there is nothing to hold back or take up again. */
    public void pause() {
    }

    public void resume() {
    }

    public void stop() {
        if (running) {
            running = false;
            listener.onStopped();
        }
    }
}
