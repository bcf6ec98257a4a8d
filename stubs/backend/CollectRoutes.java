/*
 * The analytics upload servers' routes in the stand-in backend (a plain stand-in): the app's
 * first-start activation, the login events and the advertising-id upload. Each upload is kept in
 * memory, in arrival order, as the body or the form it came with.
 */
package backend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CollectRoutes {
    public static final List<String> ACTIVATIONS = new CopyOnWriteArrayList<>();
    public static final List<String> LOGIN_EVENTS = new CopyOnWriteArrayList<>();
    public static final List<String> AD_IDS = new CopyOnWriteArrayList<>();

    static void register() {
        Backend.route("/tempSdkApi/activation.php", exchange -> {
            ACTIVATIONS.add(Backend.body(exchange));
            Backend.send(exchange, 200, "{\"result\":1}");
        });
        Backend.route("/sdkdata/event", exchange -> {
            LOGIN_EVENTS.add(Backend.body(exchange));
            Backend.send(exchange, 200, "{\"result\":1}");
        });
        Backend.route("/adid/upload.do", exchange -> {
            AD_IDS.add(Backend.params(exchange).toString());
            Backend.send(exchange, 200, "{\"result\":1}");
        });
    }
}
