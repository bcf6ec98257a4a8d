/*
 * Stand-in for the Facebook SDK's audience setting (not served by a registry).
 */
package com.facebook.login;

public enum DefaultAudience {
    NONE, ONLY_ME, FRIENDS, EVERYONE
}
