package com.naver.plug.cafe.ui.streaming.streamer;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.parent.drag.BaseDialogFragment;
import com.naver.plug.cafe.ui.streaming.StreamingManager;
import com.naver.plug.cafe.util.SafeClickListener;
import com.naver.plug.cafe.util.event.EventBus;

/**
 * The streamer's settings: the title, the resolution, the microphone, the self camera and the
 * chat. Before a broadcast its button starts one; during one the toggles apply at once and the
 * button stops it.
 */
public class StreamerSettingFragment extends BaseDialogFragment {
    private StreamerSettings settings;

    public static StreamerSettingFragment newInstance(StreamerSettings settings, boolean hasNextIntent) {
        StreamerSettingFragment fragment = new StreamerSettingFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.naver.glink.ARG_SETTINGS", settings);
        args.putBoolean("com.naver.glink.ARG_HAS_NEXT_INTENT", hasNextIntent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_streamer_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // During a broadcast the publisher's own settings are the ones changed.
        StreamerSettings live = StreamingManager.getStreamerSettings(getFragmentManager());
        // Otherwise these are the settings the fragment was created with.
        settings = live != null ? live : (StreamerSettings) getArguments().getParcelable("com.naver.glink.ARG_SETTINGS");
        // Fixed when the view is built and decides which controls are enabled. The button
        // re-checks isStreaming on each click.
        final boolean streaming = settings.isStreaming();

        final EditText title = (EditText) view.findViewById(R.id.streamer_title);
        title.setText(settings.settingsBlank);
        // Title and resolution are locked during a broadcast.
        title.setEnabled(!streaming);

        RadioGroup resolution = (RadioGroup) view.findViewById(R.id.streamer_resolution);
        // Any resolution other than HIGH or LOW shows as normal.
        resolution.check(settings.resolution == StreamerSettings.VideoResolution.HIGH ? R.id.resolution_high
                : settings.resolution == StreamerSettings.VideoResolution.LOW ? R.id.resolution_low : R.id.resolution_normal);
        resolution.setEnabled(!streaming);
        // The listener is set after check(), so the initial selection does not fire it. The same
        // order is used for the toggles below.
        resolution.setOnCheckedChangeListener((group, checkedId) -> settings.resolution = checkedId == R.id.resolution_high
                ? StreamerSettings.VideoResolution.HIGH
                : checkedId == R.id.resolution_low ? StreamerSettings.VideoResolution.LOW : StreamerSettings.VideoResolution.NORMAL);

        CheckBox mic = (CheckBox) view.findViewById(R.id.streamer_mic);
        mic.setChecked(settings.audioOn);
        mic.setOnCheckedChangeListener((button, checked) -> settings.audioOn = checked);

        CheckBox camera = (CheckBox) view.findViewById(R.id.streamer_camera);
        // The camera toggle shows only when selfCamera is allowed.
        camera.setVisibility(settings.selfCamera ? View.VISIBLE : View.GONE);
        camera.setChecked(settings.cameraOn);
        camera.setOnCheckedChangeListener((button, checked) -> {
            settings.cameraOn = checked;
            // Before a broadcast only the flag is stored; during one the camera window is shown or
            // closed at once.
            if (settings.isStreaming()) {
                if (checked) {
                    StreamingManager.showSelfCamera(getFragmentManager());
                } else {
                    StreamingManager.dismissSelfCamera(getFragmentManager());
                }
            }
        });

        CheckBox chat = (CheckBox) view.findViewById(R.id.streamer_chat);
        // Chat can be toggled only during a broadcast.
        chat.setEnabled(streaming);
        chat.setOnCheckedChangeListener((button, checked) -> EventBus.post(new ChattingFragment.VisibilityEvent(checked)));

        Button start = (Button) view.findViewById(R.id.streamer_start);
        start.setText(streaming ? R.string.live_stop : R.string.live_start);
        start.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                FragmentManager fm = getFragmentManager();
                if (settings.isStreaming()) {
                    stop(fm);
                } else {
                    // The title is read only when a broadcast starts.
                    settings.settingsBlank = title.getText().toString();
                    PublishFragment publish = StreamingManager.getOrAddPublishFragment(fm);
                    // A PublishFragment that was just added must be attached before
                    // prepareStreaming is called.
                    fm.executePendingTransactions();
                    publish.prepareStreaming(settings);
                }
            }
        });
        view.findViewById(R.id.close).setOnClickListener(v -> {
            dismiss();
            // Closing before a broadcast counts as a cancel; during one it only closes the dialog.
            if (!streaming) {
                StreamingManager.handleCancel(getArguments().getBoolean("com.naver.glink.ARG_HAS_NEXT_INTENT"));
            }
        });
    }

    /**
     * Ends the broadcast; one long enough is offered for upload.
     */
    private void stop(FragmentManager fm) {
        PublishFragment publish = StreamingManager.findPublishFragment(fm);
        publish.stopStreaming();
        StreamingManager.stopStreaming(fm);
        // Upload is offered only once the broadcast reached its active time.
        if (settings.isActiveTimeReached()) {
            StreamingManager.showStreamingUpload(getActivity(), settings);
        }
    }
}
