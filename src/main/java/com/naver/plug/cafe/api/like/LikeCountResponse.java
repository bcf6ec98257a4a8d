package com.naver.plug.cafe.api.like;

import com.naver.plug.core.api.Response;

/**
 * How many members like an item, and whether the signed-in member is one of them.
 */
public class LikeCountResponse extends Response {
    public int count;
    /**
     * The JSON key here is reacted; LikeResponse names the same flag isReacted.
     */
    public boolean reacted;

    public int getCount() {
        return count;
    }

    public boolean isReacted() {
        return reacted;
    }
}
