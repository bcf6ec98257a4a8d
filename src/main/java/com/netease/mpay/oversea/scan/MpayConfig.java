package com.netease.mpay.oversea.scan;

public class MpayConfig {
    /** The languages the scanner shows, each a language and a region. */
    public enum GameLanguage {
        /**
         * The language is lowercase and the region uppercase, as in a locale.
         */
        EN("en", "US"), ZH_CN("zh", "CN"), ZH_HK("zh", "HK"), ZH_TW("zh", "TW"), JA("ja", "JP"),
        KO("ko", "KR"), PT("pt", "BR"), RU("ru", "RU"), DE("de", "DE"), ES("es", "ES"),
        TH("th", "TH"), VI("vi", "VN");

        private final String language;
        private final String region;

        GameLanguage(String language, String region) {
            this.language = language;
            this.region = region;
        }

        public String getLanguage() {
            return language;
        }

        public String getRegion() {
            return region;
        }

        /** For example "ko-kr", as the server's lang argument. */
        public String getLanguageRegion() {
            // Only the region is lowercased: ZH_TW gives "zh-tw", PT gives "pt-br".
            return language + "-" + region.toLowerCase();
        }
    }
}
