/*
 * Alert styles for an ApiError, in ordinal order. convert turns any out-of-range ordinal, such as
 * 7 or -1, into DIALOG.
 */
package com.netease.mpay.oversea.scan.server.modules;

public enum AlertType {

    NO_ALERTER,
    TOAST,
    DIALOG,
    SCROLL_DIALOG;

    public static AlertType convert(int ordinal) {
        AlertType target;
        try {
            target = AlertType.values()[ordinal];
        } catch (Exception e) {
            target = DIALOG;
        }
        return target;
    }
}
