/*
 * Compound title bar that inflates a layout holding a back button with an icon and a title text
 * into itself. Every constructor calls init, so the child references exist before any populate
 * method is used. The populate methods only change those inflated children.
 */
package com.netease.mpay.oversea.scan.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mpay.oversea.scan.R;

public class TitleBarView extends LinearLayout {
    private View mRoot;
    private ImageView mBackImageView;
    private View mBackBtn;
    private TextView mTitle;

    public TitleBarView(Context context) {
        super(context);
        init(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflating against this view without attaching gives the root layout params from this
        // LinearLayout, and addView then attaches it once.
        mRoot = LayoutInflater.from(context).inflate(R.layout.netease_mpay_oversea_codescanner__title_bar,
                this, false);
        addView(mRoot);
        // These lookups search the subtree that was just added.
        mBackImageView = (ImageView) findViewById(R.id.netease_mpay_oversea__codescanner_title_bar_back_ic);
        mBackBtn = findViewById(R.id.netease_mpay_oversea__codescanner_title_bar_back);
        mTitle = (TextView) findViewById(R.id.netease_mpay_oversea__codescanner_title_bar_title);
    }

    public void populateBackground(Drawable backDrawable) {
        // Applies to the inflated root, not to this outer LinearLayout.
        mRoot.setBackgroundDrawable(backDrawable);
    }

    public void populate(final View.OnClickListener backClickListener, int backResId, Drawable backBackground) {
        // A value of 0 keeps the icon defined in the layout.
        if (backResId != 0) {
            mBackImageView.setImageResource(backResId);
        }

        if (backBackground != null) {
            mBackBtn.setBackgroundDrawable(backBackground);
        }
        // Set even when null, so passing null removes an earlier click listener.
        mBackBtn.setOnClickListener(backClickListener);
    }

    public void populateTitle(String title, int colorId) {
        mTitle.setText(title);
        if (colorId != 0) {
            // setTextColor reads the int as an ARGB color value; 0 is skipped, keeping the
            // layout's color.
            mTitle.setTextColor(colorId);
        }
    }
}
