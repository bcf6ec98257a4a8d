package com.naver.plug.moot.ui.article;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.main.MainController;
import com.naver.plug.cafe.ui.parent.plugfragment.FragmentManagerHolder;
import com.naver.plug.cafe.ui.tabs.Tab;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import static com.naver.glink.android.sdk.GlinkTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The plug in lounge mode: a post opened from the home banners, with its items and comments,
 * like, vote and translation, and its error and empty paths, on the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MootArticleTest {
    Activity activity;

    @Before
    public void setUp() throws Exception {
        // Each test starts from the seeded lounge.
        Backend.stop();
        Backend.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The mode goes into the application metadata before Glink.init runs.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("glink_mode", "lounge");
        Glink.init(activity, "local_client", "local_secret", 1001);
    }

    @After
    public void tearDown() throws InterruptedException {
        settle(activity);
        // The fragment stack is cleared before the controller closes. idle then runs whatever the
        // close posted.
        FragmentManagerHolder.getInstance().clearStack();
        MainController.close();
        idle();
    }

    /** Taps the home banner at row and gives the post screen that opens. */
    MootArticleFragmentView openFromBanner(int row) throws InterruptedException {
        // Banners open post screens only in lounge mode, which setUp sets.
        assertTrue(GlinkConfig.isMoot());
        GlinkConfig.start(activity);
        // Rows are read from the adapter, not from laid-out children, so the list needs no layout.
        // Tests use rows 1 to 3 of the 4.
        await(() -> FragmentManagerHolder.getInstance().findFragmentByTag(Tab.Type.BANNERS.fragmentTag) != null);
        ListView banners = FragmentManagerHolder.getInstance().findFragmentByTag(Tab.Type.BANNERS.fragmentTag).findViewById(R.id.list_view);
        await(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 4);
        // The click listener comes with the view that getView builds, so clicking a fresh view
        // starts the navigation.
        banners.getAdapter().getView(row, null, banners).performClick();
        idle();
        MootArticleFragmentView post = (MootArticleFragmentView) FragmentManagerHolder.getInstance().findFragmentByTag("mootArticle");
        assertNotNull(post);
        return post;
    }

    static ListView list(MootArticleFragmentView post) {
        return post.findViewById(R.id.list_view);
    }

    /**
     * Gives the first position of that view type, or -1 if none.
     */
    static int find(ListAdapter adapter, int type) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The type must be present, since a -1 from find would be handed to getView.
     */
    static View row(MootArticleFragmentView post, int type) {
        ListView list = list(post);
        return list.getAdapter().getView(find(list.getAdapter(), type), null, list);
    }

    static int count(ListAdapter adapter, int type) {
        int n = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            n += adapter.getItemViewType(i) == type ? 1 : 0;
        }
        return n;
    }

    @Test
    public void bannerOpensThePostWithItsItemsAndCommentsByPage() throws Exception {
        MootArticleFragmentView post = openFromBanner(1);
        ListAdapter adapter = list(post).getAdapter();
        // Header, six body items, footer, comments header, the newest page of 5, the end row.
        await(() -> adapter.getCount() == 15);
        int[] types = {MootArticleAdapter.TYPE_HEADER, MootArticleAdapter.TYPE_TEXT, MootArticleAdapter.TYPE_IMAGE,
                MootArticleAdapter.TYPE_VIDEO, MootArticleAdapter.TYPE_SNIPPET, MootArticleAdapter.TYPE_VOTE,
                MootArticleAdapter.TYPE_NOT_SUPPORTED, MootArticleAdapter.TYPE_FOOTER};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], adapter.getItemViewType(i));
        }
        assertEquals("Season 3 is here", ((TextView) row(post, MootArticleAdapter.TYPE_HEADER).findViewById(R.id.article_subject)).getText().toString());
        assertEquals("Patch notes 3.0", ((TextView) row(post, MootArticleAdapter.TYPE_SNIPPET).findViewById(R.id.snippet_title)).getText().toString());
        // Counts come from the same 15 rows checked above.
        assertEquals(4, count(adapter, 6));
        assertEquals(1, count(adapter, 7));

        row(post, MootArticleAdapter.TYPE_VIDEO).findViewById(R.id.video_play).performClick();
        idle();
        assertNotNull(FragmentManagerHolder.getInstance().findFragmentByTag("mediaViewer"));

        TextView more = row(post, 5).findViewById(R.id.comments_more);
        assertEquals("View 2 more comments", more.getText().toString());
        more.performClick();
        // 15 + 2 = 17, the two comments the link promised.
        await(() -> adapter.getCount() == 17);
        // The older page lands above the newer one.
        assertEquals("First!", ((TextView) adapter.getView(9, null, list(post)).findViewById(R.id.comment_text)).getText().toString());
        // With every page loaded, the link is hidden.
        assertEquals(View.GONE, row(post, 5).findViewById(R.id.comments_more).getVisibility());
    }

    @Test
    public void likeVoteAndTranslateThePostAndAComment() throws Exception {
        MootArticleFragmentView post = openFromBanner(1);
        ListAdapter adapter = list(post).getAdapter();
        await(() -> adapter.getCount() == 15);

        ArticleModel before = ((MootArticleAdapter) adapter).getModel();
        row(post, MootArticleAdapter.TYPE_FOOTER).findViewById(R.id.like_button).performClick();
        // The count changes at the click, before any answer comes back.
        assertEquals("Like 5", ((TextView) row(post, MootArticleAdapter.TYPE_FOOTER).findViewById(R.id.like_button)).getText().toString());
        // The server's answer reads the post again, with its comments: the like is kept there.
        await(() -> ((MootArticleAdapter) adapter).getModel() != before && adapter.getCount() == 15);
        Button like = row(post, MootArticleAdapter.TYPE_FOOTER).findViewById(R.id.like_button);
        assertTrue(like.isActivated());
        assertEquals("Like 5", like.getText().toString());

        TextView archer = (TextView) ((android.view.ViewGroup) row(post, MootArticleAdapter.TYPE_VOTE).findViewById(R.id.vote_subjects)).getChildAt(1);
        archer.performClick();
        // The vote count also changes at the click, without waiting.
        assertEquals("Archer (2)", ((TextView) ((android.view.ViewGroup) row(post, MootArticleAdapter.TYPE_VOTE)
                .findViewById(R.id.vote_subjects)).getChildAt(1)).getText().toString());

        row(post, MootArticleAdapter.TYPE_FOOTER).findViewById(R.id.translate_button).performClick();
        await(() -> ((TextView) row(post, MootArticleAdapter.TYPE_TEXT).findViewById(R.id.text)).getText().toString()
                .equals("[translated] New maps and a new class."));
        // The second tap restores the original text at once, with nothing awaited.
        row(post, MootArticleAdapter.TYPE_FOOTER).findViewById(R.id.translate_button).performClick();
        assertEquals("New maps and a new class.", ((TextView) row(post, MootArticleAdapter.TYPE_TEXT).findViewById(R.id.text)).getText().toString());

        row(post, 6).findViewById(R.id.comment_translate).performClick();
        await(() -> row(post, 6).findViewById(R.id.comment_translation).getVisibility() == View.VISIBLE);
        assertEquals("[translated] Archer for me", ((TextView) row(post, 6).findViewById(R.id.comment_translation)).getText().toString());

        // The vote reached the server: the post read again shows it.
        ArticleModel voted = ((MootArticleAdapter) adapter).getModel();
        post.reload();
        await(() -> ((MootArticleAdapter) adapter).getModel() != voted && adapter.getCount() == 15);
        assertEquals("Archer (2)", ((TextView) ((android.view.ViewGroup) row(post, MootArticleAdapter.TYPE_VOTE)
                .findViewById(R.id.vote_subjects)).getChildAt(1)).getText().toString());

        // A second vote in the poll is refused: it is taken back.
        ((android.view.ViewGroup) row(post, MootArticleAdapter.TYPE_VOTE).findViewById(R.id.vote_subjects)).getChildAt(0).performClick();
        // The refused vote leaves Knight at 3.
        await(() -> "You have already voted in this poll.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Knight (3)", ((TextView) ((android.view.ViewGroup) row(post, MootArticleAdapter.TYPE_VOTE)
                .findViewById(R.id.vote_subjects)).getChildAt(0)).getText().toString());
    }

    @Test
    public void backWhileALikeIsOnItsWayThrowsNothing() throws Exception {
        MootArticleFragmentView post = openFromBanner(1);
        MootArticleAdapter adapter = (MootArticleAdapter) list(post).getAdapter();
        await(() -> adapter.getCount() == 15);
        // Taken before the click, so a new model object can only come from the answer to the like.
        ArticleModel before = adapter.getModel();
        row(post, MootArticleAdapter.TYPE_FOOTER).findViewById(R.id.like_button).performClick();
        // Back is pressed before the like's answer arrives. The test fails if that late answer
        // throws.
        post.findViewById(R.id.moot_back).performClick();
        // The answer comes after Back: the post and its comments are read again without its arguments.
        await(() -> adapter.getModel() != before && adapter.getCount() == 15);
    }

    @Test
    public void aDeletedPostShowsTheErrorAndAPostWithoutCommentsSaysSo() throws Exception {
        MootArticleFragmentView gone = openFromBanner(3);
        TextView message = gone.findViewById(R.id.message);
        await(() -> "This post was deleted.".contentEquals(message.getText()));
        // The error screen offers a retry in place of the list.
        assertEquals(View.VISIBLE, gone.findViewById(R.id.retry).getVisibility());
        gone.findViewById(R.id.moot_back).performClick();
        // Back removes the fragment at once, with no idle in between.
        assertEquals(null, FragmentManagerHolder.getInstance().findFragmentByTag("mootArticle"));

        MootArticleFragmentView post = openFromBanner(2);
        ListAdapter adapter = list(post).getAdapter();
        await(() -> adapter.getCount() > 0 && adapter.getItemViewType(adapter.getCount() - 1) == 9);
        // This post has no unsupported items.
        assertEquals(-1, find(adapter, MootArticleAdapter.TYPE_NOT_SUPPORTED));

        // A like the server does not take is taken back.
        Backend.stop();
        try {
            row(post, MootArticleAdapter.TYPE_FOOTER).findViewById(R.id.like_button).performClick();
            await(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            // The backend comes back even if the wait fails, so tearDown and later tests run
            // against a live server.
            Backend.start();
        }
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // The like was refused, so the count returns to 0.
        assertEquals("Like 0", ((TextView) row(post, MootArticleAdapter.TYPE_FOOTER).findViewById(R.id.like_button)).getText().toString());
    }
}
