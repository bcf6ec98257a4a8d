/*
 * Fetches the scanner's QR configuration for a given app id on a background thread, with an
 * optional progress view, and hands the QrConfigResponse to the callback through ServerApiTask's
 * result and error handling.
 */
package com.netease.mpay.oversea.scan.tasks;

import android.app.Activity;

import com.netease.mpay.oversea.scan.server.ServerApiCallback;
import com.netease.mpay.oversea.scan.server.modules.ApiCallException;
import com.netease.mpay.oversea.scan.server.modules.ServerApi;
import com.netease.mpay.oversea.scan.tasks.reponses.QrConfigResponse;
import com.netease.mpay.oversea.scan.tasks.requests.QrConfigRequest;
import com.netease.mpay.oversea.scan.widgets.ProgressView;

public class QrConfigTask extends ServerApiTask<QrConfigResponse> {

    private String appId;

    public QrConfigTask(Activity activity, String appId, ProgressView progress,
            ServerApiCallback callback) {
        // Passes a null game id, so the ServerApi built below gets null where the scan tasks pass
        // Consts.APP_ID.
        super(activity, null, callback);
        this.appId = appId;
        super.setProgress(progress);
    }

    @Override
    protected QrConfigResponse performInBackground() throws ApiCallException {
        ServerApi serverApi = new ServerApi(mActivity, mGameId);
        return (QrConfigResponse) serverApi.fetch(new QrConfigRequest(appId));
    }
}
