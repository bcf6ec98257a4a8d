package com.naver.plug.cafe.ui.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.util.SafeClickListener;
import com.naver.plug.cafe.util.event.EventBus;
import com.naver.plug.core.event.Event;

/**
 * One home banner: its image and title. A tap posts a BannerEvent for the home screen.
 */
public abstract class AbsBanner extends FrameLayout {
    private ImageView imageView;
    private TextView titleView;

    public AbsBanner(Context context) {
        super(context);
    }

    /** BannersFragmentView.VIEW_TYPE_MAIN or VIEW_TYPE_SUB. */
    abstract int getViewType();

    public void initView(LayoutInflater inflater, Context context) {
        // The layout is attached to this banner, so it is drawn inside it.
        View view = inflater.inflate(R.layout.item_banner, this, true);
        imageView = view.findViewById(R.id.banner_image);
        titleView = view.findViewById(R.id.banner_title);
    }

    /**
     * initView must run first, or the title and image views are null.
     */
    public void setBanner(final Responses.BannersResponse.HomeBanner banner, Context context) {
        titleView.setText(banner.title);
        // An empty title hides the view so that it takes no space.
        titleView.setVisibility(TextUtils.isEmpty(banner.title) ? GONE : VISIBLE);
        Glide.with(context).load(banner.imageUrl).placeholder(R.drawable.cf_img_thumb_none).into(imageView);
        // Each call replaces the earlier listener, so a reused banner posts the banner it shows
        // now.
        setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                EventBus.post(new BannerEvent(banner, getViewType()));
            }
        });
    }

    public static class BannerEvent extends Event {
        public final Responses.BannersResponse.HomeBanner banner;
        public final int viewType;

        BannerEvent(Responses.BannersResponse.HomeBanner banner, int viewType) {
            this.banner = banner;
            this.viewType = viewType;
        }
    }
}
