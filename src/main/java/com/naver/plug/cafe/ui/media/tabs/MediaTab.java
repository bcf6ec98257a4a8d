/*
 * Holds one media tab: its kind, radio button id and the fragment view it displays, plus a mutable
 * added flag recording whether that fragment was ever added.
 */
package com.naver.plug.cafe.ui.media.tabs;

import android.support.annotation.IdRes;

import com.naver.plug.cafe.ui.parent.PlugFragmentView;
import com.naver.plug.core.model.BaseModel;

public class MediaTab extends BaseModel {
    public enum Type {
        PHOTOS, VIDEOS, NONE;

        public final String fragmentTag;

        Type() {
            // Gives each constant a distinct tag: its name, a colon, then the enum class name.
            this.fragmentTag = name() + ":" + getClass().getName();
        }
    }

    public final Type type;
    @IdRes
    public final int buttonId;
    public final PlugFragmentView fragment;
    public boolean added;

    MediaTab(Type type, @IdRes int id, PlugFragmentView newView) {
        this.type = type;
        this.buttonId = id;
        this.fragment = newView;
    }
}
