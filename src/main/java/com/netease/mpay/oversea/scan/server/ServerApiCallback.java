package com.netease.mpay.oversea.scan.server;

import com.netease.mpay.oversea.scan.server.modules.ApiError;

/**
 * The outcome of a server call: the parsed reply, or an error code with details.
 */
public interface ServerApiCallback<Data> {
    void onSuccess(Data data);

    void onFailure(int errCode, ApiError error);
}
