package com.naver.plug.cafe.ui.streaming.streamer;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.streaming.StreamingApi;
import com.naver.plug.cafe.ui.parent.drag.BaseDialogFragment;
import com.naver.plug.cafe.util.SafeClickListener;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.RequestListener;

/**
 * After a broadcast: posts its recording to the cafe's videos under a title, or leaves it.
 */
public class StreamingUploadFragment extends BaseDialogFragment {

    public static StreamingUploadFragment newInstance(StreamerSettings settings) {
        StreamingUploadFragment fragment = new StreamingUploadFragment();
        Bundle args = new Bundle();
        // The settings travel in the arguments so they survive the fragment being recreated;
        // onViewCreated reads them back under this same key.
        args.putParcelable("com.naver.glink.ARG_SETTINGS", settings);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_streaming_upload, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final StreamerSettings settings = getArguments().getParcelable("com.naver.glink.ARG_SETTINGS");
        final EditText title = (EditText) view.findViewById(R.id.upload_title);
        // The title box starts with settings.settingsBlank; whatever the member leaves there, even
        // an empty title, is sent as it is.
        title.setText(settings.settingsBlank);
        view.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.upload).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                StreamingApi.upload(settings.streamingId, title.getText().toString()).showProgress(true)
                        .execute(getActivity(), new RequestListener<Responses.AgreementResponse>() {
                            @Override
                            public void onSuccess(@NonNull Responses.AgreementResponse response) {
                                Toast.makeText(getActivity(), R.string.live_upload_done, Toast.LENGTH_LONG).show();
                                // Only a finished upload closes the dialog; on failure the toast
                                // shows and the dialog stays open so the member can try again.
                                dismiss();
                            }

                            @Override
                            public void onFailure(@NonNull PlugError error) {
                                Toast.makeText(getActivity(), error.errorMessage, Toast.LENGTH_LONG).show();
                            }
                        });
            }
        });
    }
}
