/*
 * The plug's streaming API and chat in the stand-in backend, a small working replacement: the
 * streamer's authority and terms, stream keys, the streams it keeps (lives, ended lives and
 * videos, seeded from streaming.json) with their lists, paging, views, likes and status polls,
 * reports, uploads, and each stream's chat messages. The member is the bearer token's account. A
 * live whose streamer has stopped polling for 30 s has ended. RTMP ingest itself is not run.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class StreamingRoutes {
    private static final int ON_AIR = 1, STOP = 2, VIDEO = 4;
    private static final int PAGE = 2;
    private static final long STREAMER_TIMEOUT_MS = 30000;

    private static final Set<String> noAuthority = new HashSet<>();
    private static final Set<String> agreed = new HashSet<>();
    private static final Map<String, JsonObject> streams = new LinkedHashMap<>();
    private static final Map<String, Set<String>> likes = new LinkedHashMap<>();
    private static final Map<String, Set<String>> viewers = new LinkedHashMap<>();
    private static final Map<String, List<JsonObject>> messages = new LinkedHashMap<>();
    private static final Map<String, Long> streamerPolls = new LinkedHashMap<>();
    static final List<JsonObject> reports = new ArrayList<>();
    private static long clock;
    private static int publishActiveTime;

    static synchronized void register() {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(Files.readString(Path.of("stubs/backend/streaming.json"))).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        noAuthority.clear();
        agreed.clear();
        streams.clear();
        likes.clear();
        viewers.clear();
        messages.clear();
        reports.clear();
        seed.getAsJsonArray("noAuthority").forEach(e -> noAuthority.add(e.getAsString()));
        seed.getAsJsonArray("agreed").forEach(e -> agreed.add(e.getAsString()));
        publishActiveTime = seed.get("publishActiveTime").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("streams")) {
            JsonObject stream = e.getAsJsonObject();
            stream.addProperty("createDateTime", "2026-12-01T10:00:00");
            stream.addProperty("order", ++clock);
            streams.put(stream.get("streamingId").getAsString(), stream);
            streamerPolls.put(stream.get("streamingId").getAsString(), Long.MAX_VALUE);
        }
        Backend.route("/streamings", exchange -> {
            synchronized (StreamingRoutes.class) {
                handle(exchange);
            }
        });
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = Backend.body(exchange);
        Map<String, String> params = Backend.params(exchange);
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().substring("/streamings/".length()).split("/");
        String member = PlugRoutes.member(exchange);
        switch (path[0]) {
            case "home":
                home(exchange, params);
                return;
            case "lives":
                Backend.send(exchange, 200, page(params, false).toString());
                return;
            case "videos":
                Backend.send(exchange, 200, page(params, true).toString());
                return;
            case "terms":
                Backend.send(exchange, 200, "text/html", "<html><body><h3>Live streaming terms</h3><p>Broadcast only the game.</p></body></html>");
                return;
        }
        if (member == null) {
            PlugRoutes.error(exchange, 401, "LOGIN_REQUIRED", "Please sign in.");
            return;
        }
        switch (path[0]) {
            case "authorize":
                JsonObject authorize = new JsonObject();
                authorize.addProperty("authority", !noAuthority.contains(member));
                authorize.addProperty("agree", agreed.contains(member));
                authorize.addProperty("agreementUrl", "streamings/terms");
                authorize.addProperty("selfCamera", true);
                authorize.addProperty("publishActiveTime", publishActiveTime);
                Backend.send(exchange, 200, authorize.toString());
                return;
            case "agree":
                agreed.add(member);
                Backend.send(exchange, 200, "{}");
                return;
            case "key":
                if (!agreed.contains(member) || noAuthority.contains(member)) {
                    PlugRoutes.error(exchange, 403, "NO_AUTHORITY", "You may not broadcast.");
                    return;
                }
                String id = "s" + UUID.randomUUID().toString().substring(0, 8);
                JsonObject key = new JsonObject();
                key.addProperty("streamingId", id);
                key.addProperty("streamUrl", "rtmp://127.0.0.1:1935/live");
                key.addProperty("streamKey", UUID.randomUUID().toString());
                JsonObject pending = new JsonObject();
                pending.addProperty("streamingId", id);
                pending.addProperty("streamerId", member);
                pending.addProperty("status", 0);
                pending.addProperty("pending", true);
                streams.put(id, pending);
                Backend.send(exchange, 200, key.toString());
                return;
        }
        JsonObject stream = streams.get(path[0]);
        String action = path.length > 1 ? path[1] : "";
        if (stream == null || !stream.get("streamerId").getAsString().equals(member) && stream.has("pending")) {
            PlugRoutes.error(exchange, 404, "11010", "There is no such stream.");
            return;
        }
        String streamingId = path[0];
        endIfAbandoned(streamingId, stream);
        boolean own = stream.get("streamerId").getAsString().equals(member);
        switch (action) {
            case "create":
                stream.remove("pending");
                stream.addProperty("status", ON_AIR);
                stream.addProperty("title", params.getOrDefault("title", ""));
                stream.addProperty("createDateTime", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
                stream.addProperty("order", ++clock);
                stream.addProperty("viewCount", 0);
                stream.addProperty("likeCount", 0);
                streamerPolls.put(streamingId, System.currentTimeMillis());
                Backend.send(exchange, 200, live(streamingId, stream, member).toString());
                return;
            case "polling":
                polling(exchange, streamingId, stream, own, body);
                return;
            case "live":
                if (stream.get("status").getAsInt() != ON_AIR) {
                    PlugRoutes.error(exchange, 400, "11017", "This live has ended.");
                    return;
                }
                viewers.computeIfAbsent(streamingId, k -> new HashSet<>()).add(member);
                stream.addProperty("viewCount", stream.get("viewCount").getAsInt() + 1);
                Backend.send(exchange, 200, live(streamingId, stream, member).toString());
                return;
            case "video":
                if (stream.get("status").getAsInt() != VIDEO) {
                    PlugRoutes.error(exchange, 404, "11010", "There is no such video.");
                } else if ("DELETE".equals(method)) {
                    if (!own) {
                        PlugRoutes.error(exchange, 403, "NOT_OWNER", "Only the streamer may delete this video.");
                        return;
                    }
                    streams.remove(streamingId);
                    Backend.send(exchange, 200, "{}");
                } else {
                    stream.addProperty("viewCount", stream.get("viewCount").getAsInt() + 1);
                    JsonObject video = live(streamingId, stream, member);
                    video.add("playTime", stream.get("playTime"));
                    video.addProperty("encoded", true);
                    Backend.send(exchange, 200, video.toString());
                }
                return;
            case "upload":
                // The streamer's own live, ended or just stopped (ingest is not watched), is posted.
                if (!own || stream.get("status").getAsInt() != STOP && stream.get("status").getAsInt() != ON_AIR) {
                    PlugRoutes.error(exchange, 400, "NOT_ENDED", "Only your own live may be posted.");
                    return;
                }
                stream.addProperty("status", VIDEO);
                stream.addProperty("title", params.getOrDefault("title", ""));
                long started = java.time.LocalDateTime.parse(stream.get("createDateTime").getAsString())
                        .atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
                stream.addProperty("playTime", Math.max(0, (System.currentTimeMillis() - started) / 1000));
                stream.addProperty("order", ++clock);
                Backend.send(exchange, 200, "{}");
                return;
            case "likes":
                Set<String> liked = likes.computeIfAbsent(streamingId, k -> new HashSet<>());
                JsonObject like = new JsonObject();
                if ("POST".equals(method)) {
                    if (!liked.remove(member)) {
                        liked.add(member);
                    }
                    like.addProperty("isReacted", liked.contains(member));
                }
                like.addProperty("count", stream.get("likeCount").getAsInt() + liked.size());
                like.addProperty("reacted", liked.contains(member));
                Backend.send(exchange, 200, like.toString());
                return;
            case "report-types":
                JsonObject types = new JsonObject();
                types.add("reportTypes", reportTypes("SPAM:Spam or ads", "ABUSE:Abuse", "OTHER:Other (tell us)"));
                types.add("messageReportTypes", reportTypes("SPAM:Spam or ads", "ABUSE:Abuse", "OTHER:Other (tell us)"));
                JsonObject message = findMessage(streamingId, params.get("messageId"));
                String writer = message != null ? message.get("userId").getAsString() : stream.get("streamerId").getAsString();
                types.addProperty("maskedUserId", writer.substring(0, Math.min(2, writer.length())) + "***");
                Backend.send(exchange, 200, types.toString());
                return;
            case "report":
                if (params.get("code") == null) {
                    PlugRoutes.error(exchange, 400, "NO_REASON", "Choose a reason.");
                    return;
                }
                JsonObject report = new JsonObject();
                report.addProperty("streamingId", streamingId);
                report.addProperty("reporter", member);
                params.forEach(report::addProperty);
                reports.add(report);
                Backend.send(exchange, 200, "{}");
                return;
            case "messages":
                messages(exchange, streamingId, stream, member, method, path, params);
                return;
        }
        PlugRoutes.error(exchange, 404, "NO_ROUTE", "Unknown streaming request.");
    }

    private static void home(HttpExchange exchange, Map<String, String> params) throws IOException {
        JsonObject home = new JsonObject();
        home.add("live", page(params, false));
        home.add("vod", page(params, true));
        if (params.get("userId") == null) {
            Map<String, JsonObject> streamers = new LinkedHashMap<>();
            for (JsonObject stream : streams.values()) {
                if (stream.has("pending")) {
                    continue;
                }
                String id = stream.get("streamerId").getAsString();
                JsonObject streamer = streamers.computeIfAbsent(id, k -> {
                    JsonObject s = new JsonObject();
                    s.addProperty("streamerId", k);
                    s.addProperty("nickName", k);
                    s.addProperty("profileImageUrl", "http://127.0.0.1:18080/streamings/profile/" + k);
                    s.addProperty("live", false);
                    return s;
                });
                if (stream.get("status").getAsInt() == ON_AIR) {
                    streamer.addProperty("live", true);
                }
            }
            JsonObject popular = new JsonObject();
            JsonArray list = new JsonArray();
            streamers.values().forEach(list::add);
            popular.add("streamers", list);
            home.add("popularStreamer", popular);
        }
        Backend.send(exchange, 200, home.toString());
    }

    /**
     * One page of lives or videos, newest first (or most viewed with sort=1), after lastStreamingId.
     */
    private static JsonObject page(Map<String, String> params, boolean videos) {
        List<Map.Entry<String, JsonObject>> all = new ArrayList<>();
        for (Map.Entry<String, JsonObject> entry : streams.entrySet()) {
            endIfAbandoned(entry.getKey(), entry.getValue());
            JsonObject stream = entry.getValue();
            String userId = params.get("userId");
            if (!stream.has("pending") && stream.get("status").getAsInt() == (videos ? VIDEO : ON_AIR)
                    && (userId == null || userId.equals(stream.get("streamerId").getAsString()))) {
                all.add(entry);
            }
        }
        String sortKey = videos && "1".equals(params.get("sort")) ? "viewCount" : "order";
        all.sort(Comparator.comparingLong((Map.Entry<String, JsonObject> e) -> e.getValue().get(sortKey).getAsLong()).reversed());
        int from = 0;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getKey().equals(params.get("lastStreamingId"))) {
                from = i + 1;
            }
        }
        JsonArray items = new JsonArray();
        List<Map.Entry<String, JsonObject>> page = all.subList(from, Math.min(all.size(), from + PAGE));
        for (Map.Entry<String, JsonObject> entry : page) {
            JsonObject item = live(entry.getKey(), entry.getValue(), null);
            item.addProperty("streamingStatus", entry.getValue().get("status").getAsInt());
            if (videos) {
                item.add("playTime", entry.getValue().get("playTime"));
                item.addProperty("encoded", true);
                item.add("videoLikeCount", item.get("likeCount"));
            }
            items.add(item);
        }
        JsonObject metadata = new JsonObject();
        metadata.addProperty("last", from + PAGE >= all.size());
        metadata.addProperty("lastStreamingId", page.isEmpty() ? null : page.get(page.size() - 1).getKey());
        metadata.addProperty("totalCount", all.size());
        JsonObject result = new JsonObject();
        result.add(videos ? "streamingVideos" : "streamings", items);
        result.add("metadata", metadata);
        return result;
    }

    private static JsonObject live(String streamingId, JsonObject stream, String member) {
        String streamer = stream.get("streamerId").getAsString();
        JsonObject live = new JsonObject();
        live.addProperty("streamingId", streamingId);
        live.addProperty("liveId", "live-" + streamingId);
        live.addProperty("own", streamer.equals(member));
        live.add("title", stream.get("title"));
        live.addProperty("nickName", streamer);
        live.addProperty("streamerId", streamer);
        live.addProperty("streamerProfileImageUrl", "http://127.0.0.1:18080/streamings/profile/" + streamer);
        live.addProperty("thumbnailImage", "http://127.0.0.1:18080/streamings/" + streamingId + "/thumbnail");
        live.addProperty("linkUrl", "http://127.0.0.1:18080/streamings/" + streamingId + "/watch");
        live.addProperty("streamingStatus", stream.get("status").getAsInt());
        live.add("createDateTime", stream.get("createDateTime"));
        live.addProperty("viewCount", stream.has("viewCount") ? stream.get("viewCount").getAsInt() : 0);
        live.addProperty("likeCount", (stream.has("likeCount") ? stream.get("likeCount").getAsInt() : 0)
                + likes.getOrDefault(streamingId, Set.of()).size());
        JsonObject authority = new JsonObject();
        for (String name : new String[]{"chat", "like", "report", "deletion"}) {
            JsonObject able = new JsonObject();
            boolean ok = member != null && (!"deletion".equals(name) || streamer.equals(member));
            able.addProperty("able", ok);
            able.addProperty("errorMessage", member == null ? "Please sign in." : "Not allowed.");
            authority.add(name, able);
        }
        live.add("authority", authority);
        JsonArray qualities = new JsonArray();
        for (String q : new String[]{"720", "480"}) {
            JsonObject quality = new JsonObject();
            quality.addProperty("qualityId", q);
            quality.addProperty("title", q + "p");
            quality.addProperty("url", "http://127.0.0.1:18080/streamings/" + streamingId + "/media/" + q + ".m3u8");
            quality.addProperty("defaultVideo", "480".equals(q));
            qualities.add(quality);
        }
        live.add("qualities", qualities);
        return live;
    }

    /**
     * The streamer's poll keeps the live on air; the viewers' polls read its status.
     */
    private static void polling(HttpExchange exchange, String streamingId, JsonObject stream, boolean own, String body) throws IOException {
        JsonObject asked = body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        if (own && stream.get("status").getAsInt() == ON_AIR) {
            streamerPolls.put(streamingId, System.currentTimeMillis());
        }
        JsonObject result = new JsonObject();
        JsonObject status = new JsonObject();
        int code = stream.get("status").getAsInt();
        status.addProperty("streamingStatus", code);
        status.addProperty("error", code >= 10000);
        status.addProperty("message", code == STOP ? "The live has ended." : "");
        result.add("streamingStatus", status);
        if (asked.has("count")) {
            JsonObject count = new JsonObject();
            count.addProperty("cv", viewers.getOrDefault(streamingId, Set.of()).size());
            result.add("count", count);
        }
        if (asked.has("title")) {
            result.add("title", stream.get("title"));
        }
        Backend.send(exchange, 200, result.toString());
    }

    private static void messages(HttpExchange exchange, String streamingId, JsonObject stream, String member, String method,
                                 String[] path, Map<String, String> params) throws IOException {
        List<JsonObject> list = messages.computeIfAbsent(streamingId, k -> new ArrayList<>());
        if ("DELETE".equals(method)) {
            JsonObject message = findMessage(streamingId, path.length > 2 ? path[2] : null);
            if (message == null || !message.get("userId").getAsString().equals(member)) {
                PlugRoutes.error(exchange, 403, "NOT_OWNER", "Only the writer may delete this message.");
                return;
            }
            message.addProperty("deleted", true);
            Backend.send(exchange, 200, "{}");
        } else if ("POST".equals(method)) {
            String contents = params.getOrDefault("contents", "");
            if (contents.trim().isEmpty()) {
                PlugRoutes.error(exchange, 400, "EMPTY_MESSAGE", "Enter a message.");
                return;
            }
            JsonObject message = new JsonObject();
            message.addProperty("streamingMessageId", "m" + (++clock));
            message.addProperty("streamingMessageType", params.getOrDefault("type", "text"));
            message.addProperty("userId", member);
            message.addProperty("nickName", member);
            message.addProperty("profileImageUrl", "http://127.0.0.1:18080/streamings/profile/" + member);
            message.addProperty("contents", contents);
            message.addProperty("deleted", false);
            message.addProperty("timeStamp", String.valueOf(clock));
            list.add(message);
            JsonObject answer = message.deepCopy();
            answer.addProperty("own", true);
            Backend.send(exchange, 200, answer.toString());
        } else {
            long after = Long.parseLong(params.getOrDefault("lastTimeStamp", "0"));
            int count = Integer.parseInt(params.getOrDefault("count", "20"));
            List<JsonObject> newer = new ArrayList<>();
            for (JsonObject message : list) {
                if (Long.parseLong(message.get("timeStamp").getAsString()) > after) {
                    newer.add(message);
                }
            }
            List<JsonObject> page = after == 0 ? newer.subList(Math.max(0, newer.size() - count), newer.size())
                    : newer.subList(0, Math.min(count, newer.size()));
            JsonArray items = new JsonArray();
            for (JsonObject message : page) {
                JsonObject item = message.deepCopy();
                item.addProperty("own", message.get("userId").getAsString().equals(member));
                items.add(item);
            }
            JsonObject meta = new JsonObject();
            meta.addProperty("lastTimeStamp", page.isEmpty() ? (after == 0 ? null : String.valueOf(after))
                    : page.get(page.size() - 1).get("timeStamp").getAsString());
            meta.addProperty("last", page.size() == newer.size());
            JsonObject result = new JsonObject();
            result.add("messages", items);
            result.add("metaData", meta);
            Backend.send(exchange, 200, result.toString());
        }
    }

    private static JsonObject findMessage(String streamingId, String messageId) {
        for (JsonObject message : messages.getOrDefault(streamingId, List.of())) {
            if (message.get("streamingMessageId").getAsString().equals(messageId)) {
                return message;
            }
        }
        return null;
    }

    private static void endIfAbandoned(String streamingId, JsonObject stream) {
        if (stream.get("status").getAsInt() == ON_AIR
                && System.currentTimeMillis() - streamerPolls.getOrDefault(streamingId, 0L) > STREAMER_TIMEOUT_MS) {
            stream.addProperty("status", STOP);
        }
    }

    private static JsonArray reportTypes(String... types) {
        JsonArray array = new JsonArray();
        for (String type : types) {
            JsonObject item = new JsonObject();
            item.addProperty("code", type.split(":")[0]);
            item.addProperty("text", type.split(":")[1]);
            item.addProperty("reason", type.startsWith("OTHER"));
            array.add(item);
        }
        return array;
    }
}
