/*
 * Stand-in for the AppsFlyer SDK (not served by a registry): the event names called.
 */
package com.appsflyer;

public class AFInAppEventType {
    /**
     * The SDK's names carry an af_ prefix.
     */
    public static final String LOGIN = "login";
    public static final String PURCHASE = "purchase";
}
