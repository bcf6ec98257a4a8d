/*
 * Shows one article with its comments or, when built with a parent comment, that comment's
 * replies, in a pull-to-refresh list with a comment input and popup menus. newInstance packs the
 * launch values into a Bundle and onCreate unpacks them. onViewCreated builds the adapter and
 * input and calls reload, which fetches the cafe status and hands it to applyArticle; that either
 * fetches the article and re-enters itself, or loads a comment page through requestComments, which
 * allows one comment request in flight at a time. Actions that need a login hand off to
 * LoggedInListener, which reloads and then resumes the action, while @Subscribe methods take bus
 * events for new comments, likes, theme refreshes and the ArticleUpdate that a replies view posts
 * for the article view of the same id.
 */
package com.naver.plug.cafe.ui.article;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.model.Article;
import com.naver.plug.cafe.api.requests.ArticleRequests;
import com.naver.plug.cafe.api.requests.CafeRequests;
import com.naver.plug.cafe.api.requests.CommentRequests;
import com.naver.plug.cafe.api.requests.LiveVideoRequests;
import com.naver.plug.cafe.login.LoginHelper;
import com.naver.plug.cafe.model.Comment;
import com.naver.plug.cafe.ui.AlertDialogFragmentView;
import com.naver.plug.cafe.ui.input.CommentInputPresenter;
import com.naver.plug.cafe.ui.input.TextInputFragmentView;
import com.naver.plug.cafe.ui.parent.PlugListFragmentView;
import com.naver.plug.cafe.ui.parent.plugfragment.FragmentManagerHolder;
import com.naver.plug.cafe.ui.tabs.LiveStreamLauncher;
import com.naver.plug.cafe.ui.write.WriteFragmentView;
import com.naver.plug.cafe.util.PopupMenuHelper;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.List;

public class ArticleFragmentView extends PlugListFragmentView {
    /**
     * Sent with every request and used to filter bus events, so views for other articles ignore
     * them.
     */
    int articleId;
    /**
     * Permission message taken from the arguments; the replies view shows it because it never
     * fetches the article itself.
     */
    private String commentAuthDesc;
    /**
     * Stays null until the article request succeeds, and only the article view fetches it; while
     * it is null, canLike, cannotWriteComment and getCafeMemberLevel fall back on the argument
     * fields.
     */
    Article article;
    /**
     * Non-null makes this a replies view: isReply and isArticleView both read only this field.
     */
    private CommentRequests.CommentsResponse.CommentItem parentComment;
    private boolean likeable, commentWritable;
    private boolean showCommentEdit;
    private int cafeMemberLevel;
    /**
     * A short, non-first reply page held back while the previous page loads; requestComments
     * appends it to the next result and clears it.
     */
    private List<CommentRequests.CommentsResponse.CommentItem> pendingComments;
    /**
     * Added in markPresented and removed in markDismissed; the same instance must be passed to
     * both calls, or the listener stays registered.
     */
    private FragmentManagerHolder.Listener plugListener;
    private TextInputFragmentView textInput;
    private CommentInputPresenter commentPresenter;
    /**
     * Non-null while a comment page request is in flight; requestComments drops any new request
     * until this is cleared.
     */
    private Request<CommentRequests.CommentsResponse> commentRequest;
    private ArticleAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    View backButton;
    View commentWriteButton;

    public ArticleFragmentView(Context context) {
        super(context);
    }

    /**
     * Builds an article view with no preloaded flags, so like and comment checks read false until
     * the article arrives, and with no parent and no automatic input.
     */
    public static ArticleFragmentView newInstance(Context context, int articleId) {
        return newInstance(context, articleId, null, null, false);
    }

