/*
 * Robolectric shadow standing in for the device's recorder (MediaRecorder), whose encoder writes
 * no file under Robolectric: when a recording stops, its output file gets a few plain bytes (an
 * MP4 file's first eight, whatever the format; nothing is encoded). The rest is Robolectric's own
 * MediaRecorder shadow.
 */
package shadows;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

@Implements(MediaRecorder.class)
public class ShadowMediaRecorder extends org.robolectric.shadows.ShadowMediaRecorder {
    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
