/*
 * Builds the media tab list and performs the fragment swaps when the selected tab changes. The
 * factory turns a type list, PHOTOS then VIDEOS by default, into an unmodifiable list of MediaTab,
 * each holding a fresh fragment view. selectTab runs one transaction that adds or shows the chosen
 * tab's fragment and hides every other fragment already registered under its tag. reloadTab calls
 * reload on the chosen fragment only when it was added and is attached. The added flag on each
 * MediaTab is the state these two methods share.
 */
package com.naver.plug.cafe.ui.media.tabs;

import android.support.annotation.IdRes;
import android.view.ViewGroup;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.ui.media.AllMediaFragmentView;
import com.naver.plug.cafe.ui.parent.PlugFragmentView;
import com.naver.plug.cafe.ui.parent.plugfragment.FragmentManagerHolder;
import com.naver.plug.moot.ui.media.MootAllMediaFragmentView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MediaTabManager {
    /**
     * Single static factory; getTypeList also reads from it, so the type list and the created tabs
     * come from the same instance.
     */
    private static MediaTabFactory factory = new MediaTabFactory();

    /**
     * 정의된 타입에 따른 탭의 집합을 반환합니다.
     *
     * @return MediaTab
     */
    public static List<MediaTab> getTabs() {
        // Each call creates new MediaTab objects and new fragment views; no fragment is shared
        // between calls.
        return factory.createDefaultTabs();
    }

    public static void selectTab(List<MediaTab> tabs, ViewGroup group, int buttonId) {
        // All add, show and hide steps are queued here and applied together by the single commit
        // at the end.
        FragmentManagerHolder.Transaction transaction = FragmentManagerHolder.getInstance().beginTransaction();
        for (MediaTab tab : tabs) {
            // Tabs without a fragment are neither shown nor hidden.
            if (tab.fragment == null) {
                continue;
            }
            if (tab.buttonId == buttonId) {
                // A tab's own fragment is added on its first selection and only shown after that.
                if (!tab.added) {
                    tab.added = true;
                    transaction.add(tab.fragment, tab.type.fragmentTag, group, R.id.media_content);
                } else {
                    transaction.show(tab.fragment);
                }
                // Called right after queueing, before the transaction is committed.
                tab.fragment.onTabSelected();
            } else {
                // Only fragments the holder already knows by tag are hidden, so a tab that was
                // never selected is not hidden before it exists.
                if (null != FragmentManagerHolder.getInstance().findFragmentByTag(tab.type.fragmentTag)) {
                    transaction.hide(tab.fragment);
                }
            }
        }
        transaction.commit();
    }

    /**
     * 주어진 buttonId와 동일한 fragment가 추가되어 attach되어 있는 경우
     * 다시 reload 해주기 위한 메소드입니다.
     */
    public static void reloadTab(List<MediaTab> tabs, @IdRes int buttonId) {
        // Example: for media_menu_video only the VIDEOS tab matches; if it was never added or its
        // fragment is detached, the loop finds nothing else and no reload happens.
        for (MediaTab tab : tabs) {
            if (tab.fragment == null) {
                continue;
            }
            if (tab.buttonId == buttonId) {
                // The fragment is looked up by tag, so the reload reaches the instance the holder
                // has registered.
                PlugFragmentView fragment = (PlugFragmentView) FragmentManagerHolder.getInstance()
                        .findFragmentByTag(tab.type.fragmentTag);
                if (!tab.added || null == fragment
                    || !fragment.isAttachedToWindow()) {
                    continue;
                }
                fragment.reload();
                return;
            }
        }
    }

    public static class MediaTabFactory {
        static List<MediaTab.Type> getTypeList() {
            // Static, so it reads the shared factory field rather than any instance it might be
            // called through.
            return factory.defaultTypes();
        }

        List<MediaTab> createDefaultTabs() {
            return createTabs(getTypeList());
        }

        List<MediaTab> createTabs(List<MediaTab.Type> types) {
            List<MediaTab> newTabs = new ArrayList<>();
            for (MediaTab.Type type : types) {
                newTabs.add(createTab(type));
            }
            // Callers cannot add, remove or reorder tabs, but each MediaTab's added flag stays
            // writable.
            return Collections.unmodifiableList(newTabs);
        }

        List<MediaTab.Type> defaultTypes() {
            return Arrays.asList(MediaTab.Type.PHOTOS, MediaTab.Type.VIDEOS);
        }

        MediaTab createTab(MediaTab.Type type) {
            // Each type fixes its button id and content menu; GlinkConfig.isMoot() chooses
            // MootAllMediaFragmentView over AllMediaFragmentView. NONE falls to the default branch
            // and throws IllegalArgumentException.
            switch (type) {
                case PHOTOS:
                    if (GlinkConfig.isMoot()) {
                        return new MediaTab(type, R.id.media_menu_image,
                                MootAllMediaFragmentView.newInstance(GlinkConfig.getAppContext(), Menu.allImages(null)));
                    }
                    return new MediaTab(type, R.id.media_menu_image,
                            AllMediaFragmentView.newInstance(GlinkConfig.getAppContext(), Menu.allImages(null)));
                case VIDEOS:
                    if (GlinkConfig.isMoot()) {
                        return new MediaTab(type, R.id.media_menu_video,
                                MootAllMediaFragmentView.newInstance(GlinkConfig.getAppContext(), Menu.allVideos(null)));
                    }
                    return new MediaTab(type, R.id.media_menu_video,
                            AllMediaFragmentView.newInstance(GlinkConfig.getAppContext(), Menu.allVideos(null)));
                default:
                    throw new IllegalArgumentException("지원하지 않는 type 입니다.");
            }
        }
    }
}