    /**
     * Copies the article's permission flags so the view can check actions before its own fetch;
     * the parent comment travels as JSON because the Bundle holds only plain values, and onCreate
     * parses it back. showComment opens the input once, on the first markPresented.
     */
    public static ArticleFragmentView newInstance(Context context, int articleId, @Nullable Article article, @Nullable CommentRequests.CommentsResponse.CommentItem parentComment, boolean showComment) {
        final ArticleFragmentView view = new ArticleFragmentView(context);
        Bundle args = new Bundle();
        args.putInt("com.naver.glink.ARG_ARTICLE_ID", articleId);
        if (article != null) {
            args.putBoolean("com.naver.glink.ARG_IS_LIKEABLE", article.isLikeable);
            args.putBoolean("com.naver.glink.ARG_IS_COMMENT_WRITABLE", article.isCommentWritable);
            args.putString("com.naver.glink.ARG_COMMENT_AUTH_DESC", article.commentAuthDesc);
            args.putInt("com.naver.glink.ARG_CAFE_MEMBER_LEVEL", article.cafeMemberLevel);
        }
        if (parentComment != null) {
            args.putString("com.naver.glink.ARG_PARENT_COMMENT_JSON", parentComment.toJsonString());
        }
        args.putBoolean("com.naver.glink.ARG_SHOW_COMMENT_EDIT", showComment);
        view.setArguments(args);
        return view;
    }

    /**
     * Levels 99 and 999 each get their own drawable; any other level, including the -1 default
     * from onCreate, hides the icon.
     */
    public static void setStaffIconResource(ImageView iconView, int cafeMemberLevel) {
        switch (cafeMemberLevel) {
            case 99:
                iconView.setImageResource(R.drawable.pl_icon_pfstaff);
                iconView.setVisibility(View.VISIBLE);
                break;
            case 999:
                iconView.setImageResource(R.drawable.pl_icon_pfmaster);
                iconView.setVisibility(View.VISIBLE);
                break;
            default:
                iconView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        // With no arguments every field keeps its default: articleId 0, no parent (so an article
        // view) and all flags false.
        Bundle args = getArguments();
        if (args != null) {
            articleId = args.getInt("com.naver.glink.ARG_ARTICLE_ID");

            String parentCommentJson = args.getString("com.naver.glink.ARG_PARENT_COMMENT_JSON");
            if (parentCommentJson != null) {
                // Rebuilds the parent comment from the JSON that newInstance wrote; this is what
                // turns the view into a replies view.
                parentComment = new GsonBuilder().create()
                        .fromJson(parentCommentJson, CommentRequests.CommentsResponse.CommentItem.class);
            }

            // These defaults apply when newInstance got no article: like and comment are refused,
            // the message is empty, and level -1 hides the staff icon.
            likeable = args.getBoolean("com.naver.glink.ARG_IS_LIKEABLE", false);
            commentWritable = args.getBoolean("com.naver.glink.ARG_IS_COMMENT_WRITABLE", false);
            commentAuthDesc = args.getString("com.naver.glink.ARG_COMMENT_AUTH_DESC", "");
            cafeMemberLevel = args.getInt("com.naver.glink.ARG_CAFE_MEMBER_LEVEL", -1);
            showCommentEdit = args.getBoolean("com.naver.glink.ARG_SHOW_COMMENT_EDIT", false);
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_article, null, false);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The background color tells the article view and the replies view apart.
        view.setBackgroundColor(ContextCompat.getColor(getContext(), isArticleView() ? R.color.white1 : R.color.white2));

        adapter = new ArticleAdapter(getContext(), this, isArticleView());
        setListAdapter(adapter);

        // A tap on the list closes the comment input.
        getListView().setOnTouchListener(new View.OnTouchListener() {
            // Position of the last press, kept in the listener between DOWN and UP.
            private float downX, downY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    this.downX = event.getX();
                    this.downY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (textInput != null && textInput.isAttachedToWindow()) {

                        // A release within 5 pixels of the press on both axes counts as a tap.
                        // Larger movement is a scroll and leaves the input open.
                        if (Math.abs(downX - event.getX()) < 5 &&
                                Math.abs(downY - event.getY()) < 5) {
                            hideCommentInput();
                        }
                    }
                }
                // Returning false leaves the event to the list, so scrolling and item clicks still
                // work.
                return false;
            }
        });

