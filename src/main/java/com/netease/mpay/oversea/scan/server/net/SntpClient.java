package com.netease.mpay.oversea.scan.server.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/** Asks a time server (SNTP, UDP port 123) for the time, in ms since 1970. */
class SntpClient {
    private static final long SECONDS_1900_TO_1970 = 2208988800L;

    long requestNtpTime(String host) throws IOException {
        // The socket is closed in finally, even when send or receive throws.
        DatagramSocket socket = new DatagramSocket();
        try {
            // receive waits at most this long, then throws a SocketTimeoutException, which is an
            // IOException.
            socket.setSoTimeout(NetConsts.NETWORK_SOCKET_TIMEOUT);
            byte[] buffer = new byte[48];
            buffer[0] = 0x1b; // version 3, client mode
            socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), 123));
            socket.receive(new DatagramPacket(buffer, buffer.length));
            long seconds = read32(buffer, 40);
            long fraction = read32(buffer, 44);
            // The fraction counts units of 1/2^32 s, so 0x80000000 gives 500 ms. Subtracting the
            // 1900 to 1970 seconds gives Unix time.
            return (seconds - SECONDS_1900_TO_1970) * 1000 + fraction * 1000 / 0x100000000L;
        } finally {
            socket.close();
        }
    }

    /** The server's transmit time stamp is at offset 40: seconds, then the fraction. */
    private static long read32(byte[] b, int offset) {
        // Masking with 0xff reads signed bytes as 0 to 255. A long holds values of 2^31 and above
        // without turning negative.
        return ((b[offset] & 0xffL) << 24) | ((b[offset + 1] & 0xffL) << 16)
                | ((b[offset + 2] & 0xffL) << 8) | (b[offset + 3] & 0xffL);
    }
}
