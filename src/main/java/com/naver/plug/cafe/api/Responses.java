package com.naver.plug.cafe.api;

import com.naver.plug.core.api.Response;

import java.util.List;

/**
 * The cafe API's answers, parsed from JSON by field name.
 */
public class Responses {

    /**
     * Field names must match the JSON keys. A renamed field keeps its default value.
     */
    public static class CafeStatus extends Response {
        public boolean live;
        /**
         * Times are held as long.
         */
        public long noticeUpdateTimestamp;
        public long eventUpdateTimestamp;
        public boolean countHidden;
        public boolean liveAuthority;

        public boolean isCountHidden() {
            return countHidden;
        }
    }

    public static class BannersResponse extends Response {
        public int layout;
        public List<HomeBanner> mains;
        public List<HomeBanner> banners;

        public static class HomeBanner {
            public String title;
            public String imageUrl;
            /** M media, A article, I image only, S app scheme. */
            public String mediaType;
            public String videoId;
            public int articleId;
            /**
             * Set for mediaType S. SchemeHandler ignores it when it is null or empty.
             */
            public String appScheme;
            public int index;
        }
    }

    public static class CafeDetail extends Response {
        public String cafeName;
        public String desc;
        public String cafeUrl;
        public String iconImageUrl;
        public String topCoverImageUrl;
        public int memberCount;
        public int todayVisitCount;
        public int articleCount;
        public List<Manager> managers;

        public static class Manager {
            public String nickname;
        }
    }

    /** A member's profile in the cafe. */
    public static class ProfileInfo extends Response {
        public String nickname;
        public String profileImage;
    }

    /** The backend's answer on a nickname: free or not, and why. */
    public static class NicknameCheckResult extends Response {
        /**
         * When valid is false, message carries the reason.
         */
        public boolean valid;
        public String message;
    }

    /** Where a picture is uploaded. */
    public static class UploadInfo extends Response {
        /**
         * Used as the upload request's address exactly as given.
         */
        public String uploadPath;
    }

    public static class ImageUploadResponse extends Response {
        public String imagePath;
    }

    /** The cafe's photos or videos, newest first. */
    public static class MediaList extends Response {
        public List<Media> items;

        public static class Media {
            public String title;
            public String url;
        }
    }

    /** A request answered with success alone (a report, a delete). */
    public static class AgreementResponse extends Response {
        /**
         * If the key is absent from the JSON, success stays false.
         */
        public boolean success;
    }

    /** The answer to a report. */
    public static class ReportResponse extends Response {
    }
}
