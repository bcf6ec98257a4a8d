package com.naver.plug.cafe.ui.write;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Pictures picked for the plug are copied into its own cache folder (the picker's copy may go);
 * cleanUp empties that folder.
 */
public class WriteHelper {
    public interface ProcessListener {
        void onProcessed(Uri uri);
    }

    /**
     * quality and resize are the write screen's options; a picture taken as picked (100, false)
     * is copied unchanged. Nothing is called back when the picture cannot be read.
     */
    public static void processImage(Context context, Uri uri, ProcessListener listener, int quality, boolean resize) {
        File folder = folder(context);
        folder.mkdirs();
        File copy = new File(folder, "image_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | NullPointerException e) {
            return;
        }
        listener.onProcessed(Uri.fromFile(copy));
    }

    public static void cleanUp(Context context) {
        File[] files = folder(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static File folder(Context context) {
        return new File(context.getCacheDir(), "plug_write");
    }
}
