/*
 * Fetches a scanned code's details from the URL read out of it, sending no extra form pairs, and
 * turns the reply into a QrScanResponse.
 */
package com.netease.mpay.oversea.scan.tasks.requests;

import android.content.Context;

import com.netease.mpay.oversea.scan.server.net.NameValuePair;
import com.netease.mpay.oversea.scan.tasks.reponses.QrScanResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QrScanRequest extends ScannerRequest<QrScanResponse> {

    private String url;

    public QrScanRequest(String url) {
        super(0, null);
        this.url = url;
    }

    @Override
    protected ArrayList<NameValuePair> getDatas(Context context) {
        return null;
    }

    @Override
    public String getURL() {
        return url;
    }

    @Override
    protected QrScanResponse parseContent(Context context, JSONObject jobj) throws JSONException {
        // The uuid, status and data come from the nested "qrcode" object, while confirm_url sits
        // at the top level and the game name inside "app_data"; any missing key throws
        // JSONException, so no partial response is returned.
        JSONObject jObject = getJSONObject(jobj, "qrcode");

        QrScanResponse response = new QrScanResponse();
        response.uuid = jObject.getString("uuid");
        response.status = jObject.getInt("status");
        response.data = jObject.getString("data");

        response.confirmUrl = jobj.getString("confirm_url");
        JSONObject appObj = getJSONObject(jobj, "app_data");
        response.gameName = appObj.getString("name");
        return response;
    }
}
