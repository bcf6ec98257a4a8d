/*
 * The plug's lounge (moot) API in the stand-in backend: a lounge's home and banners, its posts
 * with their comments by page (newest page first), likes and poll votes (one per poll) of the one
 * signed-in viewer kept in memory, seeded from moot.json. Translation is a plain stand-in: it marks
 * the text as translated.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

final class MootRoutes {
    static final int PAGE_SIZE = 5;
    private static JsonObject lounges;

    static void register() {
        try {
            lounges = JsonParser.parseString(Files.readString(Path.of("stubs/backend/moot.json"))).getAsJsonObject().getAsJsonObject("lounges");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Backend.route("/moot/home", exchange -> {
            if (lounge(exchange) != null) {
                Backend.send(exchange, 200, "{}");
            }
        });
        Backend.route("/moot/banners", exchange -> {
            String cafeId = Backend.params(exchange).get("cafeId");
            for (Map.Entry<String, JsonElement> lounge : lounges.entrySet()) {
                if (lounge.getValue().getAsJsonObject().get("cafeId").getAsString().equals(cafeId)) {
                    Backend.send(exchange, 200, data(lounge.getValue().getAsJsonObject().get("banners")));
                    return;
                }
            }
            PlugRoutes.error(exchange, 404, "NO_LOUNGE", "There is no such lounge.");
        });
        Backend.route("/moot/post", exchange -> {
            JsonObject post = post(exchange);
            if (post != null) {
                JsonObject answer = post.deepCopy();
                answer.remove("comments");
                answer.addProperty("commentCount", post.getAsJsonArray("comments").size());
                Backend.send(exchange, 200, data(answer));
            }
        });
        Backend.route("/moot/comments", exchange -> {
            JsonObject post = post(exchange);
            if (post != null) {
                JsonArray comments = post.getAsJsonArray("comments");
                int page = Integer.parseInt(Backend.params(exchange).get("page"));
                JsonArray slice = new JsonArray();
                for (int i = Math.max(0, comments.size() - PAGE_SIZE * page); i < comments.size() - PAGE_SIZE * (page - 1); i++) {
                    slice.add(comments.get(i));
                }
                JsonObject answer = new JsonObject();
                answer.add("data", slice);
                answer.addProperty("totalCount", comments.size());
                Backend.send(exchange, 200, answer.toString());
            }
        });
        Backend.route("/moot/like", exchange -> {
            JsonObject post = post(exchange);
            if (post != null) {
                boolean like = Boolean.parseBoolean(Backend.params(exchange).get("like"));
                String emotion = post.getAsJsonObject("viewer").get("emotion").getAsString();
                if (like != "LIKE".equals(emotion)) {
                    post.addProperty("likeCount", post.get("likeCount").getAsInt() + (like ? 1 : -1));
                    post.getAsJsonObject("viewer").addProperty("emotion", like ? "LIKE" : "NONE");
                }
                Backend.send(exchange, 200, "{}");
            }
        });
        Backend.route("/moot/vote", exchange -> {
            JsonObject post = post(exchange);
            if (post == null) {
                return;
            }
            Map<String, String> params = Backend.params(exchange);
            for (JsonElement content : post.getAsJsonArray("contents")) {
                JsonObject poll = content.getAsJsonObject().getAsJsonObject("poll");
                if (poll == null || !poll.get("pollNo").getAsString().equals(params.get("pollNo"))) {
                    continue;
                }
                if (!poll.has("myVotes")) {
                    poll.add("myVotes", new JsonArray());
                }
                JsonPrimitive subjectNo = new JsonPrimitive(Long.parseLong(params.get("subjectNo")));
                boolean vote = Boolean.parseBoolean(params.get("vote"));
                if (vote && poll.getAsJsonArray("myVotes").size() > 0) {
                    PlugRoutes.error(exchange, 409, "ALREADY_VOTED", "You have already voted in this poll.");
                    return;
                }
                for (JsonElement subject : poll.getAsJsonArray("subjects")) {
                    JsonObject s = subject.getAsJsonObject();
                    if (s.get("subjectNo").getAsLong() == subjectNo.getAsLong() && vote != poll.getAsJsonArray("myVotes").contains(subjectNo)) {
                        s.addProperty("voteCount", s.get("voteCount").getAsInt() + (vote ? 1 : -1));
                        if (vote) {
                            poll.getAsJsonArray("myVotes").add(subjectNo);
                        } else {
                            poll.getAsJsonArray("myVotes").remove(subjectNo);
                        }
                    }
                }
                Backend.send(exchange, 200, "{}");
                return;
            }
            PlugRoutes.error(exchange, 404, "NO_POLL", "There is no such poll.");
        });
        Backend.route("/moot/translate/post", exchange -> {
            JsonObject post = post(exchange);
            if (post != null) {
                JsonObject translation = new JsonObject();
                translation.addProperty("title", translate(post.get("title").getAsString()));
                JsonArray texts = new JsonArray();
                for (JsonElement content : post.getAsJsonArray("contents")) {
                    if ("TEXT".equals(content.getAsJsonObject().get("type").getAsString())) {
                        texts.add(translate(content.getAsJsonObject().get("text").getAsString()));
                    }
                }
                translation.add("texts", texts);
                Backend.send(exchange, 200, data(translation));
            }
        });
        Backend.route("/moot/translate/text", exchange ->
                Backend.send(exchange, 200, data(new JsonPrimitive(translate(Backend.params(exchange).get("text"))))));
    }

    private static String translate(String text) {
        return "[translated] " + text;
    }

    private static String data(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer.toString();
    }

    private static JsonObject lounge(HttpExchange exchange) throws IOException {
        String mootId = Backend.params(exchange).get("mootId");
        if (mootId == null || !lounges.has(mootId)) {
            PlugRoutes.error(exchange, 404, "NO_LOUNGE", "There is no such lounge.");
            return null;
        }
        return lounges.getAsJsonObject(mootId);
    }

    private static JsonObject post(HttpExchange exchange) throws IOException {
        JsonObject lounge = lounge(exchange);
        if (lounge == null) {
            return null;
        }
        JsonObject posts = lounge.getAsJsonObject("posts");
        String postNo = Backend.params(exchange).get("postNo");
        if (postNo == null || !posts.has(postNo)) {
            PlugRoutes.error(exchange, 404, "NO_POST", "This post was deleted.");
            return null;
        }
        return posts.getAsJsonObject(postNo);
    }
}
