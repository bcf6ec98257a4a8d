package com.naver.plug.cafe.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.naver.glink.android.sdk.GlinkConfig;

import java.util.List;

/**
 * Pixel sizes and layout params of the plug's views.
 */
public class DisplayUtil {

    /**
     * A plain list row of the given height and background colour, to space a list's rows.
     */
    public static View createSpacer(Context context, ViewGroup parent, int height, int colorRes) {
        View spacer = new View(context);
        // AbsListView params, because the spacer is a list row. The height is in pixels.
        spacer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        spacer.setBackgroundResource(colorRes);
        return spacer;
    }

    public static int dpToPx(float dp) {
        // Uses the system density, not a context's: 1.5dp at density 3.0 is 4.5, which rounds to
        // 5px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The first value in landscape, the second in portrait.
     */
    public static int dpToPx(float landscapeDp, float portraitDp) {
        // Landscape or portrait is read from GlinkConfig at the moment of the call.
        return dpToPx(GlinkConfig.isLandscape() ? landscapeDp : portraitDp);
    }

    public static void setSize(View view, int width, int height) {
        // The view must already have layout params. Width and height are pixels or
        // MATCH_PARENT/WRAP_CONTENT.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // The parent's params must be margin params, or the cast throws.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    /**
     * Adds RelativeLayout rules (verbs such as ALIGN_PARENT_TOP) to a view in a RelativeLayout.
     */
    public static void addRules(View view, List<Integer> verbs) {
        // addRule(verb) sets no anchor id, so verbs that name a sibling, such as BELOW, do not fit
        // here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        for (int verb : verbs) {
            params.addRule(verb);
        }
        view.setLayoutParams(params);
    }
}
