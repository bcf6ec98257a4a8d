package com.naver.plug.moot.api.response;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.core.api.Response;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.model.comment.Comment;
import com.naver.plug.moot.model.lounge.Lounge;

import java.util.List;

/**
 * The answers of the lounge (moot) API.
 */
public class MootResponses {

    /**
     * Each answer keeps its payload in data.
     */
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

    public static class MootBoardPostResponse extends Response {
        public Post data;
    }

    /** One page of a post's comments, oldest first, and how many the post has in all. */
    public static class MootBoardPostCommentsResponse extends Response {
        public List<Comment> data;
        /**
         * The post's count across all pages, not the size of data. It is passed to the adapter
         * with the page.
         */
        public int totalCount;
    }

    /** A post's title and its text items, translated. */
    public static class MootTranslatePost extends Response {
        public Data data;

        public static class Data {
            public String title;
            /**
             * One entry per TEXT item of the post, in body order. When this list is shorter or
             * null, the originals fill in.
             */
            public List<String> texts;
        }
    }

    public static class MootTranslateText extends Response {
        /**
         * The translated string alone.
         */
        public String data;
    }

    /** The answer of a request that sends nothing back. */
    public static class NullResponse extends Response {
    }
}
