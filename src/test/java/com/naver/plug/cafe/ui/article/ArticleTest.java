package com.naver.plug.cafe.ui.article;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.login.LoginHelper;
import com.naver.plug.cafe.ui.main.MainController;
import com.naver.plug.cafe.ui.parent.plugfragment.FragmentManagerHolder;
import com.naver.plug.cafe.ui.tabs.LiveStreamLauncher;
import com.naver.plug.cafe.ui.tabs.Tab;
import com.taltevel.helper.utils.Helper;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;


import static com.naver.glink.android.sdk.GlinkTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The article screen from the plug window, on the stand-in backend: the article a home banner
 * opens, its comments, replies, likes and the writer's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    Activity activity;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Glink.init(activity, "local_client", "local_secret", Integer.valueOf(Helper.getMeteDataByKey(activity, "cafeId")));
    }

    @After
    public void tearDown() throws InterruptedException {
        settle(activity);
        MainController.close();
        LoginHelper.getInstance().logout(activity);
        idle();
    }

    /** The article that the home's "Patch notes" banner opens. */
    ArticleFragmentView openFromBanner() throws InterruptedException {
        GlinkConfig.start(activity);
        await(() -> FragmentManagerHolder.getInstance().findFragmentByTag(Tab.Type.BANNERS.fragmentTag) != null);
        ListView banners = FragmentManagerHolder.getInstance().findFragmentByTag(Tab.Type.BANNERS.fragmentTag).findViewById(R.id.list_view);
        await(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 3);
        banners.getAdapter().getView(1, null, banners).performClick();
        idle();
        ArticleFragmentView article = (ArticleFragmentView) FragmentManagerHolder.getInstance().findFragmentByTag("article");
        await(() -> article.getListAdapter().getCount() >= 5);
        return article;
    }

    static View row(ArticleFragmentView view, int position) {
        return view.getListAdapter().getView(position, null, view.getListView());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void confirm() {
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        idle();
    }

    static void menu(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    @Test
    public void bannerOpensTheArticleWithItsImagesAndComments() throws Exception {
        ArticleFragmentView article = openFromBanner();
        assertEquals("Patch notes 3.0", text(row(article, 0), R.id.article_subject));
        assertEquals(View.VISIBLE, row(article, 0).findViewById(R.id.article_staff_icon).getVisibility());
        assertEquals("Great update!", text(row(article, 4), R.id.comment_content));
        // A pull to refresh loads the article again and ends.
        android.support.v4.widget.SwipeRefreshLayout refresh = article.findViewById(R.id.swipe_refresh_layout);
        java.lang.reflect.Field listener = refresh.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        await(() -> !refresh.isRefreshing());

        row(article, 1).findViewById(R.id.article_image).performClick();
        idle();
        assertNotNull(FragmentManagerHolder.getInstance().findFragmentByTag("mediaViewer").findViewById(R.id.media_image));
        row(article, 2).performClick();
        idle();
        assertNotNull(FragmentManagerHolder.getInstance().findFragmentByTag("mediaViewer").findViewById(R.id.media_video));

        // Signed out, a reply asks to sign in; after it the replies screen lists the comment and
        // its replies (none), not the article's comments.
        row(article, 4).findViewById(R.id.comment_reply).performClick();
        confirm();
        ArticleFragmentView replies = (ArticleFragmentView) FragmentManagerHolder.getInstance().findFragmentByTag("replies");
        await(() -> FragmentManagerHolder.getInstance().findFragmentByTag("textInput") != null);
        settle(activity);
        assertEquals(1, replies.getListAdapter().getCount());
        FragmentManagerHolder.getInstance().popStack();
    }

    @Test
    public void likeAndUnlikeAndSeeWhoLiked() throws Exception {
        LoginHelper.getInstance().builder(activity, success -> { }).start();
        ArticleFragmentView article = openFromBanner();
        await(() -> "1 likes".equals(text(row(article, 3), R.id.article_like_count)));
        row(article, 3).findViewById(R.id.article_like).performClick();
        await(() -> "2 likes".equals(text(row(article, 3), R.id.article_like_count)));
        assertEquals("Liked", text(row(article, 3), R.id.article_like));
        row(article, 3).findViewById(R.id.article_like_count).performClick();
        await(() -> FragmentManagerHolder.getInstance().findFragmentByTag("likers") != null);
        ListView likers = FragmentManagerHolder.getInstance().findFragmentByTag("likers").findViewById(R.id.item_dialog_list);
        assertEquals(2, likers.getAdapter().getCount());

        row(article, 3).findViewById(R.id.article_like).performClick();
        await(() -> "1 likes".equals(text(row(article, 3), R.id.article_like_count)));
        assertEquals("Like", text(row(article, 3), R.id.article_like));
    }

    static void send(String text) {
        View input = FragmentManagerHolder.getInstance().findFragmentByTag("textInput");
        ((TextView) input.findViewById(R.id.text_input_edit)).setText(text);
        input.findViewById(R.id.text_input_send).performClick();
    }

    @Test
    public void commentsAndRepliesAreWrittenDeletedAndKept() throws Exception {
        ArticleFragmentView article = openFromBanner();
        // Not signed in: the input asks first, and confirming signs in.
        article.commentWriteButton.performClick();
        idle();
        confirm();
        await(() -> FragmentManagerHolder.getInstance().findFragmentByTag("textInput") != null);
        send(" ");
        assertEquals("Please enter a comment.", ShadowToast.getTextOfLatestToast());
        // A scroll of the list leaves the input open.
        long now = android.os.SystemClock.uptimeMillis();
        article.getListView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        article.getListView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 12, 200, 0));
        assertNotNull(FragmentManagerHolder.getInstance().findFragmentByTag("textInput"));
        send("First!");
        await(() -> article.getListAdapter().getCount() == 6);
        assertEquals("First!", text(row(article, 5), R.id.comment_content));
        assertEquals(null, FragmentManagerHolder.getInstance().findFragmentByTag("textInput"));

        // A reply from the comment's reply button, in the replies screen.
        row(article, 5).findViewById(R.id.comment_reply).performClick();
        idle();
        ArticleFragmentView replies = (ArticleFragmentView) FragmentManagerHolder.getInstance().findFragmentByTag("replies");
        await(() -> FragmentManagerHolder.getInstance().findFragmentByTag("textInput") != null);
        send("A reply");
        await(() -> replies.getListAdapter().getCount() == 2);
        assertEquals("Replies (1)", text(row(article, 5), R.id.comment_reply));

        // Deleting one's own comment takes its replies; a reload shows what the backend keeps.
        FragmentManagerHolder.getInstance().popStack();
        article.showMoreMenu(row(article, 5), ((ArticleAdapter) article.getListAdapter()).getComment(5));
        menu(R.id.contents_delete);
        confirm();
        await(() -> article.getListAdapter().getCount() == 5);
        article.reload();
        await(() -> article.getListAdapter().getCount() == 5);
        assertEquals("1 comments", text(row(article, 3), R.id.article_comment_count));
    }

    @Test
    public void reportAfterSigningInThenEditAndDeleteOnesOwn() throws Exception {
        ArticleFragmentView article = openFromBanner();
        article.showArticleMenu(row(article, 0));
        menu(R.id.contents_report);
        confirm();
        // The article reloads behind a progress dialog first; then the report is asked again.
        await(() -> LoginHelper.getInstance().isLogin(activity) && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm) != null);
        confirm();
        await(() -> "The article was reported.".equals(ShadowToast.getTextOfLatestToast()));

        LiveStreamLauncher.openArticle(13);
        ArticleFragmentView own = (ArticleFragmentView) FragmentManagerHolder.getInstance().findFragmentByTag("article");
        await(() -> own.getListAdapter().getCount() == 2);
        own.showArticleMenu(row(own, 0));
        menu(R.id.contents_edit);
        View write = FragmentManagerHolder.getInstance().findFragmentByTag("write");
        TextView subject = write.findViewById(R.id.write_subject);
        await(() -> "Looking for a team".contentEquals(subject.getText()));
        subject.setText("Team found");
        write.findViewById(R.id.write_post).performClick();
        await(() -> "Team found".equals(text(row(own, 0), R.id.article_subject)));

        own.showArticleMenu(row(own, 0));
        menu(R.id.contents_delete);
        confirm();
        await(() -> FragmentManagerHolder.getInstance().findFragmentByTag("article") == null);
        LiveStreamLauncher.openArticle(13);
        View deleted = FragmentManagerHolder.getInstance().findFragmentByTag("article");
        await(() -> "This article was deleted.".contentEquals(((TextView) deleted.findViewById(R.id.message)).getText()));
    }

    /** The backend's newest article, as a signed-out reader gets it. */
    static String newestArticle() throws Exception {
        com.google.gson.JsonArray list = com.google.gson.JsonParser.parseString(get("/plug/articles?cafeId=1001"))
                .getAsJsonObject().getAsJsonArray("articles");
        return get("/plug/article?cafeId=1001&articleId=" + list.get(list.size() - 1).getAsJsonObject().get("articleId"));
    }

    static String get(String path) throws Exception {
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:18080" + path).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The writing screen that startImageWrite or startVideoWrite opened, filled in. */
    View writeScreen(String subject) throws InterruptedException {
        await(() -> FragmentManagerHolder.getInstance().findFragmentByTag("write") != null);
        View write = FragmentManagerHolder.getInstance().findFragmentByTag("write");
        ((TextView) write.findViewById(R.id.write_subject)).setText(subject);
        ((TextView) write.findViewById(R.id.write_content)).setText("From the game");
        return write;
    }

    @Test
    public void writeWithTheScreenshotAndWithARecording() throws Exception {
        java.io.File shot = new java.io.File(activity.getFilesDir(), "screenshot1.png");
        try (java.io.OutputStream out = new java.io.FileOutputStream(shot)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Glink.startImageWrite(activity, shot.getPath());
        View write = writeScreen("");
        write.findViewById(R.id.write_post).performClick();
        confirm();
        assertEquals("Please enter a subject and a text.", ShadowToast.getTextOfLatestToast());
        ((TextView) write.findViewById(R.id.write_subject)).setText("My screenshot");
        Backend.stop();
        try {
            write.findViewById(R.id.write_post).performClick();
            await(() -> activity.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Backend.start();
        }
        write.findViewById(R.id.write_post).performClick();
        await(() -> FragmentManagerHolder.getInstance().findFragmentByTag("write") == null);
        String article = newestArticle();
        assertTrue(article.contains("My screenshot") && article.contains("/plug/media/image"));

        java.io.File clip = new java.io.File(activity.getFilesDir(), "record1.mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Glink.startVideoWrite(activity, android.net.Uri.fromFile(clip).toString());
        writeScreen("My clip").findViewById(R.id.write_post).performClick();
        await(() -> FragmentManagerHolder.getInstance().findFragmentByTag("write") == null);
        String video = newestArticle().replaceAll(".*\"videoId\":\"(\\w+)\".*", "$1");
        assertEquals("\0\0\0\u0018ftyp", get("/plug/media/" + video));
    }
}
