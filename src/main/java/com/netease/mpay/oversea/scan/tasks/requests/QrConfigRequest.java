/*
 * Requests the scanner configuration for one app id and returns the domain pattern that scans are
 * matched against: getDatas sends the id as app_id, parseContent reads the pattern back, and
 * getURL joins the fixed API prefix with the "/qrcode/config" suffix given to the base
 * constructor.
 */
package com.netease.mpay.oversea.scan.tasks.requests;

import android.content.Context;

import com.netease.mpay.oversea.scan.Consts;
import com.netease.mpay.oversea.scan.server.net.BasicNameValuePair;
import com.netease.mpay.oversea.scan.server.net.NameValuePair;
import com.netease.mpay.oversea.scan.tasks.reponses.QrConfigResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QrConfigRequest extends ScannerRequest<QrConfigResponse> {

    private String appid;

    public QrConfigRequest(String appid) {
        super(0, "/qrcode/config");
        this.appid = appid;
    }

    @Override
    protected ArrayList<NameValuePair> getDatas(Context context) {
        ArrayList<NameValuePair> datas = new ArrayList<NameValuePair>();
        datas.add(new BasicNameValuePair("app_id", appid));
        return datas;
    }

    @Override
    protected QrConfigResponse parseContent(Context context, JSONObject jobj) throws JSONException {
        // Reads the nested "config" object; a missing scan_domain_regex makes getString throw
        // JSONException rather than leave regex null.
        JSONObject jObject = getJSONObject(jobj, "config");

        QrConfigResponse response = new QrConfigResponse();
        response.regex = jObject.getString("scan_domain_regex");
        return response;
    }


    @Override
    public String getURL() {
        return Consts.API_PREFIX + apiSuffix;
    }
}
