/*
 * The stand-in backend: one small JDK HTTP server on loopback that stands in for the servers the
 * app talks to (account, pay, plug, QR login, live-room messages, analytics). Each part adds its
 * routes in register() below. The app's shipped settings point at http://127.0.0.1:18080.
 * The start driver and the tests start it; `Backend.main` runs it alone.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Backend {
    public static final int PORT = 18080;
    /** The live-room message relay's WebSocket port (LiveMessageRoutes). */
    public static final int LIVE_MSG_PORT = 18091;
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        register();
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void register() {
        AccountRoutes.register();
        PayRoutes.register();
        LiveMessageRoutes.register();
        QrRoutes.register();
        PlugRoutes.register();
        PlugMediaRoutes.register();
        PlugArticleRoutes.register();
        CollectRoutes.register();
        MootRoutes.register();
        StreamingRoutes.register();
    }

    static void route(String path, HttpHandler handler) {
        server.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, "{\"code\":500,\"msg\":\"" + e + "\"}");
            } finally {
                exchange.close();
            }
        });
    }

    /** The query string and a form-encoded body, as one map. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(body(exchange), params);
        return params;
    }

    static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty() || text.startsWith("{")) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json", json);
    }

    /** A text answer of the content type, in UTF-8. */
    static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stand-in backend on http://127.0.0.1:" + PORT);
    }
}
