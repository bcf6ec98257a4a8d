/*
 * Stand-in for the CC live-room message service (a small working replacement): the address
 * lookup route, which names the relay, and the relay itself, a WebSocket server (the served
 * Java-WebSocket) on 127.0.0.1:LIVE_MSG_PORT at /websocket. It answers each client's regist, sub
 * and unsub, keeps the groups each connection subscribed, and relays what is published to a group
 * to the connections subscribed to it.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;

public final class LiveMessageRoutes extends WebSocketServer {
    private static LiveMessageRoutes relay;

    private LiveMessageRoutes() {
        super(new InetSocketAddress("127.0.0.1", Backend.LIVE_MSG_PORT));
        setReuseAddr(true);
    }

    static synchronized void register() {
        Backend.route("/v1/distroommsg/serviceip", exchange -> Backend.send(exchange, 200,
                "{\"code\":\"OK\",\"data\":{\"addr_list\":[\"127.0.0.1:" + Backend.LIVE_MSG_PORT + "\"]}}"));
        if (relay == null) {
            relay = new LiveMessageRoutes();
            relay.start();
        }
    }

    /** Sends the message to each connection subscribed to the group; returns how many got it. */
    public static int publish(String group, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("cmd", "msg");
        out.addProperty("group", group);
        out.addProperty("data", message);
        int sent = 0;
        for (WebSocket conn : relay.getConnections()) {
            Set<String> groups = conn.getAttachment();
            if (groups != null && groups.contains(group)) {
                conn.send(out.toString());
                sent++;
            }
        }
        return sent;
    }

    /** Drops every connection, as a failing server would. */
    public static void dropAll() {
        for (WebSocket conn : relay.getConnections()) {
            conn.closeConnection(CloseFrame.ABNORMAL_CLOSE, "dropped");
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        if (!"/websocket".equals(handshake.getResourceDescriptor())) {
            conn.close(CloseFrame.POLICY_VALIDATION, "unknown path");
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject in = JsonParser.parseString(message).getAsJsonObject();
        String cmd = in.has("cmd") ? in.get("cmd").getAsString() : "";
        String code = "OK";
        Set<String> groups = conn.getAttachment();
        if (cmd.equals("regist")) {
            if (in.has("data") && in.get("data").isJsonObject()) {
                conn.setAttachment(new HashSet<String>());
            } else {
                code = "NO_INFO";
            }
        } else if ((cmd.equals("sub") || cmd.equals("unsub")) && groups == null) {
            code = "NOT_REGISTED";
        } else if (cmd.equals("sub") || cmd.equals("unsub")) {
            for (var group : in.getAsJsonObject("data").getAsJsonArray("groups")) {
                if (cmd.equals("sub")) {
                    groups.add(group.getAsString());
                } else {
                    groups.remove(group.getAsString());
                }
            }
        } else {
            return;
        }
        JsonObject out = new JsonObject();
        out.addProperty("cmd", cmd);
        out.addProperty("code", code);
        if (in.has("context")) {
            out.add("context", in.get("context"));
        }
        conn.send(out.toString());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn != null) {
            conn.close(CloseFrame.PROTOCOL_ERROR, ex.toString());
        }
    }

    @Override
    public void onStart() {
    }
}
