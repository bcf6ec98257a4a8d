/*
 * Holds the NTP host used by NetUtils.getNetworkTime and default network timeouts of 15000 ms,
 * which stay assignable at runtime.
 */
package com.netease.mpay.oversea.scan.server.net;

public class NetConsts {
    public static final String NTP_SERVER = "time.google.com";

    public static int NETWORK_SOCKET_TIMEOUT = 15000;
    public static int NETWORK_CONNECTION_TIMEOUT = 15000;
}
