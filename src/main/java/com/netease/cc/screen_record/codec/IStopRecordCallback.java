/*
 * Notifies the host that screen recording has stopped, with or without an error.
 */
package com.netease.cc.screen_record.codec;

public interface IStopRecordCallback {
    void notifyStopRecording();
}
