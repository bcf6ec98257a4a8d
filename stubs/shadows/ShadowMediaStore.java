/*
 * Robolectric shadow standing in for the device's media scanner, which MediaStore.scanFile asks
 * and which Robolectric lacks (it answered null, and scanFile threw). Android calls scanFile when
 * an app that targets below SDK 30 hands a file URI in EXTRA_OUTPUT; here the scan answers the
 * file's own URI, so the camera still writes to the file that the app named. The rest is
 * Robolectric's own MediaStore shadow.
 */
package shadows;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaStore.class)
public class ShadowMediaStore extends org.robolectric.shadows.ShadowMediaStore {
    @Implementation
    protected static Uri scanFile(ContentResolver resolver, File file) {
        return Uri.fromFile(file);
    }
}
