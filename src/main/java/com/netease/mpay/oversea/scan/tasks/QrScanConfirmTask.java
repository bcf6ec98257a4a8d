/*
 * Sends the user's confirmation for a scanned QR code. It posts the code's uuid, the confirm URL
 * and the caller's confirm data through ServerApi on a background thread, then reports the
 * StringResponse or the error to the callback. ConfirmHandler runs it when the user taps the
 * positive button.
 */
package com.netease.mpay.oversea.scan.tasks;

import android.app.Activity;

import com.netease.mpay.oversea.scan.Consts;
import com.netease.mpay.oversea.scan.server.ServerApiCallback;
import com.netease.mpay.oversea.scan.server.modules.ApiCallException;
import com.netease.mpay.oversea.scan.server.modules.ServerApi;
import com.netease.mpay.oversea.scan.server.modules.response.StringResponse;
import com.netease.mpay.oversea.scan.tasks.requests.QrScanConfirmRequest;
import com.netease.mpay.oversea.scan.widgets.Progress;

public class QrScanConfirmTask extends ServerApiTask<StringResponse> {
    private String uuid;
    private String url;
    private String confirmData;

    public QrScanConfirmTask(Activity activity, String uuid, String url,
            String confirmData, ServerApiCallback<StringResponse> callback) {
        // Convenience form without a progress view; it passes null progress to the full
        // constructor.
        this(activity, uuid, url, confirmData, null, callback);
    }

    public QrScanConfirmTask(Activity activity, String uuid, String url,
            String confirmData, Progress progress,
            ServerApiCallback<StringResponse> callback) {
        super(activity, Consts.APP_ID, callback);
        this.uuid = uuid;
        this.url = url;
        this.confirmData = confirmData;
        setProgress(progress);
    }

    @Override
    protected StringResponse performInBackground() throws ApiCallException {
        ServerApi serverApi = new ServerApi(mActivity, mGameId);
        // The cast expects fetch to return a StringResponse for a QrScanConfirmRequest.
        return (StringResponse) serverApi
                .fetch(new QrScanConfirmRequest(uuid, url,
                        confirmData));
    }
}
