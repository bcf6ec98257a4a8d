/*
 * Stand-in for the QR login server (a sign-in service, plain): the PC asks it for a code
 * (/qrcode/issue) and polls it (/qrcode/state); the phone's scanner reads its config, the state
 * of a scanned code, and confirms a login or a payment. It knows the codes it issued and answers
 * an unknown or expired code with an error code.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class QrRoutes {
    private static final String BASE = "http://127.0.0.1:" + Backend.PORT;
    private static final int LOGIN = 1;
    private static final int PAY = 2;
    private static final Map<String, Code> codes = new ConcurrentHashMap<>();

    private static final class Code {
        int type;
        String name;
        JsonObject data;
        long expiresAt;
        int status; // 0 issued, 1 scanned, 2 confirmed
        String confirmData;
    }

    private QrRoutes() {
    }

    static void register() {
        Backend.route("/qrcode/config", exchange -> {
            JsonObject config = new JsonObject();
            config.addProperty("scan_domain_regex", "^" + BASE.replace(".", "\\.") + "/qrcode/");
            JsonObject reply = ok();
            reply.add("config", config);
            Backend.send(exchange, 200, reply.toString());
        });
        // The PC: type 1 (login) or 2 (pay, its order in data), the game's name, ttl in seconds.
        Backend.route("/qrcode/issue", exchange -> {
            Map<String, String> p = Backend.params(exchange);
            Code code = new Code();
            code.type = Integer.parseInt(p.getOrDefault("type", "1"));
            code.name = p.getOrDefault("name", "");
            code.data = p.containsKey("data") ? JsonParser.parseString(p.get("data")).getAsJsonObject() : new JsonObject();
            code.data.addProperty("type", code.type);
            code.expiresAt = System.currentTimeMillis() + 1000L * Integer.parseInt(p.getOrDefault("ttl", "300"));
            String uuid = UUID.randomUUID().toString();
            codes.put(uuid, code);
            JsonObject reply = ok();
            reply.addProperty("uuid", uuid);
            reply.addProperty("qrcode", BASE + "/qrcode/scan?uuid=" + uuid);
            Backend.send(exchange, 200, reply.toString());
        });
        Backend.route("/qrcode/state", exchange -> {
            Code code = find(exchange, Backend.params(exchange));
            if (code != null) {
                JsonObject reply = ok();
                reply.addProperty("status", code.status);
                reply.addProperty("confirm_data", code.confirmData);
                Backend.send(exchange, 200, reply.toString());
            }
        });
        Backend.route("/qrcode/scan", exchange -> {
            Map<String, String> p = Backend.params(exchange);
            Code code = find(exchange, p);
            if (code != null) {
                if (code.status == 0) {
                    code.status = 1;
                }
                JsonObject qrcode = new JsonObject();
                qrcode.addProperty("uuid", p.get("uuid"));
                qrcode.addProperty("status", code.status);
                qrcode.addProperty("data", code.data.toString());
                JsonObject app = new JsonObject();
                app.addProperty("name", code.name);
                JsonObject reply = ok();
                reply.add("qrcode", qrcode);
                reply.addProperty("confirm_url", BASE + (code.type == LOGIN ? "/qrcode/confirm_login" : "/qrcode/confirm_pay"));
                reply.add("app_data", app);
                Backend.send(exchange, 200, reply.toString());
            }
        });
        Backend.route("/qrcode/confirm_login", exchange -> confirm(exchange, LOGIN));
        Backend.route("/qrcode/confirm_pay", exchange -> confirm(exchange, PAY));
    }

    /** A scanned code of the type is confirmed with the phone's confirm_data. */
    private static void confirm(HttpExchange exchange, int type) throws IOException {
        Map<String, String> p = Backend.params(exchange);
        Code code = find(exchange, p);
        if (code == null) {
            return;
        }
        if (code.type != type || code.status != 1) {
            error(exchange, 1409, "This QR code cannot be confirmed");
            return;
        }
        code.status = 2;
        code.confirmData = p.get("confirm_data");
        Backend.send(exchange, 200, ok().toString());
    }

    /** The code that uuid names; else the error has been answered and this is null. */
    private static Code find(HttpExchange exchange, Map<String, String> p) throws IOException {
        Code code = codes.get(p.getOrDefault("uuid", ""));
        if (code == null) {
            error(exchange, 1404, "Unknown QR code");
        } else if (System.currentTimeMillis() >= code.expiresAt) {
            error(exchange, 1410, "This QR code has expired");
            return null;
        }
        return code;
    }

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        return reply;
    }

    private static void error(HttpExchange exchange, int code, String msg) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        Backend.send(exchange, 200, reply.toString());
    }
}
