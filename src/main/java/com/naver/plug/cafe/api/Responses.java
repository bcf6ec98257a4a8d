package com.naver.plug.cafe.api;

import com.naver.plug.core.api.Response;

import java.util.List;

/**
 * The cafe API's answers, parsed from JSON by field name.
 */
public class Responses {

    public static class CafeStatus extends Response {
        public boolean live;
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

    /** A plain success answer (agree, delete). */
    public static class AgreementResponse extends Response {
    }

    /** The answer to a report. */
    public static class ReportResponse extends Response {
    }
}
