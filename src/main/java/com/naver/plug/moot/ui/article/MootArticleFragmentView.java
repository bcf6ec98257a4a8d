package com.naver.plug.moot.ui.article;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.main.MainController;
import com.naver.plug.cafe.ui.parent.PlugFragmentView;
import com.naver.plug.cafe.ui.parent.plugfragment.FragmentManagerHolder;
import com.naver.plug.cafe.ui.tabs.TabsFragmentView;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.request.MootRequests;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.model.comment.Comment;
import com.naver.plug.moot.ui.article.holder.VoteViewHolder;

/**
 * A lounge post over the plug window's tabs: its body items, like, poll votes, translation, and
 * its comments, newest page first, older pages loaded above with the header's "more" link.
 */
public class MootArticleFragmentView extends PlugFragmentView implements VoteViewHolder.OnVoteListener {
    static final String TAG = "mootArticle";
    private static final String ARG_POST_NO = "postNo";

    private MootArticleAdapter adapter;
    private ListView listView;
    private View loadingView;
    private int commentPage;
    private long postNo;

    public MootArticleFragmentView(Context context) {
        super(context);
    }

    public static MootArticleFragmentView newInstance(Context context, long postNo) {
        MootArticleFragmentView view = new MootArticleFragmentView(context);
        Bundle args = new Bundle();
        args.putLong(ARG_POST_NO, postNo);
        view.setArguments(args);
        return view;
    }

    /** Opens the post over the plug window's tabs; Back closes it. */
    public static void open(long postNo) {
        TabsFragmentView tabs = MainController.getTabs();
        if (tabs != null) {
            FragmentManagerHolder.getInstance().beginTransaction()
                    .add(newInstance(GlinkConfig.getContext(), postNo), TAG, tabs, R.id.tab_contents).addToBackStack(TAG).commit();
        }
    }

    /** Read once while open: the arguments are dropped when the view closes, and an answer may come after. */
    long getPostNo() {
        return postNo;
    }

    /** A poll subject tapped: the vote (or taking it back) shows at once, then goes to the server. */
    public void vote(VoteViewHolder.OnVoteListener listener, boolean vote, long postNo, Post.Content.Poll poll, Post.Content.Poll.Subject selected) {
        adapter.applyPollVote(listener, vote, postNo, poll, selected);
    }

    public void translateComment(Comment comment) {
        adapter.toggleTranslation(comment);
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_moot_article, null, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        postNo = getArguments().getLong(ARG_POST_NO);
        listView = rootView.findViewById(R.id.list_view);
        loadingView = rootView.findViewById(R.id.loading);
        adapter = new MootArticleAdapter(getContext(), this, true);
        listView.setAdapter(adapter);
        rootView.findViewById(R.id.moot_back).setOnClickListener(ViewClickListener.create(this));
    }

    @Override
    public void markPresented() {
        super.markPresented();
        reload();
    }

    @Override
    public void reload() {
        MootRequests.getPost(getPostNo(), BoardPostResponseListener.create(this), PostErrorCallback.create(this));
    }

    /** The first page of comments, after the post is (re)bound. */
    private void reloadComments() {
        commentPage = 0;
        adapter.clearComments();
        loadMoreComments();
    }

    void loadMoreComments() {
        final int page = commentPage + 1;
        MootRequests.getComments(getPostNo(), page, response -> {
            commentPage = page;
            adapter.updateComments(response, response.totalCount);
        }, SilentErrorCallback.getInstance());
    }

    void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /** The like is shown at once; the server's answer then refreshes the post. */
    public void toggleLike() {
        boolean like = !adapter.isLiked();
        adapter.setLiked(like);
        MootRequests.like(getPostNo(), like, ViewNullResponseListener.create(this), ViewErrorCallback.create(this));
    }

    /** Translates the post, or shows it again as written. */
    public void toggleTranslation() {
        adapter.togglePostTranslation((int) getPostNo());
    }

    @Override
    public void onVote(MootArticleFragmentView view, long postNo, Post.Content.Poll poll, Post.Content.Poll.Subject selected) {
        boolean vote = poll.isMyVote(selected.getSubjectNo());
        MootRequests.vote(postNo, poll.getPollNo(), selected.getSubjectNo(), vote, NullResponseListener.getInstance(), error -> {
            // Refused: the vote is taken back, as a refused like is.
            poll.toggleMyVote(selected.getSubjectNo());
            selected.setVoteCount(selected.getVoteCount() + (vote ? -1 : 1));
            adapter.refresh();
            onDefaultError(error);
        });
        adapter.refresh();
    }

    void onUnsupportedContentClick() {
        Toast.makeText(getContext(), R.string.moot_not_supported, Toast.LENGTH_SHORT).show();
    }

    static void onBoardPostResponse(MootArticleFragmentView view, MootResponses.MootBoardPostResponse response) {
        view.hideErrorView();
        view.adapter.bindPost(response);
        view.reloadComments();
    }

    static void onBoardPostRefresh(MootArticleFragmentView view, Runnable callback, MootResponses.MootBoardPostResponse response) {
        view.adapter.bindPost(response);
        callback.run();
    }

    static void onBoardPostError(MootArticleFragmentView view, PlugError error) {
        view.showError(error);
    }

    static void onDefaultError(PlugError error) {
        Toast.makeText(GlinkConfig.getContext(), error.errorMessage != null ? error.errorMessage
                : GlinkConfig.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
    }

    static void onSilentError(PlugError error) {
    }

    static void onNullResponse(MootResponses.NullResponse response) {
    }

    /** The like was taken: the post is read again for its counts, and its comments with it. */
    static void onViewNullResponse(MootArticleFragmentView view, MootResponses.NullResponse response) {
        MootRequests.getPost(view.getPostNo(), BoardPostRefreshListener.create(view, view::reloadComments), SilentErrorCallback.getInstance());
    }

    /** The like failed: it is taken back. */
    static void onViewError(MootArticleFragmentView view, PlugError error) {
        view.adapter.setLiked(!view.adapter.isLiked());
        onDefaultError(error);
    }

    static void onViewClick(MootArticleFragmentView view, View source) {
        if (source.getId() == R.id.moot_back) {
            FragmentManagerHolder.getInstance().beginTransaction().remove(view).commit();
        }
    }

    /** A viewer opened from the post closed: its images are drawn again. */
    static void onFragmentClosed(MootArticleFragmentView view, FragmentManagerHolder fragment) {
        view.adapter.refreshVisibleImages(view.listView, view.listView.getFirstVisiblePosition(), view.listView.getLastVisiblePosition());
    }

    static void onToggled(MootArticleFragmentView view, boolean show) {
        view.adapter.refresh();
    }
}
