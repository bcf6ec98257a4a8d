/*
 * Model of one tab: its Type, icon, the fragment it shows, and the two flags TabsFragmentView
 * changes, hasNewBadge for the badge and attached once the fragment has been added.
 */
package com.naver.plug.cafe.ui.tabs;

import android.support.annotation.DrawableRes;

import com.naver.plug.cafe.ui.parent.PlugFragmentView;

public class Tab extends com.naver.plug.core.model.BaseModel {
    public final Type type;
    @DrawableRes
    final int iconRes;
    public final PlugFragmentView fragment;
    boolean hasNewBadge;
    public boolean attached;

    public Tab(Type type, int iconRes, PlugFragmentView fragment) {
        this.type = type;
        this.iconRes = iconRes;
        this.fragment = fragment;
    }

    public enum Type {
        BANNERS,
        NOTICE,
        ALL_MEDIA,
        SEARCH,
        PROFILE,
        ALL_ARTICLES,
        PHOTOS,
        VIDEOS,
        SHOME,
        STREAMING,
        NONE;

        public final String fragmentTag;

        Type() {
            // Each constant gets its own tag, its name plus ":" plus the enum's class name, and
            // that tag is used to find the tab's fragment.
            this.fragmentTag = name() + ":" + getClass().getName();
        }
    }

}
