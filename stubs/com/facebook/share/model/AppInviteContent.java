/*
 * Stand-in for the Facebook SDK's app invite content (not served by a registry).
 */
package com.facebook.share.model;

public class AppInviteContent {
    public static class Builder {
        public Builder setApplinkUrl(String url) {
            return this;
        }

        public Builder setPreviewImageUrl(String url) {
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent();
        }
    }
}
