/*
 * Robolectric shadow standing in for the device's text toast: on a device, a text toast of an app
 * that targets Android 10 (SDK 29) or lower has a view, a LinearLayout holding the text, that the
 * app may add to. Robolectric's text toasts have no view at any target; here they get that view
 * for such apps, and none for apps that target Android 11 or later, as on a device.
 */
package shadows;

import android.content.Context;
import android.os.Build;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.R) {
            LinearLayout view = new LinearLayout(context);
            TextView message = new TextView(context);
            message.setText(text);
            view.addView(message);
            toast.setView(view);
        }
        return toast;
    }
}
