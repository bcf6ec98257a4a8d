/*
 * Stand-in for the Facebook SDK's share content base (not served by a registry).
 */
package com.facebook.share.model;

public abstract class ShareContent {
}