        // Rows moving to the scrap heap release what their holder holds; any exception is logged
        // and dropped so recycling goes on.
        getListView().setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                try {
                    recycleItem(view);
                } catch (Exception e) {
                    Log.d(getClass().getSimpleName(), "exception:", e);
                }
            }

            private void recycleItem(View view) {
                // Only rows whose tag is an adapter ViewHolder are recycled; other views are
                // skipped.
                if (view != null && view.getTag() instanceof ArticleAdapter.ViewHolder) {
                    ((ArticleAdapter.ViewHolder) view.getTag()).recycle();
                }
            }
        });

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(GlinkConfig.getTheme().themeColor);
        // Pull-to-refresh closes the input and reloads without the request's progress indicator;
        // applyArticle turns the refresh spinner off.
        refreshLayout.setOnRefreshListener(() -> {
            hideCommentInput();
            loadArticle(false);
        });

        backButton = view.findViewById(R.id.back);
        backButton.setOnClickListener(v -> LiveStreamLauncher.goBack());

        commentWriteButton = view.findViewById(R.id.comment_write);
        GlinkConfig.getTheme().applyBackground(commentWriteButton, R.drawable.cf_btn_flcomment);
        // Id -1 marks a new comment; onCommentInputResult treats any other id as an edit.
        commentWriteButton.setOnClickListener(
                v -> openCommentInput(Comment.newComment(-1, articleId, getParentCommentNo(), null)));

        textInput = TextInputFragmentView.newInstance(getContext());

        // The presenter is told which screen it serves, and the result event carries that back so
        // only the matching list adds the new comment.
        commentPresenter = new CommentInputPresenter(textInput, isArticleView() ?
                CommentInputPresenter.From.ARTICLE : CommentInputPresenter.From.REPLIES);

        // Starts the first load once the adapter, spinner and input exist, since applyArticle uses
        // all three.
        reload();
    }

    /**
     * Shows the back button, and the write button only in the article view, then keeps both hidden
     * while the text input is showing.
     */
    @Override
    public void markPresented() {
        super.markPresented();

        backButton.setVisibility(View.VISIBLE);

        commentWriteButton.setVisibility(isReply() ? View.GONE : View.VISIBLE);

        FragmentManagerHolder plugManagerHolder = FragmentManagerHolder.getInstance();
        plugListener = () -> {
            boolean inputShowing = TextInputFragmentView.isShowing(plugManagerHolder);
            backButton.setVisibility(inputShowing ? View.GONE : View.VISIBLE);
            commentWriteButton.setVisibility(isReply() || inputShowing ? View.GONE : View.VISIBLE);
        };
        plugManagerHolder.addListener(plugListener);

        // The flag is cleared before the input opens, so presenting the view again does not reopen
        // it.
        if (showCommentEdit) {
            showCommentEdit = false;
            openCommentInput(Comment.newComment(-1, articleId, getParentCommentNo(), null));
        }
    }

    /**
     * Closes the input and unregisters the listener added in markPresented.
     */
    @Override
    public void markDismissed() {
        super.markDismissed();

        hideCommentInput();

        FragmentManagerHolder.getInstance().removeListener(plugListener);
    }

    final boolean isReply() {
        return parentComment != null;
    }

    private boolean isArticleView() {
        return !isReply();
    }

    /**
     * Once the article is loaded its own flag wins over the value from the arguments.
     */
    private boolean canLike() {
        return article == null ? likeable : article.isLikeable;
    }

    private boolean cannotWriteComment() {
        return article == null ? !commentWritable : !article.isCommentWritable;
    }

    private int getCafeMemberLevel() {
        return article == null ? cafeMemberLevel : article.cafeMemberLevel;
    }

    /**
     * -1 means no parent; requests and new comments in the article view carry it.
     */
    int getParentCommentNo() {
        return parentComment == null ? -1 : parentComment.commentNo;
    }

    @Override
    public void reload() {
        loadArticle(true);
    }

    /**
     * Fetches cafe status first because applyArticle needs it for the adapter; reloadArticle is
     * true, so the article is fetched again.
     */
    private void loadArticle(final boolean showProgress) {
        CafeRequests.requestCafeStatus(getContext(), new RequestListener<Response>() {
            @Override
            public void onSuccess(@NonNull Response response) {
                applyArticle((Responses.CafeStatus) response, isReply(), true, showProgress, null);
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
                showError(error);
            }
        });
    }

    /**
     * Cancelling an in-flight comment request on reload clears the way for the new page, since
     * requestComments ignores calls while one is pending.
     */
    private void applyArticle(final Responses.CafeStatus status, boolean isReplyArticle, boolean reloadArticle, boolean showProgress, @Nullable final Runnable callback) {
        if (reloadArticle && commentRequest != null) {
            commentRequest.cancel();
            commentRequest = null;
        }

        if (isReplyArticle) {

            adapter.setParentComment(parentComment);

            // The replies view never fetches the article; it loads the reply page the parent
            // comment points at.
            loadReplies(parentComment.getReplyPage());

        } else {
            // The first pass fetches the article and returns early; on success it re-enters with
            // reloadArticle false, so the second pass fills the adapter, loads comments and runs
            // the callback. The callback and the spinner stop are reached only once the article is
            // applied.
            if (article == null || reloadArticle) {
                ArticleRequests.getArticle(articleId)
                        .showProgress(showProgress)
                        .execute(getContext(), new RequestListener<Article>() {
                            @Override
                            public void onSuccess(@NonNull Article response) {
                                hideErrorView();
                                article = response;
                                applyArticle(status, false, false, false, callback);
                            }

                            @Override
                            public void onFailure(@NonNull PlugError error) {
                                showError(error);
                            }
                        });
                return;
            }

            adapter.setArticle(article, status);

            loadComments(-1);

            // Issues LikeRequest.load for this article each time the article is applied.
            markRead();
        }

        if (callback != null) {
            callback.run();
        }

        refreshLayout.setRefreshing(false);
    }

    /**
     * Reloads on any finished write, whatever its article id.
     */
    @Subscribe
    public void onWriteFinished(WriteFragmentView.WriteFinishedEvent event) {
        reload();
    }

    private void loadComments(int page) {
        requestComments(CommentRequests.getComments(articleId, page));
    }

    private void loadReplies(int commentPage) {
        requestComments(CommentRequests.getReplies(articleId, getParentCommentNo(), commentPage));
    }

    /**
     * One comment request at a time: a call made while one is pending is dropped, not queued.
     * Every path that ends a request clears the field.
     */
    private void requestComments(Request<CommentRequests.CommentsResponse> request) {
        if (commentRequest != null) {
            return;
        }

        commentRequest = request;

        commentRequest.execute(getContext(), new RequestListener<CommentRequests.CommentsResponse>() {
            @Override
            public void onSuccess(@NonNull CommentRequests.CommentsResponse response) {
                // A response with no success flag and no result is ignored, apart from clearing
                // the in-flight marker.
                if (!response.success && response.result == null) {
                    commentRequest = null;
                    return;
                }

                CommentRequests.CommentsResponse.Result result = response.result;
                // A short reply page that is not the first one is kept and the previous page is loaded too.
                if (isReply() && !result.isFirstPage() && result.commentList.size() < 20) {
                    pendingComments = response.result.commentList;
                    // Cleared before loadReplies, or the in-flight check would drop the request
                    // for the previous page.
                    commentRequest = null;
                    loadReplies(response.result.pageModel.prevPage);
                    return;
                }

                if (pendingComments != null) {
                    result.commentList.addAll(pendingComments);
                    pendingComments = null;
                }

                adapter.addComments(result);

                commentRequest = null;
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
                commentRequest = null;
            }
        });
    }

    /**
     * Checks run in order: the article view needs its article loaded, then a login, then write
     * permission. A missing login stores the comment in a LoggedInListener so the input reopens
     * after login.
     */
    private void openCommentInput(Comment comment) {
        if (isArticleView() && article == null) {
            return;
        }
        if (!LoginHelper.getInstance().isLogin(getContext())) {
            LoginHelper.getInstance().builder(getContext(), LoggedInListener.ofComment(this, comment))
                    .setMessage(getResources().getString(R.string.need_login), null)
                    .show();
            return;
        }
        if (cannotWriteComment()) {
            String message;
            if (isArticleView()) {
                // The article view uses the fetched article's message; the replies view uses the
                // one from the arguments. An empty message falls back to the generic resource
                // text.
                message = article.commentAuthDesc;
            } else {
                message = commentAuthDesc;
            }
            if (TextUtils.isEmpty(message)) {
                message = getResString(R.string.comment_write_permission_error);
            }
            AlertDialogFragmentView.alert(getContext(), message).show();
            return;
        }

        // Member level comes from the article if loaded, else from the arguments.
        commentPresenter.show(comment, getCafeMemberLevel());
    }

    /**
     * Only hides when visible, so this can be called from any action without side effects on a
     * closed input.
     */
    public void hideCommentInput() {
        if (textInput.getVisibility() == View.VISIBLE) {
            textInput.hide();
        }
    }

    /**
     * Positions with no comment, for which the adapter returns null, are ignored.
     */
    public void openCommentAt(int position, boolean startReply) {
        CommentRequests.CommentsResponse.CommentItem item = adapter.getComment(position);
        if (item != null) {
            replyTo(item, startReply);
        }
    }

    /**
     * In the replies view, a tap on the parent starts a plain reply and a tap on another reply
     * targets its author. In the article view it opens the replies screen for that comment.
     */
    public void replyTo(CommentRequests.CommentsResponse.CommentItem comment, boolean startReply) {
        if (isReply()) {
            if (comment.commentNo == getParentCommentNo()) {

                openCommentInput(Comment.newComment(-1, articleId, getParentCommentNo(), null, null));

            } else {

                openCommentInput(Comment.newComment(-1, articleId, getParentCommentNo(), comment.userIdNo, comment.userName));

            }
        } else {

            // The permission alert shows only to logged-in users; logged-out users go on to the
            // replies screen, whose input does its own login check.
            if (startReply && cannotWriteComment() && LoginHelper.getInstance().isLogin(getContext())) {
                String message;
                if (TextUtils.isEmpty(article.commentAuthDesc)) {
                    message = getResString(R.string.comment_write_permission_error);
                } else {
                    message = article.commentAuthDesc;
                }
                AlertDialogFragmentView.alert(getContext(), message).show();
                return;
            }

            hideCommentInput();
            LiveStreamLauncher.showReplies(articleId, article, comment, startReply);
        }
    }

    /**
     * Each view loads only its own kind of page: comments for the article view, replies for the
     * replies view.
     */
    void loadCommentPages(int currentPage, int replyPage) {
        hideCommentInput();

        if (isArticleView()) {

            loadComments(currentPage);

        } else {

            loadReplies(replyPage);

        }
    }

    /**
     * Comments offer edit and delete only; the report item is hidden.
     */
    public void showMoreMenu(View view, final CommentRequests.CommentsResponse.CommentItem comment) {
        hideCommentInput();

        PopupMenu popupMenu = PopupMenuHelper.show(view, R.menu.article_more_actions, item -> {
            if (item.getItemId() == R.id.contents_edit) {
                editComment(comment);
            } else if (item.getItemId() == R.id.contents_delete) {
                deleteComment(comment);
            }
            return true;
        });
        popupMenu.getMenu().findItem(R.id.contents_report).setVisible(false);
    }

    /**
     * Keeping the comment's own number as id makes the result count as an edit; the current text
     * is prefilled.
     */
    private void editComment(CommentRequests.CommentsResponse.CommentItem comment) {
        Comment toEdit = Comment.newComment(comment.commentNo, articleId, getParentCommentNo(), comment.getTargetUserIdNo(), comment.getTargetUserName());
        toEdit.content = comment.getContent();
        openCommentInput(toEdit);
    }

    /**
     * Both views on the bus get every result, so results with no response or for another article
     * are dropped first.
     */
    @Subscribe
    public void onCommentInputResult(CommentInputPresenter.InputResult event) {
        if (event.response == null) {
            return;
        }
        if (event.comment.articleId != articleId) {
            return;
        }

        if (event.comment.id != -1) {

            adapter.updateComment(event.response.result.comment);

        } else {

            // A new comment is added only to the list whose input produced it: article-view input
            // to the article list, replies input to the replies list.
            boolean listCurrentlyVisible =
                    isArticleView() && event.from == CommentInputPresenter.From.ARTICLE ||
                            isReply() && event.from == CommentInputPresenter.From.REPLIES;

            if (listCurrentlyVisible) {

                adapter.addComment(event.response);
                // getCount() is read when the delayed task runs, so the selection lands on the
                // newly added last row.
                getListView().postDelayed(() -> getListView().setSelection(getListView().getCount() - 1), 100);
            }

            postCommentUpdate(event.response);

        }
    }

    /**
     * Only the replies view posts: it updates the root comment (the new item if it is a root, else
     * its parent) and sends the list and count so the article view of the same id can apply them.
     */
    private void postCommentUpdate(CommentRequests.CommentResponse commentResult) {
        if (isReply()) {
            CommentRequests.CommentsResponse.CommentItem comment;
            if (commentResult.result.comment.isRootComment()) {

                comment = commentResult.result.comment;

            } else {

                comment = commentResult.result.parent;

            }

            adapter.updateComment(comment);

            ArticleUpdate event = new ArticleUpdate();
            event.articleId = articleId;
            event.comment = comment;
            event.comments = adapter.getComments();
            event.result = commentResult.result.count;
            postEvent(event);
        }
    }

    /**
     * Applies updates from a replies view to this article's list only.
     */
    @Subscribe
    public void onArticleUpdate(ArticleUpdate event) {
        if (isArticleView() && event.articleId == articleId) {
            adapter.applyUpdate(event);
        }
    }

    /**
     * Confirms first; on success the comment is removed and, in the replies view, the article view
     * is told. A failed response shows the server's message.
     */
    private void deleteComment(final CommentRequests.CommentsResponse.CommentItem comment) {
        hideCommentInput();
        AlertDialogFragmentView.confirm(getContext(), getResString(R.string.delete_confirm_message))
                .setOnConfirmListener(new AlertDialogFragmentView.OnConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        CommentRequests.deleteComment(articleId, comment)
                                .checkNetworkConnected(true)
                                .execute(getContext(), new RequestListener<CommentRequests.CommentResponse>() {
                                    @Override
                                    public void onSuccess(@NonNull CommentRequests.CommentResponse response) {
                                        if (response.success) {
                                            adapter.removeComment(response);

                                            postCommentUpdate(response);

                                        } else {
                                            Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                    }
                }).show();
    }

    /**
     * On a refresh event only the visible rows are rebound.
     */
    @Subscribe
    public void onGlinkEvent(GlinkConfig.RefreshEvent event) {
        hideCommentInput();
        refreshVisibleItems();
    }

    /**
     * The writer sees edit and delete; anyone else sees only report.
     */
    public void showArticleMenu(View view) {
        hideCommentInput();
        PopupMenu popupMenu = PopupMenuHelper.show(view, R.menu.article_more_actions, item -> {
            if (item.getItemId() == R.id.contents_edit) {
                ArticleActions.edit(getContext(), article.articleId);
            } else if (item.getItemId() == R.id.contents_delete) {
                ArticleActions.delete(getContext(), this, article.articleId, false);
            } else if (item.getItemId() == R.id.contents_report) {
                report(false);
            }
            return true;
        });

        if (article.isWriter) {
            popupMenu.getMenu().findItem(R.id.contents_report).setVisible(false);
        } else {
            popupMenu.getMenu().findItem(R.id.contents_edit).setVisible(false);
            popupMenu.getMenu().findItem(R.id.contents_delete).setVisible(false);
        }
    }

    public void openArticle() {
        article.open();
    }

    /**
     * Called with false it asks for confirmation, and the confirm button calls it again with true;
     * only true sends the report. After a login it resumes with false, so the confirmation still
     * shows.
     */
    void report(boolean retry) {
        if (!LoginHelper.getInstance().isLogin(getContext())) {
            LoginHelper.getInstance().builder(getContext(), LoggedInListener.ofReport(this))
                    .setMessage(getResString(R.string.need_login), null)
                    .show();
            return;
        }

        if (!retry) {
            AlertDialogFragmentView.confirm(getContext(), getResString(R.string.article_report_alert_message))
                    .setOnConfirmListener(new AlertDialogFragmentView.OnConfirmListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, int which) {
                            report(true);
                        }
                    }).show();
            return;
        }

        ArticleRequests.reportArticle(articleId)
                .checkNetworkConnected(true)
                .execute(getContext(), new RequestListener<Responses.AgreementResponse>() {
                    @Override
                    public void onSuccess(@NonNull Responses.AgreementResponse response) {
                        if (response.success) {
                            Toast.makeText(getContext(), getResString(R.string.article_report_completed), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull PlugError error) {
                        Toast.makeText(getContext(), error.errorMessage, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Closes the input, then routes through the same login check that LoggedInListener resumes
     * after login.
     */
    public void openProfile(String userIdNo, boolean isMember) {
        hideCommentInput();

        requireLoginForProfile(userIdNo, isMember);
    }

    private void requireLoginForProfile(String userIdNo, boolean isMember) {
        if (!LoginHelper.getInstance().isLogin(getContext())) {
            LoginHelper.getInstance().builder(getContext(), LoggedInListener.ofProfile(this, userIdNo, isMember))
                    .setMessage(getResString(R.string.need_login), null)
                    .show();
            return;
        }

        LiveStreamLauncher.showProfile(userIdNo, isMember);
    }

    /**
     * Sends LikeRequest.load for this article.
     */
    private void markRead() {
        new LiveVideoRequests.LikeRequest(articleId).load(getContext());
    }

    public void like() {
        hideCommentInput();
        doLike();
    }

    /**
     * Login first, then the like permission with the argument fallback. The result arrives later
     * as a LikeResult event, handled in onLikeEvent.
     */
    final void doLike() {
        if (!LoginHelper.getInstance().isLogin(getContext())) {
            LoginHelper.getInstance().builder(getContext(), LoggedInListener.ofLike(this))
                    .setMessage(getResString(R.string.need_login), null)
                    .show();
            return;
        }

        if (!canLike()) {
            AlertDialogFragmentView
                    .alert(getContext(), TextUtils.isEmpty(article.likeAuthDesc) ?
                            getResString(R.string.no_permissions) :
                            article.likeAuthDesc)
                    .show();
            return;
        }

        new LiveVideoRequests.LikeRequest(articleId).like(getContext());
    }

    /**
     * Like results for other articles are ignored.
     */
    @Subscribe
    public void onLikeEvent(LiveVideoRequests.LikeResult event) {
        if (event.articleId == articleId) {
            adapter.updateLike(event);
        }
    }

    public void showLikers() {
        adapter.showLikers(getContext(), articleId);
    }

    /**
     * Leaves this screen before showing the chosen tab.
     */
    public void openTab(int clickType) {
        LiveStreamLauncher.goBack();
        LiveStreamLauncher.showTab(clickType, true, false);
    }

    public void showComment(CommentRequests.CommentsResponse.CommentItem comment) {
        adapter.showComment(getContext(), comment);
    }

    /**
     * The adapter is null until onViewCreated, so bus events that arrive earlier are ignored.
     */
    private void refreshVisibleItems() {
        if (adapter == null) {
            return;
        }
        adapter.refreshVisibleItems(getListView(), getListView().getFirstVisiblePosition(), getListView().getLastVisiblePosition());
    }

    /**
     * Remembers which action asked for a login and resumes it afterwards; the view is held weakly
     * so a pending login does not keep it alive.
     */
    static class LoggedInListener implements Glink.OnLoggedInListener {
        final After after;
        final WeakReference<ArticleFragmentView> viewRef;
        final Comment comment;
        final String userId;
        final boolean isWriter;

        private LoggedInListener(After after, ArticleFragmentView view, Comment comment, String userId, boolean isWriter) {
            super();
            this.after = after;
            this.viewRef = new WeakReference<>(view);
            this.comment = comment;
            this.userId = userId;
            this.isWriter = isWriter;
        }

        enum After {
            COMMENT,
            LIKE,
            PROFILE,
            REPORT
        }

        /**
         * Each factory fills only the fields its action reads and leaves the rest null or false.
         */
        private static LoggedInListener ofLike(ArticleFragmentView view) {
            return new LoggedInListener(After.LIKE, view, null, null, false);
        }

        private static LoggedInListener ofComment(ArticleFragmentView view, Comment afterComment) {
            return new LoggedInListener(After.COMMENT, view, afterComment, null, false);
        }

        private static LoggedInListener ofProfile(ArticleFragmentView view, String userId, boolean isWriter) {
            return new LoggedInListener(After.PROFILE, view, null, userId, isWriter);
        }

        private static LoggedInListener ofReport(ArticleFragmentView view) {
            return new LoggedInListener(After.REPORT, view, null, null, false);
        }

        /**
         * Does nothing without an app context, for a login that was not new, or once the view is
         * gone. Otherwise it reloads cafe status and the article so the action sees the new
         * login's permissions, then resumes the action.
         */
        @Override
        public void onLoggedIn(boolean newLogin) {
            final Context context = GlinkConfig.getContext();
            if (context == null) {
                return;
            }

            if (!newLogin) {
                return;
            }

            final ArticleFragmentView view = viewRef.get();
            if (view == null) {
                return;
            }

            CafeRequests.requestCafeStatus(context, new RequestListener<Response>() {
                @Override
                public void onSuccess(@NonNull Response response) {
                    // After the reload, continue with the action that asked for the login.
                    view.applyArticle((Responses.CafeStatus) response, view.isReply(), true, true, () -> {
                        // Read again because the view may be gone by the time both requests
                        // finish.
                        ArticleFragmentView target = viewRef.get();
                        if (target == null) {
                            return;
                        }
                        switch (after) {
                            case COMMENT:
                                target.openCommentInput(comment);
                                break;
                            case LIKE:
                                target.doLike();
                                break;
                            case PROFILE:
                                target.requireLoginForProfile(userId, isWriter);
                                break;
                            case REPORT:
                                target.report(false);
                                break;
                            default:
                                break;
                        }
                    });
                }

                @Override
                public void onFailure(@NonNull PlugError error) {
                }
            });
        }
    }

    /**
     * Carries a replies view's updated root comment, its comment list and the comment count to the
     * article view with the same id.
     */
    static class ArticleUpdate {
        int articleId;
        List<CommentRequests.CommentsResponse.CommentItem> comments;
        CommentRequests.CommentsResponse.CommentItem comment;
        CommentRequests.CommentsResponse.CommentCount result;
    }
}
