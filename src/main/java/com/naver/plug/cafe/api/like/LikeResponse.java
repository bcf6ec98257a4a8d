package com.naver.plug.cafe.api.like;

import com.naver.plug.core.api.Response;

/**
 * The answer to a like: the new count and whether the member now likes the item.
 */
public class LikeResponse extends Response {
    public int count;
    /**
     * The JSON key here is isReacted, unlike reacted in LikeCountResponse.
     */
    public boolean isReacted;
}
