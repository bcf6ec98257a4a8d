/*
 * Thin layer over the served Java-WebSocket (org.java_websocket), under the package name that
 * com.ZenviVex imports: the server's handshake, wrapping the library's one.
 */
package com.JavaWebsocket.handshake;

public class ServerHandshake {
    public final org.java_websocket.handshake.ServerHandshake handshake;

    public ServerHandshake(org.java_websocket.handshake.ServerHandshake handshake) {
        this.handshake = handshake;
    }
}
