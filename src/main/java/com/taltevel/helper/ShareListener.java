/*
 * Callback interface through which Share reports whether a Facebook share succeeded or failed.
 */
package com.taltevel.helper;

/**
 * Exactly one of the two methods is called for each share that reaches the Facebook client.
 */
public interface ShareListener {
	public void onShareSuccess();
	public void onShareFailed();
}
