/*
 * Stand-in for the NetEase crash reporter's crash callback (com.netease.androidcrashhandler, not
 * served by a registry): run at crash time, before the report is handed over.
 */
package com.netease.androidcrashhandler;

public interface MyCrashCallBack {
    void crashCallBack();
}
