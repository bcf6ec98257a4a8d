package com.naver.plug.cafe.ui.streaming.viewer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.streaming.StreamingApi;
import com.naver.plug.cafe.api.streaming.StreamingResponse;
import com.naver.plug.cafe.api.streaming.StreamingVideoResponse;
import com.naver.plug.cafe.ui.main.MainController;
import com.naver.plug.cafe.ui.parent.plugfragment.FragmentManagerHolder;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.RequestListener;

/**
 * Opens the viewer over the plug window's tabs, for a live or for a video, once the stream's
 * details have come; a live that has ended is shown as ended.
 */
public class ViewerNavigator {
    static final String TAG = "streaming-viewer";

    public static void openLive(final Context context, final String streamingId) {
        StreamingApi.getStreaming(streamingId).showProgress(true).execute(context, new RequestListener<StreamingResponse>() {
            @Override
            public void onSuccess(@NonNull StreamingResponse response) {
                open(context, new WatchingStreaming(streamingId, response));
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
                // errorCode comes as text, so the ended code is compared as a string. Only that
                // code gets the ended message; other failures show the server's message.
                boolean ended = String.valueOf(StreamingResponse.STREAMING_ENDED_ERROR_CODE).equals(error.errorCode);
                Toast.makeText(context, ended ? GlinkConfig.getString(R.string.live_end_message) : error.errorMessage,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void openVod(final Context context, String streamingId) {
        StreamingApi.getVideo(streamingId).showProgress(true).execute(context, new RequestListener<StreamingVideoResponse>() {
            @Override
            public void onSuccess(@NonNull StreamingVideoResponse response) {
                open(context, new WatchingStreaming(response));
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
                Toast.makeText(context, error.errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    private static void open(Context context, WatchingStreaming streaming) {
        // Without the tabs screen there is nowhere to add the viewer, so the stream's details are
        // dropped with no message.
        if (MainController.getTabs() == null) {
            return;
        }
        ViewerFragmentView viewer = new ViewerFragmentView(context);
        // The presenter is not kept here. The viewer's onViewCreated calls it, so it must be set
        // on the viewer before the viewer is added.
        new ViewerPresenterImpl(context, viewer, streaming);
        // The viewer goes on the back stack, so Back removes it.
        FragmentManagerHolder.getInstance().beginTransaction()
                .add(viewer, TAG, MainController.getTabs(), R.id.tab_contents)
                .addToBackStack(null)
                .commit();
    }
}
