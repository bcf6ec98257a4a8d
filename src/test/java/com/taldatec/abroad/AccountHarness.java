package com.taldatec.abroad;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.taldatec.abroad.db.DBUtil;
import com.taldatec.abroad.db.UserInfo;
import com.taldatec.pay.google.utils.ThreadPoolManager;
import com.taltevel.helper.PropertyUtils;

import backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs LKAccount as PlatformState does, on the stand-in backend, and records the listener's calls. */
public final class AccountHarness {
    /**
     * Static, so one list serves every test in the run; init clears it.
     */
    static final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Each callback is kept as a string with account type and account, so tests wait by prefix,
     * e.g. "login 1 " for any guest.
     */
    static final LKAccountListener listener = new LKAccountListener() {
        public void onInitFinish() { events.add("init"); }
        public void onLoginSuccess(AccessUserInfo u) { events.add("login " + u.getAccountType() + " " + u.getAccount()); }
        public void onLoginFailed(String reason) { events.add("loginFailed"); }
        public void onLoginCancel() { events.add("cancel"); }
        public void onBindSuccess(AccessUserInfo u) { events.add("bind " + u.getAccountType() + " " + u.getAccount()); }
        public void onBindFailed(int code, String reason) { events.add("bindFailed " + code); }
        public void onQuitFinish() { events.add("quit"); }
        public void onLogoutFinsih() { events.add("logout"); }
    };

    /** A game activity with LKAccount initialised for korea, the local store emptied. */
    public static Activity init() throws Exception {
        Backend.start();
        events.clear();
        // Ends any Facebook session left by an earlier test.
        LoginManager.getInstance().logOut();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // An installed app is signed; LKAccountActivity logs the key hash of its signature.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        LKAccount.LKInit(game, new LKAccountInfo().setRegion(LKAccountInfo.LKRegion.korea).setGameId("G51")
                .setBaseUrl(PropertyUtils.getCfgByKey("base.url")).setClauseUrl(PropertyUtils.getCfgByKey("clause.url"))
                .setUseGoogleGame(true).setGoogleAppId(PropertyUtils.getCfgByKey("google.appid")), listener);
        // Emptied after LKInit so each test starts with no stored account.
        for (UserInfo user : DBUtil.getInstance().queryAllUser()) {
            DBUtil.getInstance().deleteByPassport(user.getAccount());
        }
        return game;
    }

    static void logout(Activity game) {
        LKAccount.LKLogout(game);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that {@code from} started last, created and resumed, and what it read as it opened. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) throws Exception {
        // Takes the next started intent off the queue; a second call sees the one after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets the screen's own reads finish before the test taps anything.
        waitForPool();
        return activity;
    }

    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        // Checks once before sleeping, then up to 1200 polls of 25 ms, about 30 seconds.
        for (int i = 0; i < 1200 && !ok; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            ok = done.getAsBoolean();
        }
        assertTrue("timed out", ok);
    }

    /**
     * A screen reads what it shows on the shared pool as it opens; a user's tap comes after that.
     * The pool has run what it was given when nothing is queued and each of its threads waits
     * (idle, or in the looper that a guest bind leaves running).
     */
    static void waitForPool() throws InterruptedException {
        // The cast throws if the shared executor is not a ThreadPoolExecutor.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolManager.EXECUTOR;
        waitUntil(() -> pool.getQueue().isEmpty() && Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Thread #"))
                .allMatch(t -> t.getState() == Thread.State.WAITING || t.getState() == Thread.State.TIMED_WAITING));
        // Runs what the pool posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForEvent(String prefix) throws InterruptedException {
        waitUntil(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
    }

    static void waitForToast(Activity activity, String name) throws InterruptedException {
        // The expected text comes from the string resource named, so it follows the current
        // locale.
        String text = activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static View view(Activity activity, String tag) throws InterruptedException {
        waitUntil(() -> activity.getWindow().getDecorView().findViewWithTag(tag) != null);
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    static String text(Activity activity, String tag) {
        View view = activity.getWindow().getDecorView().findViewWithTag(tag);
        // A missing view reads as empty text rather than failing.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    static void click(Activity activity, String tag) throws InterruptedException {
        view(activity, tag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, String tag, String text) throws InterruptedException {
        ((EditText) view(activity, tag)).setText(text);
    }
}
