/*
 * Listener for AR engine output: errors with a code and text, per-frame tracking results, and
 * anchors being added, updated or removed.
 */
package com.netease.insightar.callback;

import com.netease.insightar.ar.InsightARAnchorData;
import com.netease.insightar.ar.InsightARResult;

public interface OnInsightARCallback {
    void onARError(int errorCode, String errorContent);

    void onTracking(InsightARResult result);

    void onAnchorAdded(InsightARAnchorData anchor);
    void onAnchorUpdated(InsightARAnchorData anchor);
    void onAnchorRemoved(InsightARAnchorData anchor);
}
