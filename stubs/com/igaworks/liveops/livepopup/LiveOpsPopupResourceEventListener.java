/*
 * Stand-in for IGAWorks LiveOps (not served by a registry): the popup resource callback.
 */
package com.igaworks.liveops.livepopup;

public interface LiveOpsPopupResourceEventListener {
    void onReceiveResource(boolean isReceive);
}
