/*
 * Runs one Request over HTTP. fetch asks the request for its method, URL, headers, query pairs
 * (which use the game id) and body pairs, then calls FetchUrl.fetchUrl with the NetConsts
 * timeouts. It passes the response back to the request's parseResp. A transport failure becomes an
 * ApiNetworkException. Any ApiCallException thrown by parseResp passes through unchanged.
 */
package com.netease.mpay.oversea.scan.server.modules;

import android.app.Activity;

import com.netease.mpay.oversea.scan.server.modules.request.Request;
import com.netease.mpay.oversea.scan.server.net.FetchUrl;
import com.netease.mpay.oversea.scan.server.net.NetConsts;

public class ServerApi<Response> {

    private Activity mActivity;
    private String mGameId;

    public ServerApi(Activity activity, String gameId) {
        mActivity = activity;
        mGameId = gameId;
    }

    public Response fetch(Request<Response> request) throws ApiCallException {
        try {
            FetchUrl.FetchUrlResponse resp = FetchUrl.fetchUrl(request.getMethod(), request.getURL(),
                    request.createHeaders(mActivity),
                    request.createQueryDatas(mActivity, mGameId),
                    request.createDatas(mActivity),
                    NetConsts.NETWORK_CONNECTION_TIMEOUT,
                    NetConsts.NETWORK_SOCKET_TIMEOUT
            );
            return request.parseResp(mActivity, resp);
        } catch (FetchUrl.FetchUrlException e) {
            // The resulting ApiError keeps the transport code, has no reason and uses NO_ALERTER.
            // BaseApiTask.addLocalErrorMessage can later fill in text for it.
            throw new ApiCallException.ApiNetworkException(new ApiError(e.getCode(), null));
        }
    }
}
