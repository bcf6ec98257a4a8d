/*
 * Stand-in for the AppsFlyer SDK (not served by a registry): the event parameter names called.
 */
package com.appsflyer;

public class AFInAppEventParameterName {
    /**
     * The SDK's names carry an af_ prefix.
     */
    public static final String REVENUE = "revenue";
    public static final String CONTENT_TYPE = "content_type";
    public static final String CONTENT_ID = "content_id";
    public static final String CURRENCY = "currency";
    public static final String DESCRIPTION = "description";
}
