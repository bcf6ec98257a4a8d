package com.naver.plug.cafe.ui.banner;

import android.content.Context;

/**
 * A banner of the sub view type, unlike the full and main banners.
 */
public class BannerSmallView extends AbsBanner {
    public BannerSmallView(Context context) {
        super(context);
    }

    /**
     * Tells BannersFragmentView which kind of banner this view is.
     */
    @Override
    int getViewType() {
        return BannersFragmentView.VIEW_TYPE_SUB;
    }
}
