/*
 * Lifecycle contract for encoders: prepare may throw IOException, then stop and release. Errors
 * reach the Callback either as an exception or as an integer code.
 */
package com.netease.cc.screen_record.codec;

import java.io.IOException;

interface Encoder {
    void prepare() throws IOException;

    void stop();

    void release();

    void setCallback(Callback callback);

    interface Callback {
        void onError(Encoder encoder, Exception exception);
        void onNotifyErrorCode(Encoder encoder,int errorCode);
    }
}
