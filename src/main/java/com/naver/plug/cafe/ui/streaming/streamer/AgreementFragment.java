/*
 * Shows a streaming agreement page in a WebView dialog and, once the user agrees and the server
 * accepts it, starts streaming. The page path and whether the floating widget was showing arrive
 * as arguments from newInstance. The agree button calls the agreement API, and its success handler
 * starts streaming, marks the fragment agreed and dismisses it. onDismiss reads that flag, so a
 * dialog closed without agreeing puts the widget back when it had been shown.
 */
package com.naver.plug.cafe.ui.streaming.streamer;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.AgreementRequests;
import com.naver.plug.cafe.api.streaming.StreamingApi;
import com.naver.plug.cafe.ui.parent.drag.BaseDialogFragment;
import com.naver.plug.cafe.ui.streaming.StreamingManager;
import com.naver.plug.cafe.util.SafeClickListener;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;

public class AgreementFragment extends BaseDialogFragment {

    private boolean agreed;

    /**
     * Both values go into the arguments bundle so they survive fragment recreation; the path is
     * later prefixed with a slash to build the page request.
     */
    public static AgreementFragment newInstance(String path, boolean showWidget) {
        final AgreementFragment fragment = new AgreementFragment();
        final Bundle args = new Bundle();
        args.putString("com.naver.glink.ARG_AGREEMENT_PATH", path);
        args.putBoolean("com.naver.glink.ARG_SHOW_WIDGET", showWidget);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        setupWindow();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_streamer_agree, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final String path = getArguments().getString("com.naver.glink.ARG_AGREEMENT_PATH");
        // Reset for each new view so a fresh dialog starts as not agreed.
        agreed = false;

        final WebView web = (WebView) view.findViewById(R.id.web_view);

        // The page is loaded with the request's headers as well as its URL, so the WebView sends
        // what the API layer adds.
        final Request<Response> request = AgreementRequests.pageRequest("/" + path);
        web.loadUrl(request.getUrl(), request.getHeaders());

        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final Uri uri = Uri.parse(url);
                // Links with the https scheme leave the WebView and open through an ACTION_VIEW
                // intent; returning false for any other scheme lets the WebView navigate itself.
                if (uri.getScheme().equals("https")) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    view.getContext().startActivity(intent);
                    return true;
                }
                return false;
            }
        });

        view.findViewById(R.id.agree).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                requestAgreement();
            }
        });
    }

    @Override
    public void dismissAgreement() {
        dismiss();
    }

    private void requestAgreement() {
        final Request request = StreamingApi.agree();
        request.execute(getActivity(), new RequestListener() {
            @Override
            public void onSuccess(@NonNull Response response) {
                handleAgreement((Responses.AgreementResponse) response);
            }

            void handleAgreement(@NonNull Responses.AgreementResponse response) {
                // agreed must be set before dismiss, because dismiss leads to onDismiss, which
                // would otherwise restore the widget even though streaming has started.
                StreamingManager.startStreaming(getActivity(), getArguments().getBoolean("com.naver.glink.ARG_SHOW_WIDGET"));
                agreed = true;
                dismiss();
            }

        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The widget is restored only for a dialog closed without agreement that had hidden a
        // showing widget. For example, a back press with showWidget true restores it, while a
        // successful agree leaves it to the streaming flow.
        if (!agreed && getArguments().getBoolean("com.naver.glink.ARG_SHOW_WIDGET")) {
            GlinkConfig.restoreWidget(getActivity());
        }
    }

}
