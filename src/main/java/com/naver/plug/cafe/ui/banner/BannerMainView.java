package com.naver.plug.cafe.ui.banner;

import android.content.Context;

/**
 * A banner of the main view type.
 */
public class BannerMainView extends AbsBanner {
    public BannerMainView(Context context) {
        super(context);
    }

    /**
     * Tells BannersFragmentView which kind of banner this view is.
     */
    @Override
    int getViewType() {
        return BannersFragmentView.VIEW_TYPE_MAIN;
    }
}
