package com.naver.plug.cafe.api.response;

import android.text.TextUtils;

import com.naver.plug.cafe.api.Responses;

/**
 * An image or video of an article or a banner.
 */
public class ArticleMedia {
    public final String imageUrl;
    public final String videoId;

    public ArticleMedia(String imageUrl, String videoId) {
        this.imageUrl = imageUrl;
        this.videoId = videoId;
    }

    /**
     * Null when the banner has no image.
     */
    public static ArticleMedia fromBanner(Responses.BannersResponse.HomeBanner banner) {
        // A banner with a null or empty image gives null even if it has a video id, so callers
        // must check the result.
        return TextUtils.isEmpty(banner.imageUrl) ? null : new ArticleMedia(banner.imageUrl, banner.videoId);
    }
}
