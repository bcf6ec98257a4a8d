package com.naver.plug.cafe.api.upload;

import com.naver.plug.core.api.Response;

/**
 * The cafe's answer to an uploaded picture: where it is now.
 */
public class ImageUploadResult extends Response {
    /**
     * The address of the uploaded picture, as the cafe returns it.
     */
    public String url;
}
