/*
 * Robolectric shadow standing in for a device's screen capture session (MediaProjection): its
 * virtual display draws nothing into the surface it is given; stop ends nothing.
 */
package shadows;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(MediaProjection.class)
public class ShadowMediaProjection {
    @Implementation
    protected void __constructor__(Context context, IMediaProjection impl, DisplayManager displayManager) {
    }

    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                                                  Surface surface, VirtualDisplay.Callback callback, Handler handler) {
        // The callback is never called, unlike Android's.
        return Shadow.newInstanceOf(VirtualDisplay.class);
    }

    @Implementation
    protected void stop() {
    }
}
