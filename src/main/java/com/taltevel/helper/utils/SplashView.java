package com.taltevel.helper.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * The launcher's splash: the splash picture over the whole screen.
 */
public class SplashView extends ImageView {
    public SplashView(Context context) {
        super(context);
        // FIT_XY stretches the picture to the view, so its aspect ratio is not kept.
        setScaleType(ScaleType.FIT_XY);
    }
}
