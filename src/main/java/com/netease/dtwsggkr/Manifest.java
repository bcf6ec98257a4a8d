/*
 * Holds one permission name string as a compile-time constant.
 */
package com.netease.dtwsggkr;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.taldatec.wxggkr.permission.C2D_MESSAGE";
    }
}
