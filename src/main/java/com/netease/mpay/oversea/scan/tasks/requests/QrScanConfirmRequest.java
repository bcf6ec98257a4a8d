/*
 * Sends the confirmation for a scanned code to a URL given by the caller, posting the uuid and
 * confirm data as form pairs and returning the reply as a StringResponse.
 */
package com.netease.mpay.oversea.scan.tasks.requests;

import android.content.Context;

import com.netease.mpay.oversea.scan.server.modules.response.StringResponse;
import com.netease.mpay.oversea.scan.server.net.BasicNameValuePair;
import com.netease.mpay.oversea.scan.server.net.NameValuePair;

import java.util.ArrayList;

public class QrScanConfirmRequest extends ScannerRequest<StringResponse> {


    private String uuid;
    private String url;
    private String confirmData;

    public QrScanConfirmRequest(String uuid, String url, String confirmData) {
        // No suffix is passed because getURL returns the full caller-supplied url instead of
        // building one from a prefix.
        super(1, null);
        this.uuid = uuid;
        this.url = url;
        this.confirmData = confirmData;
    }

    @Override
    protected ArrayList<NameValuePair> getDatas(Context context) {
        ArrayList<NameValuePair> datas = new ArrayList<NameValuePair>();
        datas.add(new BasicNameValuePair("uuid", uuid));
        datas.add(new BasicNameValuePair("confirm_data", confirmData));
        return datas;
    }

    @Override
    public String getURL() {
        return url;
    }
}
