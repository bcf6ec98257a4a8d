/*
 * Robolectric shadow standing in for TrimVideo's native video-edit library (trimvideo on ffmpeg),
 * which is not here: it edits no video. trim copies the input whole, merge and addaudio join their
 * inputs one after another; each answers 0, or -1 when an input cannot be read or the output
 * written.
 */
package shadows;

import com.netease.cc.videoedit.TrimVideo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@Implements(TrimVideo.class)
public class ShadowTrimVideo {
    @Implementation
    protected int trim(String inputPath, String outputPath, int startTime, int endTime) {
        return join(outputPath, inputPath);
    }

    @Implementation
    protected int addaudio(String first, String second, String outputPath) {
        return join(outputPath, first, second);
    }

    @Implementation
    protected int merge(String mergeInfo, String outputFile) {
        try {
            JSONObject info = new JSONObject(mergeInfo);
            List<String> inputs = new ArrayList<>();
            inputs.add(info.getString("first_file"));
            JSONArray rest = info.getJSONArray("file_list_array");
            for (int i = 0; i < rest.length(); i++) {
                inputs.add(rest.getString(i));
            }
            return join(outputFile, inputs.toArray(new String[0]));
        } catch (Exception e) {
            return -1;
        }
    }

    private static int join(String output, String... inputs) {
        try (OutputStream out = new FileOutputStream(output)) {
            for (String input : inputs) {
                out.write(Files.readAllBytes(Paths.get(input)));
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
