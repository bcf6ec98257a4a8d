package com.naver.plug.cafe.ui.tabs;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.StartTo;
import com.naver.plug.cafe.api.model.Article;
import com.naver.plug.cafe.api.requests.CommentRequests;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.ui.article.ArticleFragmentView;
import com.naver.plug.cafe.ui.write.WriteFragmentView;
import com.naver.plug.cafe.ui.banner.BannersFragmentView;
import com.naver.plug.cafe.ui.main.MainController;
import com.naver.plug.cafe.ui.media.tabs.MediaTab;
import com.naver.plug.cafe.ui.media.tabs.MediaTabFragmentView;
import com.naver.plug.cafe.ui.parent.PlugFragmentView;
import com.naver.plug.cafe.ui.parent.plugfragment.FragmentManagerHolder;
import com.naver.plug.cafe.ui.profile.ProfileFragmentView;
import com.naver.plug.moot.ui.article.MootArticleFragmentView;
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
        // Arrays.asList alone is fixed-size, so it is copied into an ArrayList to let the
        // streaming tab be added. The list order is the tab order: home, media, profile, then
        // streaming last.
        List<Tab.Type> types = new ArrayList<>(Arrays.asList(Tab.Type.BANNERS, Tab.Type.ALL_MEDIA, Tab.Type.PROFILE));
        if (live) {
            types.add(Tab.Type.STREAMING);
        }
        return types;
    }

    public static List<Tab> createDefaultTabs() {
        // The default tabs never include streaming.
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
     * The home, media, profile and streaming tabs' screens.
     */
    private static PlugFragmentView fragmentOf(Tab.Type type) {
        if (type == Tab.Type.ALL_MEDIA) {
            return MediaTabFragmentView.newInstance(GlinkConfig.getContext(), MediaTab.Type.PHOTOS);
        } else if (type == Tab.Type.PROFILE) {
            return ProfileFragmentView.newInstance(GlinkConfig.getContext());
        } else if (type == Tab.Type.STREAMING) {
            return StreamingsFragmentView.createAll(GlinkConfig.getContext());
        }
        // Any other type, NOTICE included, gets a null screen.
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
                // Types without their own icon use the articles icon.
                return R.drawable.tab_articles;
        }
    }

    public static void select(Tab.Type type) {
        TabsFragmentView tabs = MainController.getTabs();
        // When the tabs screen is not shown, selecting does nothing.
        if (tabs != null) {
            tabs.selectTab(type);
        }
    }

    public static void start(int articleId) {
        // A moot build opens the article in its own viewer and never touches the cafe tabs.
        if (GlinkConfig.isMoot()) {
            MootArticleFragmentView.open(articleId);
            return;
        }
        openArticle(articleId);
    }

    public static void openArticle(int articleId) {
        select(Tab.Type.ALL_ARTICLES);
        push(ArticleFragmentView.newInstance(GlinkConfig.getContext(), articleId), "article");
    }

    /**
     * write opens the writing screen, with the file that the plug window was started with.
     */
    public static void openMenu(Menu menu, boolean write, boolean showMenu) {
        select(Tab.Type.ALL_ARTICLES);
        if (write) {
            StartTo startTo = MainController.getStartTo();
            push(WriteFragmentView.newInstance(GlinkConfig.getContext(), menu, -1, startTo != null ? startTo.attachment : null), "write");
        }
    }

    public static void showReplies(int articleId, Article article, CommentRequests.CommentsResponse.CommentItem comment, boolean startReply) {
        push(ArticleFragmentView.newInstance(GlinkConfig.getContext(), articleId, article, comment, startReply), "replies");
    }

    /** The writing screen for an article of the member's. */
    public static void editArticle(int articleId) {
        push(WriteFragmentView.newInstance(GlinkConfig.getContext(), null, articleId, null), "write");
    }

    /** Opens a screen over the tab's content; Back closes it. */
    static void push(PlugFragmentView view, String tag) {
        TabsFragmentView tabs = MainController.getTabs();
        // With no tabs screen the view is dropped without being shown. The back stack entry takes
        // the tag, for example "write".
        if (tabs != null) {
            FragmentManagerHolder.getInstance().beginTransaction()
                    .add(view, tag, tabs, R.id.tab_contents).addToBackStack(tag).commit();
        }
    }

    /** Closes the screen opened last. */
    public static void goBack() {
        // Only the top screen is removed; closeAll clears all of them.
        FragmentManagerHolder.getInstance().popStack();
    }

    /** The member's profile is the profile tab's. */
    public static void showProfile(String userIdNo, boolean isMember) {
        select(Tab.Type.PROFILE);
    }

    public static void showTab(int clickType, boolean closeScreens, boolean showMenu) {
        // clickType is a Tab.Type ordinal. A value outside 0 to values().length - 1 throws
        // ArrayIndexOutOfBoundsException, and reordering Tab.Type changes which tab a number
        // picks.
        select(Tab.Type.values()[clickType]);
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
        // Each member gets their own tag: userId "abc" gives "streamings-abc".
        push(StreamingsFragmentView.create(GlinkConfig.getContext(), userId), "streamings-" + userId);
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
