/*
 * Stand-in for the Facebook SDK's app events (not served by a registry): the names called.
 */
package com.facebook.appevents;

public class AppEventsConstants {
    /**
     * The SDK's names carry an fb_ prefix.
     */
    public static final String EVENT_NAME_COMPLETED_REGISTRATION = "completed_registration";
    public static final String EVENT_NAME_PURCHASED = "purchased";
    public static final String EVENT_PARAM_CONTENT_ID = "content_id";
}
