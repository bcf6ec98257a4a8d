/*
 * Stand-in for the NetEase push client's notification message (com.netease.push.utils, not served
 * by a registry): the title, text and icon that PushClientReceiver shows.
 */
package com.netease.push.utils;

public class NotifyMessage {
    public final String id;
    public final String title;
    public final String msg;
    private int icon;

    public NotifyMessage(String id, String title, String msg) {
        this.id = id;
        this.title = title;
        this.msg = msg;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }
}
