/*
 * Stand-in for the Facebook SDK's login behaviour setting (not served by a registry).
 */
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK, WEB_ONLY
}
