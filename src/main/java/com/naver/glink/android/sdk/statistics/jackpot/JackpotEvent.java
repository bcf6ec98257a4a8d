package com.naver.glink.android.sdk.statistics.jackpot;

/**
 * The statistics events: screens entered and banners clicked, by home layout.
 */
public class JackpotEvent {
    public enum SCENE_ENTER {
        HOME_LAND_TYPE1, HOME_LAND_TYPE2, HOME_PORTRAIT_TYPE1, HOME_PORTRAIT_TYPE2, HOME_PORTRAIT_TYPE3, STREAMING_LIST
    }

    public enum CLICK {
        BANNER_LANDSCAPE1_MAIN_BANNER, BANNER_LANDSCAPE2_MAIN_BANNER, BANNER_LANDSCAPE2_SUB_BANNER,
        BANNER_PORTRAIT1_MAIN_BANNER, BANNER_PORTRAIT2_MAIN_BANNER, BANNER_PORTRAIT2_SUB_BANNER,
        BANNER_PORTRAIT3_SUB_BANNER, STREAMING_LIST_LIVE_START
    }
}
