package com.naver.plug.cafe.ui.streaming.publish;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

import com.naver.plug.cafe.ui.streaming.publish.publisher.PublisherConfigure;
import com.naver.vapp.broadcast.publisher.RTMPPublisher;

/**
 * Publishes the game screen: asks the member's consent to capture the screen, then hands the
 * capture to the RTMP publisher. A refused consent or a failed publish reports failure.
 */
public class PublisherFragment extends Fragment implements RTMPPublisher.Listener {
    private static final int REQUEST_SCREEN_CAPTURE = 3101;

    private PublisherConfigure configure;
    private PublisherCallback callback;
    private MediaProjection projection;
    private RTMPPublisher publisher;

    public interface PublisherCallback {
        void onPublishStarted();

        void onPublishFailed();
    }

    public static PublisherFragment newInstance() {
        return new PublisherFragment();
    }

    public void publish(PublisherConfigure configure, PublisherCallback callback) {
        this.configure = configure;
        this.callback = callback;
        startActivityForResult(projectionManager().createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SCREEN_CAPTURE) {
            return;
        }
        projection = resultCode == Activity.RESULT_OK ? projectionManager().getMediaProjection(resultCode, data) : null;
        if (projection == null) {
            callback.onPublishFailed();
            return;
        }
        publisher = new RTMPPublisher(this);
        publisher.start(projection, configure.streamUrl, configure.streamKey, configure.height, configure.bitRate, configure.audio);
    }

    private MediaProjectionManager projectionManager() {
        return (MediaProjectionManager) getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    public void pause() {
        if (publisher != null) {
            publisher.pause();
        }
    }

    public void resume() {
        if (publisher != null) {
            publisher.resume();
        }
    }

    public void stop() {
        if (publisher != null) {
            publisher.stop();
            publisher = null;
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
    }

    @Override
    public void onStarted() {
        callback.onPublishStarted();
    }

    @Override
    public void onFailed(String reason) {
        stop();
        callback.onPublishFailed();
    }

    @Override
    public void onStopped() {
    }
}
