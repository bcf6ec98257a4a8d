/*
 * Stand-in for the Facebook SDK's share result (not served by a registry).
 */
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
