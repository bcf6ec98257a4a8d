package com.naver.plug.moot.api.response;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.core.api.Response;
import com.naver.plug.moot.model.lounge.Lounge;

import java.util.List;

/**
 * The answers of the lounge (moot) API.
 */
public class MootResponses {

    public static class MootLoungesResponse extends Response {
        public List<Lounge> data;
    }

    public static class MootBannerResponse extends Response {
        public Responses.BannersResponse data;
    }

    public static class MootMediaResponse extends Response {
        public static class Data {
            public PostVideo postVideo;
        }

        public static class PostVideo {
            public Content content;
        }

        public static class Content {
            public String imageUrl;
            public String videoId;
        }
    }
}
