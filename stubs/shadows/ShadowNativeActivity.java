/*
 * Robolectric shadow standing in for NativeActivity's native side: its onCreate loads the
 * engine's native code through the app's class loader, which fails off a device. Here onCreate
 * runs on as Activity.onCreate, and the engine's own native methods are no-ops
 * (robolectric.properties' instrumentedPackages).
 */
package shadows;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
    @RealObject
    private NativeActivity realNativeActivity;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        reflector(ActivityReflector.class, realNativeActivity).onCreate(savedInstanceState);
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        void onCreate(Bundle savedInstanceState);
    }
}
