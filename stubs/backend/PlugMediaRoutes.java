/*
 * The community plug's media and profile API in the stand-in backend: a cafe's photos and videos,
 * a signed-in member's profile (nickname, picture), the nickname check (a nickname another member
 * holds is taken) and picture uploads, kept in memory (an uploaded picture is served at its URL);
 * seeded from plug_media.json. Also the realtime channels that the Kaleido stand-in uses (the live
 * alarm's): what is published on a key is numbered and kept, and a poll answers the messages after
 * a number.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class PlugMediaRoutes {
    private static JsonObject data;
    private static final List<byte[]> UPLOADS = new CopyOnWriteArrayList<>();
    private static final Map<String, JsonArray> CHANNELS = new java.util.concurrent.ConcurrentHashMap<>();

    static void register() {
        try {
            data = JsonParser.parseString(Files.readString(Path.of("stubs/backend/plug_media.json"))).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        registerChannels();
        Backend.route("/plug/media", exchange -> {
            Map<String, String> params = Backend.params(exchange);
            JsonArray items = new JsonArray();
            JsonElement media = data.getAsJsonObject("media").get(params.get("cafeId"));
            for (JsonElement item : media == null ? new JsonArray() : media.getAsJsonArray()) {
                if (item.getAsJsonObject().get("type").getAsString().equals(params.get("type"))) {
                    items.add(item);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            Backend.send(exchange, 200, answer.toString());
        });
        Backend.route("/plug/profile", exchange -> {
            JsonObject profile = profile(exchange);
            if (profile != null) {
                Backend.send(exchange, 200, profile.toString());
            }
        });
        Backend.route("/plug/nickname/check", exchange -> {
            String nickname = Backend.params(exchange).get("nickname");
            boolean taken = takenBy(nickname, PlugRoutes.member(exchange));
            JsonObject answer = new JsonObject();
            answer.addProperty("valid", !taken);
            answer.addProperty("message", taken ? "That nickname is already taken." : "You can use this nickname.");
            Backend.send(exchange, 200, answer.toString());
        });
        Backend.route("/plug/profile/modify", exchange -> {
            Map<String, String> params = Backend.params(exchange);
            JsonObject profile = profile(exchange);
            if (profile == null) {
                return;
            }
            if (takenBy(params.get("nickname"), PlugRoutes.member(exchange))) {
                PlugRoutes.error(exchange, 409, "NICKNAME_TAKEN", "That nickname is already taken.");
                return;
            }
            profile.addProperty("nickname", params.get("nickname"));
            if (!"N".equals(params.get("option"))) {
                profile.addProperty("profileImage", "U".equals(params.get("option")) ? params.get("image") : "");
            }
            Backend.send(exchange, 200, profile.toString());
        });
        Backend.route("/plug/upload/info", exchange -> {
            if (profile(exchange) != null) {
                Backend.send(exchange, 200, "{\"uploadPath\":\"/plug/profile/upload\"}");
            }
        });
        Backend.route("/plug/profile/upload", exchange -> {
            byte[] picture = exchange.getRequestBody().readAllBytes();
            if (picture.length == 0) {
                PlugRoutes.error(exchange, 400, "UPLOAD_FAILED", "No picture was sent.");
                return;
            }
            UPLOADS.add(picture);
            String url = "http://127.0.0.1:" + Backend.PORT + "/plug/profile/upload/" + UPLOADS.size();
            Backend.send(exchange, 200, "{\"url\":\"" + url + "\",\"imagePath\":\"" + url + "\"}");
        });
        Backend.route("/plug/profile/upload/", exchange -> {
            byte[] picture = UPLOADS.get(Integer.parseInt(exchange.getRequestURI().getPath().substring("/plug/profile/upload/".length())) - 1);
            exchange.sendResponseHeaders(200, picture.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(picture);
            }
        });
    }

    private static void registerChannels() {
        Backend.route("/kaleido/publish", exchange -> {
            Map<String, String> params = Backend.params(exchange);
            JsonArray messages = CHANNELS.computeIfAbsent(params.get("key"), key -> new JsonArray());
            synchronized (messages) {
                messages.add(params.get("message"));
            }
            Backend.send(exchange, 200, "{}");
        });
        Backend.route("/kaleido/poll", exchange -> {
            Map<String, String> params = Backend.params(exchange);
            JsonArray messages = CHANNELS.getOrDefault(params.get("key"), new JsonArray());
            JsonArray after = new JsonArray();
            synchronized (messages) {
                for (int i = Integer.parseInt(params.get("after")); i < messages.size(); i++) {
                    after.add(messages.get(i));
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("next", messages.size());
                answer.add("messages", after);
                Backend.send(exchange, 200, answer.toString());
            }
        });
    }

    /** The signed-in member's profile (a new member starts with the account name); else 401. */
    private static JsonObject profile(HttpExchange exchange) throws IOException {
        String member = PlugRoutes.member(exchange);
        if (member == null) {
            PlugRoutes.error(exchange, 401, "LOGIN_REQUIRED", "Please sign in to see your profile.");
            return null;
        }
        JsonObject profiles = data.getAsJsonObject("profiles");
        if (!profiles.has(member)) {
            JsonObject profile = new JsonObject();
            profile.addProperty("nickname", member);
            profile.addProperty("profileImage", "");
            profiles.add(member, profile);
        }
        return profiles.getAsJsonObject(member);
    }

    private static boolean takenBy(String nickname, String member) {
        for (Map.Entry<String, JsonElement> profile : data.getAsJsonObject("profiles").entrySet()) {
            if (!profile.getKey().equals(member)
                    && profile.getValue().getAsJsonObject().get("nickname").getAsString().equalsIgnoreCase(nickname)) {
                return true;
            }
        }
        return false;
    }
}
