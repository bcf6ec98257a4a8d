package com.naver.plug.cafe.ui.profile.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.parent.plugfragment.DialogFragmentView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows a picked picture; crop keeps its centre square (at most 400 px a side) as a new PNG file.
 */
public class ImageEditDialogFragmentView extends DialogFragmentView {
    /**
     * Pictures larger than this are scaled down to it on crop.
     */
    private static final int MAX_SIDE = 400;

    public interface ImageEditListener {
        void onEditComplete(String filePath);

        void onCancel();
    }

    private String filePath;
    private ImageEditListener listener;

    public ImageEditDialogFragmentView(Context context) {
        super(context);
    }

    public static ImageEditDialogFragmentView newInstance(Context context, String filePath, ImageEditListener listener) {
        ImageEditDialogFragmentView view = new ImageEditDialogFragmentView(context);
        view.setArguments(new Bundle());
        view.filePath = filePath;
        view.listener = listener;
        return view;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_image_edit, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing path or a picture that cannot be decoded leaves crop disabled.
        final Bitmap picture = filePath == null ? null : BitmapFactory.decodeFile(filePath);
        ((ImageView) view.findViewById(R.id.edit_image)).setImageBitmap(picture);
        View crop = view.findViewById(R.id.edit_confirm);
        GlinkConfig.getTheme().applyButtonColor(crop);
        crop.setEnabled(picture != null);
        crop.setOnClickListener(v -> {
            String cropped = crop(picture);
            // The dialog closes before the listener is told, whether or not cropping worked.
            dismiss();
            if (cropped != null) {
                listener.onEditComplete(cropped);
            } else {
                listener.onCancel();
            }
        });
        view.findViewById(R.id.edit_cancel).setOnClickListener(v -> {
            dismiss();
            listener.onCancel();
        });
    }

    private String crop(Bitmap picture) {
        int side = Math.min(picture.getWidth(), picture.getHeight());
        // The centre square of the shorter side: 1200 x 800 gives an 800 px square from x 200, y
        // 0.
        Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
        // A square above 400 px is scaled to 400 x 400 with filtering; a smaller one stays as it
        // is.
        if (side > MAX_SIDE) {
            square = Bitmap.createScaledBitmap(square, MAX_SIDE, MAX_SIDE, true);
        }
        // A timestamped name in the cache directory, so each crop gets its own file.
        File out = new File(getContext().getCacheDir(), "profile_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            square.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return out.getPath();
        } catch (IOException e) {
            // Null tells the click handler to cancel instead of completing.
            return null;
        }
    }
}
