package com.naver.plug.cafe.ui.tabs;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.ui.banner.BannersFragmentView;
import com.naver.plug.cafe.ui.main.MainController;
import com.naver.plug.cafe.ui.parent.PlugFragmentView;
import com.naver.plug.cafe.ui.parent.plugfragment.FragmentManagerHolder;
import com.naver.plug.cafe.ui.streaming.streamings.StreamingsFragmentView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The plug window's navigation: which tabs it has, and opening a tab or the screens over it.
 */
public class LiveStreamLauncher {

    /**
     * A live cafe gets the streaming tab.
     */
    public static List<Tab.Type> getTabTypes(boolean live) {
        List<Tab.Type> types = new ArrayList<>(Arrays.asList(
                Tab.Type.BANNERS, Tab.Type.NOTICE, Tab.Type.ALL_ARTICLES, Tab.Type.ALL_MEDIA, Tab.Type.PROFILE));
        if (live) {
            types.add(Tab.Type.STREAMING);
        }
        return types;
    }

    public static List<Tab> createDefaultTabs() {
        return createTabs(getTabTypes(false));
    }

    public static List<Tab> createTabs(List<Tab.Type> types) {
        List<Tab> tabs = new ArrayList<>();
        for (Tab.Type type : types) {
            tabs.add(new Tab(type, iconOf(type), fragmentOf(type)));
        }
        return tabs;
    }

    /**
     * The home tab's screen; the other tabs get theirs with the article, media, profile and
     * streaming screens.
     */
    private static PlugFragmentView fragmentOf(Tab.Type type) {
        if (type == Tab.Type.STREAMING) {
            return StreamingsFragmentView.createAll(GlinkConfig.getContext());
        }
        return type == Tab.Type.BANNERS ? BannersFragmentView.create(GlinkConfig.getContext()) : null;
    }

    private static int iconOf(Tab.Type type) {
        switch (type) {
            case BANNERS:
                return R.drawable.tab_home;
            case NOTICE:
                return R.drawable.tab_notice;
            case ALL_MEDIA:
                return R.drawable.tab_media;
            case PROFILE:
                return R.drawable.tab_profile;
            case STREAMING:
                return R.drawable.tab_live;
            default:
                return R.drawable.tab_articles;
        }
    }

    public static void select(Tab.Type type) {
        TabsFragmentView tabs = MainController.getTabs();
        if (tabs != null) {
            tabs.selectTab(type);
        }
    }

    public static void start(int articleId) {
        openArticle(articleId);
    }

    public static void openArticle(int articleId) {
        select(Tab.Type.ALL_ARTICLES);
    }

    public static void openMenu(Menu menu, boolean write, boolean showMenu) {
        select(Tab.Type.ALL_ARTICLES);
    }

    /**
     * Back to the streaming tab.
     */
    public static void launch() {
        select(Tab.Type.STREAMING);
    }

    /**
     * A member's lives and videos, over the tabs.
     */
    public static void launch(String userId, boolean showMenu) {
        TabsFragmentView tabs = MainController.getTabs();
        if (tabs != null) {
            FragmentManagerHolder.getInstance().beginTransaction()
                    .add(StreamingsFragmentView.create(GlinkConfig.getContext(), userId), "streamings-" + userId, tabs, R.id.tab_contents)
                    .addToBackStack(null)
                    .commit();
        }
    }

    public static void openAllMedia(Menu menu) {
        select(Tab.Type.ALL_MEDIA);
    }

    /**
     * The live stream viewer over the tabs hides with its tab and stops when its screen goes; it
     * comes with the streaming screens.
     */
    public static void hide() {
    }

    public static void reset() {
    }

    /**
     * Closes the screens opened over the tabs.
     */
    public static void closeAll() {
        FragmentManagerHolder.getInstance().clearStack();
    }
}
