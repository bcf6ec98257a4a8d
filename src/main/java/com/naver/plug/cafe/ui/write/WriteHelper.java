package com.naver.plug.cafe.ui.write;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prepares an attached image for upload (a JPEG in the cache, scaled down to the upload width)
 * and reads a file's bytes; cleanUp removes the prepared images.
 */
public class WriteHelper {
    private static final String PREFIX = "plug_write_";
    private static final int MAX_WIDTH = 1280;

    public interface OnProcessedListener {
        void onProcessed(Uri uri);
    }

    /**
     * quality is the JPEG quality; with resize a wider image is scaled to the upload width. An
     * image that does not decode is handed on as it is.
     */
    public static void processImage(Context context, Uri uri, OnProcessedListener listener, int quality, boolean resize) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                listener.onProcessed(uri);
                return;
            }
            // Only wider images shrink, and the height keeps the ratio: 2560x1920 becomes 1280x960
            // (1920 * 1280 / 2560).
            if (resize && bitmap.getWidth() > MAX_WIDTH) {
                bitmap = Bitmap.createScaledBitmap(bitmap, MAX_WIDTH, bitmap.getHeight() * MAX_WIDTH / bitmap.getWidth(), true);
            }
            // The prefix lets cleanUp find every prepared file, and the nano time keeps two names
            // apart.
            File file = new File(context.getCacheDir(), PREFIX + System.nanoTime() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            listener.onProcessed(Uri.fromFile(file));
        } catch (IOException e) {
            // If the image cannot be opened or written, the listener gets the original uri
            // unchanged.
            listener.onProcessed(uri);
        }
    }

    public static byte[] read(Context context, Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    public static void cleanUp(Context context) {
        // listFiles gives null when the cache directory cannot be listed, and then nothing is
        // deleted.
        File[] files = context.getCacheDir().listFiles((dir, name) -> name.startsWith(PREFIX));
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
