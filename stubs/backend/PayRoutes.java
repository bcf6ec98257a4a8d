/*
 * The pay servers' routes in the stand-in backend (a plain stand-in for a billing server): pre-pay
 * issues a payment id for a purchase request, and consume confirms a bought order only when its
 * payload is a payment id that pre-pay issued and that was not confirmed yet. Answers are JSON
 * {"result": 1, ...} or {"result": <error code>, "msg": ...}.
 */
package backend;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class PayRoutes {
    private static final Set<String> ISSUED = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger PAYMENTS = new AtomicInteger();

    static void register() {
        Backend.route("/pay/prepay.do", exchange -> {
            Map<String, String> p = Backend.params(exchange);
            if (empty(p.get("sign"))) {
                Backend.send(exchange, 200, "{\"result\":-21009,\"msg\":\"no sign\"}");
            } else if (empty(p.get("userName")) || empty(p.get("productId")) || empty(p.get("cpGameId"))) {
                Backend.send(exchange, 200, "{\"result\":-21006,\"msg\":\"parameter check failed\"}");
            } else {
                String id = "PM" + System.currentTimeMillis() + "-" + PAYMENTS.incrementAndGet();
                ISSUED.add(id);
                Backend.send(exchange, 200, "{\"result\":1,\"payMentId\":\"" + id + "\"}");
            }
        });
        Backend.route("/pay/consume.do", exchange -> {
            Map<String, String> p = Backend.params(exchange);
            if (!empty(p.get("json")) && p.get("payload") != null && ISSUED.remove(p.get("payload"))) {
                Backend.send(exchange, 200, "{\"result\":1}");
            } else {
                Backend.send(exchange, 200, "{\"result\":-21047,\"msg\":\"no matching pre-pay\"}");
            }
        });
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }
}
