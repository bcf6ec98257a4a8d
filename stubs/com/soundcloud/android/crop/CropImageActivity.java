/*
 * Part of the replacement for com.soundcloud.android.crop (see Crop): an activity with no view
 * that loads the image from the intent's data Uri, cuts the largest centred part of the requested
 * aspect out of it, writes that as JPEG to the output Uri and finishes with RESULT_OK and the
 * output Uri, or with Crop.RESULT_ERROR and the error.
 */
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri output = in.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            Bitmap src;
            try (InputStream is = getContentResolver().openInputStream(in.getData())) {
                src = BitmapFactory.decodeStream(is);
            }
            if (src == null) {
                throw new IOException("cannot decode " + in.getData());
            }
            int ax = in.getIntExtra(Crop.EXTRA_ASPECT_X, 0);
            int ay = in.getIntExtra(Crop.EXTRA_ASPECT_Y, 0);
            int w = src.getWidth();
            int h = src.getHeight();
            if (ax > 0 && ay > 0) {
                if ((long) w * ay > (long) h * ax) {
                    w = (int) ((long) h * ax / ay);
                } else {
                    h = (int) ((long) w * ay / ax);
                }
            }
            // The library lets the user move and resize the crop box on screen; this stub always
            // takes the centred part, without showing anything.
            Bitmap cropped = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
            try (OutputStream os = getContentResolver().openOutputStream(output)) {
                if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, os)) {
                    throw new IOException("cannot write " + output);
                }
            }
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        } catch (Exception e) {
            setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, e));
        }
        finish();
    }
}
