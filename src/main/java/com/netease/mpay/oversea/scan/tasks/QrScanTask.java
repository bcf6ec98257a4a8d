/*
 * Submits a scanned QR code URL to the server and returns the parsed QrScanResponse, which
 * ScannerHandler uses to choose between login confirmation and payment. The request runs in
 * performInBackground. ServerApiTask.runInBackground packs success or failure, and onPostPerform
 * delivers it.
 */
package com.netease.mpay.oversea.scan.tasks;

import android.app.Activity;

import com.netease.mpay.oversea.scan.Consts;
import com.netease.mpay.oversea.scan.server.DataStructure;
import com.netease.mpay.oversea.scan.server.ServerApiCallback;
import com.netease.mpay.oversea.scan.server.modules.ApiCallException;
import com.netease.mpay.oversea.scan.server.modules.ServerApi;
import com.netease.mpay.oversea.scan.tasks.reponses.QrScanResponse;
import com.netease.mpay.oversea.scan.tasks.requests.QrScanRequest;
import com.netease.mpay.oversea.scan.widgets.ProgressView;

public class QrScanTask extends ServerApiTask<QrScanResponse> {
    private String url;

    public QrScanTask(Activity activity, String url,ProgressView progressView,
            ServerApiCallback<QrScanResponse> callback) {
        // Uses Consts.APP_ID as the game id for the ServerApi built in performInBackground.
        super(activity, Consts.APP_ID, callback);
        this.url = url;
        setProgress(progressView);
    }

    @Override
    protected QrScanResponse performInBackground() throws ApiCallException {
        ServerApi serverApi = new ServerApi(mActivity,mGameId);
        return (QrScanResponse) serverApi.fetch(new QrScanRequest(url));
    }

    /**
     * Adds no behaviour; delivering the result is left to the base class.
     */
    @Override
    protected void onPostPerform(DataStructure.StInfo<QrScanResponse> result,
            ServerApiCallback<QrScanResponse> callback) {
        super.onPostPerform(result,callback);
    }
}
