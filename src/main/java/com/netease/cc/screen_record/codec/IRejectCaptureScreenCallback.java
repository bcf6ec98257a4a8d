/*
 * Notifies the host that the user declined the screen-capture request.
 */
package com.netease.cc.screen_record.codec;

public interface IRejectCaptureScreenCallback {
    void notifyRejectCaptureScreen();
}
