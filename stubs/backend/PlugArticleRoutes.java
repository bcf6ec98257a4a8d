/*
 * The community plug's article API in the stand-in backend, a small working replacement: articles
 * (seeded from plug_articles.json) with their comments and replies in pages of 20, likes and
 * likers, reports, writing, editing and deleting, and uploaded images and videos, all kept in
 * memory so that what is posted shows on reload. Writing needs a signed-in member (the bearer
 * token is the account name); members change only what they wrote.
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PlugArticleRoutes {
    private static final int PAGE_SIZE = 20;
    private static final Map<Integer, JsonObject> articles = new LinkedHashMap<>();
    private static final Map<String, byte[]> media = new LinkedHashMap<>();
    static final List<String> reports = new ArrayList<>();
    private static int lastArticleId, lastCommentNo;

    static void register() {
        try {
            JsonObject seed = JsonParser.parseString(Files.readString(Path.of("stubs/backend/plug_articles.json"))).getAsJsonObject();
            for (JsonElement article : seed.getAsJsonArray("articles")) {
                JsonObject a = article.getAsJsonObject();
                articles.put(a.get("articleId").getAsInt(), a);
                lastArticleId = Math.max(lastArticleId, a.get("articleId").getAsInt());
                for (JsonElement c : a.getAsJsonArray("comments")) {
                    lastCommentNo = Math.max(lastCommentNo, c.getAsJsonObject().get("commentNo").getAsInt());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Backend.route("/plug/article/", PlugArticleRoutes::articleAction);
        Backend.route("/plug/article", exchange -> {
            JsonObject article = article(exchange, Backend.params(exchange));
            if (article != null) {
                Backend.send(exchange, 200, view(article, PlugRoutes.member(exchange)).toString());
            }
        });
        Backend.route("/plug/articles", exchange -> {
            JsonArray list = new JsonArray();
            for (JsonObject article : articles.values()) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"articleId", "subject", "writerName"}) {
                    item.add(key, article.get(key));
                }
                list.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("articles", list);
            Backend.send(exchange, 200, answer.toString());
        });
        Backend.route("/plug/comments", exchange -> comments(exchange, false));
        Backend.route("/plug/replies", exchange -> comments(exchange, true));
        Backend.route("/plug/comment/", PlugArticleRoutes::commentAction);
        Backend.route("/plug/like", PlugArticleRoutes::like);
        Backend.route("/plug/likers", exchange -> {
            JsonObject article = article(exchange, Backend.params(exchange));
            if (article != null) {
                JsonObject answer = new JsonObject();
                answer.add("likers", article.get("likers"));
                Backend.send(exchange, 200, answer.toString());
            }
        });
        Backend.route("/plug/upload", exchange -> {
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            if (requireUser(exchange) == null) {
                return;
            }
            String id = Backend.params(exchange).get("type") + (media.size() + 1);
            media.put(id, bytes);
            Backend.send(exchange, 200, "{\"mediaId\":\"" + id + "\"}");
        });
        Backend.route("/plug/media/", exchange -> {
            byte[] bytes = media.get(exchange.getRequestURI().getPath().substring("/plug/media/".length()));
            if (bytes == null) {
                PlugRoutes.error(exchange, 404, "NO_MEDIA", "There is no such file.");
                return;
            }
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /** write, delete and report. */
    private static void articleAction(HttpExchange exchange) throws IOException {
        Map<String, String> p = Backend.params(exchange);
        String user = requireUser(exchange);
        String action = exchange.getRequestURI().getPath().substring("/plug/article/".length());
        if (user == null) {
            return;
        }
        JsonObject article = null;
        if (!action.equals("write") || p.containsKey("articleId")) {
            if ((article = article(exchange, p)) == null) {
                return;
            }
            if (!action.equals("report") && !article.get("writerId").getAsString().equals(user)) {
                PlugRoutes.error(exchange, 403, "NOT_WRITER", "Only the writer can change this article.");
                return;
            }
        }
        if (action.equals("report")) {
            reports.add(article.get("articleId").getAsInt() + ":" + user);
        } else if (action.equals("delete")) {
            articles.remove(article.get("articleId").getAsInt());
        } else {
            if (blank(p.get("subject")) || blank(p.get("content"))) {
                PlugRoutes.error(exchange, 400, "EMPTY_CONTENT", "Please enter a subject and a text.");
                return;
            }
            if (article == null) {
                article = new JsonObject();
                article.addProperty("articleId", ++lastArticleId);
                article.addProperty("writerId", user);
                article.addProperty("writerName", user);
                article.addProperty("cafeMemberLevel", 1);
                article.add("images", new JsonArray());
                article.add("likers", new JsonArray());
                article.add("comments", new JsonArray());
                articles.put(lastArticleId, article);
            }
            article.addProperty("menuId", Integer.parseInt(p.getOrDefault("menuId", "1")));
            article.addProperty("subject", p.get("subject"));
            article.addProperty("content", p.get("content"));
            if (p.containsKey("imageId")) {
                article.getAsJsonArray("images").add("http://127.0.0.1:" + Backend.PORT + "/plug/media/" + p.get("imageId"));
            }
            if (p.containsKey("videoId")) {
                article.addProperty("videoId", p.get("videoId"));
            }
            Backend.send(exchange, 200, view(article, user).toString());
            return;
        }
        Backend.send(exchange, 200, "{\"success\":true}");
    }

    private static void comments(HttpExchange exchange, boolean replies) throws IOException {
        Map<String, String> p = Backend.params(exchange);
        JsonObject article = article(exchange, p);
        if (article == null) {
            return;
        }
        int parentNo = replies ? Integer.parseInt(p.get("commentNo")) : -1;
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement c : article.getAsJsonArray("comments")) {
            if (c.getAsJsonObject().get("parentCommentNo").getAsInt() == parentNo) {
                list.add(c.getAsJsonObject());
            }
        }
        int lastPage = Math.max(1, (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int page = Integer.parseInt(p.getOrDefault("page", "-1"));
        page = page < 1 ? (replies ? lastPage : 1) : Math.min(page, lastPage);
        JsonArray items = new JsonArray();
        for (JsonObject c : list.subList((page - 1) * PAGE_SIZE, Math.min(list.size(), page * PAGE_SIZE))) {
            items.add(comment(article, c, PlugRoutes.member(exchange)));
        }
        JsonObject pageModel = new JsonObject();
        pageModel.addProperty("page", page);
        pageModel.addProperty("prevPage", page - 1);
        pageModel.addProperty("nextPage", page < lastPage ? page + 1 : 0);
        JsonObject result = new JsonObject();
        result.add("commentList", items);
        result.add("pageModel", pageModel);
        result.add("count", count(article));
        success(exchange, result);
    }

    /** write (a new comment, or an edit when commentNo is set) and delete. */
    private static void commentAction(HttpExchange exchange) throws IOException {
        Map<String, String> p = Backend.params(exchange);
        String user = requireUser(exchange);
        JsonObject article = user == null ? null : article(exchange, p);
        if (article == null) {
            return;
        }
        JsonArray comments = article.getAsJsonArray("comments");
        int commentNo = Integer.parseInt(p.getOrDefault("commentNo", "-1"));
        JsonObject comment = find(comments, commentNo);
        if (commentNo != -1 && (comment == null || !comment.get("userIdNo").getAsString().equals(user))) {
            Backend.send(exchange, 200, "{\"success\":false,\"message\":\"You can change only your own comments.\"}");
            return;
        }
        if (exchange.getRequestURI().getPath().endsWith("/delete")) {
            for (JsonElement c : new ArrayList<>(comments.asList())) {
                if (c.getAsJsonObject().get("parentCommentNo").getAsInt() == commentNo) {
                    comments.remove(c);
                }
            }
            comments.remove(comment);
            comment.addProperty("deleted", true);
        } else if (blank(p.get("content"))) {
            PlugRoutes.error(exchange, 400, "EMPTY_CONTENT", "Please enter a comment.");
            return;
        } else {
            if (comment == null) {
                comment = new JsonObject();
                comment.addProperty("commentNo", ++lastCommentNo);
                comment.addProperty("parentCommentNo", Integer.parseInt(p.getOrDefault("parentCommentNo", "-1")));
                comment.addProperty("userIdNo", user);
                comment.addProperty("userName", user);
                if (p.containsKey("targetUserIdNo")) {
                    comment.addProperty("targetUserIdNo", p.get("targetUserIdNo"));
                    comment.addProperty("targetUserName", p.get("targetUserName"));
                }
                comments.add(comment);
            }
            comment.addProperty("content", p.get("content"));
        }
        JsonObject result = new JsonObject();
        result.add("comment", comment(article, comment, user));
        JsonObject parent = find(comments, comment.get("parentCommentNo").getAsInt());
        if (parent != null) {
            result.add("parent", comment(article, parent, user));
        }
        result.add("count", count(article));
        success(exchange, result);
    }

    /** GET: this member's like and the count; POST: likes or unlikes. */
    private static void like(HttpExchange exchange) throws IOException {
        Map<String, String> p = Backend.params(exchange);
        boolean toggle = exchange.getRequestMethod().equals("POST");
        String user = toggle ? requireUser(exchange) : PlugRoutes.member(exchange);
        JsonObject article = toggle && user == null ? null : article(exchange, p);
        if (article == null) {
            return;
        }
        JsonArray likers = article.getAsJsonArray("likers");
        com.google.gson.JsonPrimitive me = new com.google.gson.JsonPrimitive(String.valueOf(user));
        if (toggle && !likers.remove(me)) {
            likers.add(me);
        }
        JsonObject answer = new JsonObject();
        answer.add("articleId", article.get("articleId"));
        answer.addProperty("liked", likers.contains(me));
        answer.addProperty("likeCount", likers.size());
        Backend.send(exchange, 200, answer.toString());
    }

    private static JsonObject view(JsonObject article, String user) {
        JsonObject view = article.deepCopy();
        view.remove("comments");
        view.remove("likers");
        view.addProperty("isWriter", article.get("writerId").getAsString().equals(user));
        view.addProperty("isLikeable", true);
        view.addProperty("isCommentWritable", true);
        view.addProperty("likeCount", article.getAsJsonArray("likers").size());
        view.addProperty("url", "http://127.0.0.1:" + Backend.PORT + "/cafe/article/" + article.get("articleId"));
        view.add("count", count(article));
        return view;
    }

    private static JsonObject comment(JsonObject article, JsonObject comment, String user) {
        JsonObject view = comment.deepCopy();
        int replies = 0;
        for (JsonElement c : article.getAsJsonArray("comments")) {
            replies += c.getAsJsonObject().get("parentCommentNo").getAsInt() == comment.get("commentNo").getAsInt() ? 1 : 0;
        }
        view.addProperty("replyCount", replies);
        view.addProperty("isWriter", comment.get("userIdNo").getAsString().equals(user));
        return view;
    }

    private static JsonObject count(JsonObject article) {
        JsonObject count = new JsonObject();
        count.addProperty("commentCount", article.getAsJsonArray("comments").size());
        return count;
    }

    private static JsonObject find(JsonArray comments, int commentNo) {
        for (JsonElement c : comments) {
            if (c.getAsJsonObject().get("commentNo").getAsInt() == commentNo) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject article(HttpExchange exchange, Map<String, String> p) throws IOException {
        JsonObject article = articles.get(Integer.parseInt(p.getOrDefault("articleId", "0")));
        if (article == null) {
            PlugRoutes.error(exchange, 404, "ARTICLE_DELETED", "This article was deleted.");
        }
        return article;
    }

    private static String requireUser(HttpExchange exchange) throws IOException {
        String user = PlugRoutes.member(exchange);
        if (user == null) {
            PlugRoutes.error(exchange, 401, "LOGIN_REQUIRED", "Please sign in first.");
        }
        return user;
    }

    private static void success(HttpExchange exchange, JsonObject result) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("result", result);
        Backend.send(exchange, 200, answer.toString());
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
