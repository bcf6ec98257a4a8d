package com.netease.wyclx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in backend, then the program as Android would, with Robolectric as the host: the Application, then the
 * launcher activity, then each activity that a screen starts. For each screen it prints the
 * activity's class and the texts of its visible views, and writes a picture of it under
 * target/screens/. Run it with: mvn -q test -Dtest=StartDriver
 */
@RunWith(RobolectricTestRunner.class)
public class StartDriver {
    /**
     * Bounds the walk so screens that keep starting one another still end.
     */
    private static final int MAX_SCREENS = 10;

    @Test
    public void start() throws Exception {
        Backend.start();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Stops when a screen starts nothing further, or after MAX_SCREENS screens.
        for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
            Class<? extends Activity> activityClass = activityClass(intent);
            if (activityClass == null) {
                System.out.println("Started intent (its activity is not in the build): " + intent
                        + " extras=" + intent.getExtras());
                return;
            }
            Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            show(screen, activity);
            intent = shadowOf(activity).getNextStartedActivity();
            // A screen may start the next one later. This gives it up to 5 seconds of looper time,
            // stopping early if it finishes without starting one.
            for (int second = 0; intent == null && second < 5 && !activity.isFinishing(); second++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class missing from the classpath ends the walk with the intent printed.
            return null;
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        System.out.println("Screen " + screen + ": " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Before layout the decor view can measure 0, and a 0-sized bitmap cannot be made, so 320
        // x 470 is used then.
        int width = root.getWidth() > 0 ? root.getWidth() : 320;
        int height = root.getHeight() > 0 ? root.getHeight() : 470;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // Showing dialogs are drawn over the activity on the same canvas, so the picture includes
        // them.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("  dialog: " + dialog.getClass().getName());
                printTexts(dialog.getWindow().getDecorView());
                dialog.getWindow().getDecorView().draw(canvas);
            }
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file.getPath());
    }

    private static void printTexts(View view) {
        // Views that are hidden or gone, and all their children, print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
