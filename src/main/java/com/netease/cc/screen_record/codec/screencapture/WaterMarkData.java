package com.netease.cc.screen_record.codec.screencapture;

/** The built-in watermark, a PNG in Base64: a placeholder, a white box on blue, 96x32. */
public class WaterMarkData {
    public static final String base64WaterMarkString = "iVBORw0KGgoAAAANSUhEUgAAAGAAAAAgCAIAAABiouoDAAAATklEQVR42u3YoREAMAgEQSpJYVRIl8SiiI3Yn6tg5cfJ0lIgAAQIECBAgAA96s8GCBAgQIAAAQIECBAgQIAAAQIEyGEGCBAgQIAAAdLoAu8iGB4Fg05KAAAAAElFTkSuQmCC";
}
