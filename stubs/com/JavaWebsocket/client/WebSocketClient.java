/*
 * Thin layer over the served Java-WebSocket (org.java_websocket), under the package name that
 * com.ZenviVex imports: the library's client, whose onOpen hands the handshake on wrapped.
 */
package com.JavaWebsocket.client;

import com.JavaWebsocket.handshake.ServerHandshake;

import java.net.URI;

public abstract class WebSocketClient extends org.java_websocket.client.WebSocketClient {
    public WebSocketClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public final void onOpen(org.java_websocket.handshake.ServerHandshake handshake) {
        onOpen(new ServerHandshake(handshake));
    }

    public abstract void onOpen(ServerHandshake handshakedata);
}
