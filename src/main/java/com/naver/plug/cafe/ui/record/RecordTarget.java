package com.naver.plug.cafe.ui.record;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where a recording is saved: a new MP4 file in the app's movies folder.
 */
public class RecordTarget {
    final File file;

    public RecordTarget(File file) {
        this.file = file;
    }

    public static RecordTarget newFile(Context context) {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // Creates the folder when it is missing and leaves an existing one as it is.
        folder.mkdirs();
        // Named by the current time in milliseconds, so each call gets a new file name.
        return new RecordTarget(new File(folder, "plug_record_" + System.currentTimeMillis() + ".mp4"));
    }
}
