/*
 * The community plug's API in the stand-in backend: a cafe's status, home banners, detail and
 * channels (lounges), answered from the cafes it holds (seeded from plug.json). The status of a
 * chosen channel (loungeNo) is live and may start lives as that channel is. The detail is for
 * signed-in members only; a member who left the cafe is refused.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

final class PlugRoutes {
    private static JsonObject data;

    static void register() {
        try {
            data = JsonParser.parseString(Files.readString(Path.of("stubs/backend/plug.json"))).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Backend.route("/plug/status", exchange -> {
            JsonObject cafe = cafe(exchange);
            if (cafe == null) {
                return;
            }
            JsonObject status = cafe.getAsJsonObject("status").deepCopy();
            String loungeNo = Backend.params(exchange).get("loungeNo");
            for (JsonElement channel : cafe.getAsJsonArray("channels")) {
                if (channel.getAsJsonObject().get("loungeNo").getAsString().equals(loungeNo)) {
                    status.add("live", channel.getAsJsonObject().get("live"));
                    status.add("liveAuthority", channel.getAsJsonObject().get("liveAuthority"));
                }
            }
            Backend.send(exchange, 200, status.toString());
        });
        Backend.route("/plug/banners", exchange -> answer(exchange, "banners"));
        Backend.route("/plug/channels", exchange -> {
            JsonObject cafe = cafe(exchange);
            if (cafe != null) {
                JsonObject lounges = new JsonObject();
                lounges.add("data", cafe.get("channels"));
                Backend.send(exchange, 200, lounges.toString());
            }
        });
        Backend.route("/plug/detail", exchange -> {
            String member = member(exchange);
            if (member == null) {
                error(exchange, 401, "LOGIN_REQUIRED", "Please sign in to see the cafe.");
            } else if (data.getAsJsonArray("leftMembers").contains(new com.google.gson.JsonPrimitive(member))) {
                error(exchange, 403, "CLOSE_MEMBER", "You have left this cafe. Please sign out.");
            } else {
                answer(exchange, "detail");
            }
        });
    }

    private static void answer(HttpExchange exchange, String part) throws IOException {
        JsonObject cafe = cafe(exchange);
        if (cafe != null) {
            Backend.send(exchange, 200, cafe.get(part).toString());
        }
    }

    /** The cafe named by the cafeId parameter; an error answer when there is none. */
    private static JsonObject cafe(HttpExchange exchange) throws IOException {
        Map<String, String> params = Backend.params(exchange);
        JsonObject cafes = data.getAsJsonObject("cafes");
        String cafeId = params.get("cafeId");
        if (cafeId == null || !cafes.has(cafeId)) {
            error(exchange, 404, "NO_CAFE", "There is no such cafe.");
            return null;
        }
        return cafes.getAsJsonObject(cafeId);
    }

    /** The signed-in member that the plug's Authorization header names ("Bearer <member>"), or null. */
    static String member(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        return auth == null ? null : auth.substring("Bearer ".length());
    }

    /** The plug's error answer. */
    static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", code);
        error.addProperty("errorMessage", message);
        Backend.send(exchange, status, error.toString());
    }
}
