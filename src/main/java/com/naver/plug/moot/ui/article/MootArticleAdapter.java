/*
 * Flattens a post and its comments into a list of ViewItem rows and renders each row in getView
 * according to its view type. bindPost builds the rows from an ArticleModel. updateComments either
 * inserts pages of comments below a comments header (comments mode) or appends them.
 * removeComment, updateComment and the two translation toggles change rows in place and then call
 * notifyDataSetChanged. loadedCount and totalCount are -1 until known, and they drive the "more
 * comments" link and the empty-comments row. getCount reports one row past the end of items, and
 * getItemAt builds that row. The fragment view is held weakly and is resolved again at each use.
 */
package com.naver.plug.moot.ui.article;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.write.model.ImageAttachment;
import com.naver.plug.cafe.ui.write.model.VideoAttachment;
import com.naver.plug.cafe.util.DisplayUtil;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.model.comment.Comment;
import com.naver.plug.moot.ui.write.model.MootGiphy;
import com.naver.plug.moot.ui.write.model.MootMeme;
import com.naver.plug.moot.ui.write.model.MootPhoto;
import com.naver.plug.moot.ui.write.model.MootPoll;
import com.naver.plug.moot.ui.write.model.MootSnippet;
import com.naver.plug.moot.ui.write.model.MootText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MootArticleAdapter extends BaseAdapter {

    /**
     * View-type ids. ListView requires every value returned by getItemViewType to lie in
     * 0..getViewTypeCount()-1, so any new type must stay below 15 or that count must grow.
     * TYPE_VIDEO shares the value 3 with TYPE_RESERVED_3.
     */
    public static final int TYPE_RESERVED_3 = 3;
    static final int TYPE_HEADER = 0;
    static final int TYPE_TEXT = 1;
    static final int TYPE_IMAGE = 2;
    static final int TYPE_VIDEO = TYPE_RESERVED_3;
    static final int TYPE_FOOTER = 4;
    static final int TYPE_VOTE = 11;
    static final int TYPE_SNIPPET = 12;
    static final int TYPE_NOT_SUPPORTED = 13;
    private static final int TYPE_COMMENTS_HEADER = 5;
    private static final int TYPE_COMMENT = 6;
    private static final int TYPE_COMMENT_DELETED = 7;
    private static final int TYPE_COMMENT_WITH_TRANSLATION = 8;
    private static final int TYPE_EMPTY_COMMENTS = 9;
    private static final int TYPE_EMPTY_SPACE = 10;
    private static final int TYPE_RESERVED_14 = 14;
    private final Context context;
    /**
     * Held weakly so the adapter does not keep the fragment view reachable. get() can return null
     * once the view is collected, which is why callers check before use.
     */
    final WeakReference<MootArticleFragmentView> viewRef;
    /**
     * Set by bindPost and null before the first bind, so the post translation toggle and the
     * header, footer and media rows need bindPost to have run first.
     */
    ArticleModel model;
    /**
     * Non-null only while a post translation request is in flight; both the success callback and
     * the error callback clear it.
     */
    com.naver.plug.moot.api.request.MootRequest<MootResponses.MootTranslatePost> translateRequest;
    /**
     * In comments mode, comments are paged in under a header with counts. Otherwise they are
     * appended, and translated-comment rows get an adjusted divider margin.
     */
    private final boolean commentsMode;
    private final boolean showCommentDivider;
    /**
     * Rows shown by the list. It is null until bindPost or setComments runs, and getCount reports
     * 0 while it is null.
     */
    List<ViewItem> items;
    private boolean liked;
    /**
     * Comment counters, where -1 means unknown. bindPost sets loadedCount to 0, insertComments
     * sets totalCount and adds each page size, and clearComments resets totalCount to -1.
     */
    private int loadedCount = -1;
    private int totalCount = -1;
    private int likeCount = -1;

    MootArticleAdapter(Context context, MootArticleFragmentView view, boolean commentsMode) {
        this.context = context;
        this.viewRef = new WeakReference<>(view);
        this.commentsMode = commentsMode;
        this.showCommentDivider = !commentsMode;
    }

    /**
     * Rebuilds every row from the response, dropping any comments already in items, and resets
     * loadedCount; totalCount is left as it was. liked is overwritten only when the response has a
     * viewer, and likeCount only when it has data.
     */
    void bindPost(MootResponses.MootBoardPostResponse response) {

        model = new ArticleModel(response);
        items = model.getViewItems();
        loadedCount = 0;

        if (response.data != null) {
            if (response.data.getViewer() != null) {
                liked =  response.data.getViewer().getEmotion() == Post.Viewer.EMOTION.LIKE;
            }

            likeCount = response.data.getLikeCount();
        }

        notifyDataSetChanged();
    }

    ArticleModel getModel() {
        return model;
    }

    /**
     * Toggles the post's translation; it returns early while a translate request is in flight
     * so only one runs at a time.
     */
    void togglePostTranslation(int boardPostNo) {

        if (translateRequest != null) {
            return;
        }

        // translation 상태일때는 translation을 요청한다.
        if (model.hasTranslation()) {

            // translation 되었으면 toggle 한다.
            model.applyTranslation(items, !model.isTranslated());
            notifyDataSetChanged();

            // 아니면 translate 요청
        } else {
            // No cached translation, so it is fetched, stored in the model and applied. Clearing
            // translateRequest in both callbacks reopens the guard above, so a failed request can
            // be retried by toggling again.
            translateRequest = com.naver.plug.moot.api.request.MootRequests.translatePost(boardPostNo,
                    response -> {
                        translateRequest = null;
                        model.setTranslation(response);
                        model.applyTranslation(items, true);
                        notifyDataSetChanged();
                    },
                    error -> translateRequest = null);
        }
    }

    /**
     * Shows or hides a comment's translation and fetches the text only when none is cached. The
     * comment is looked up by number among live comment rows, so a deleted or unknown comment is
     * ignored.
     */
    void toggleTranslation(final Comment comment) {
        int translatingIndex = findCommentIndex(comment.getCommentNo());
        if (translatingIndex == -1) {
            return;
        }

        ViewItem viewItem = getItemAt(translatingIndex);
        TranslationState state = (TranslationState) viewItem.extra;
        if (TextUtils.isEmpty(state.translatedText)) {
            showProgress();
            com.naver.plug.moot.api.request.MootRequests.translateText(comment.getText(),
                    response -> {
                        hideProgress();
                        state.expanded = true;
                        // A missing translation is stored as empty text, so the next toggle
                        // requests it again instead of collapsing the row.
                        state.translatedText = response.data == null ? "" : response.data;
                        notifyDataSetChanged();
                    },
                    error -> hideProgress());
        } else {
            // The translation is already cached, so visibility flips without a network call.
            state.expanded = !state.expanded;
            notifyDataSetChanged();
        }
    }

    /**
     * Loading-indicator calls are dropped when the fragment view has been collected.
     */
    private void showProgress() {
        MootArticleFragmentView view = viewRef.get();
        if (view != null) {
            view.showLoading();
        }
    }

    final void hideProgress() {
        MootArticleFragmentView view = viewRef.get();
        if (view != null) {
            view.hideLoading();
        }
    }

    /**
     * Applies the like state locally and adjusts the count. Example: with likeCount 3, liking
     * gives 4 and unliking then gives 3. A decrement is skipped when the count is 0 or below, so
     * unliking never lowers it further.
     */
    void setLiked(boolean liked) {
        this.liked = liked;
        if (this.liked) {
            likeCount++;
        } else {
            if (likeCount > 0) likeCount--;
        }
        notifyDataSetChanged();
    }

    boolean isLiked() {
        return liked;
    }

    /**
     * Merges a page of comments and refreshes the list. count is the total number of comments, and
     * it is recorded only in comments mode.
     */
    void updateComments(MootResponses.MootBoardPostCommentsResponse response, int count) {
        if (commentsMode) {
            insertComments(response, count);
        } else {
            setComments(response);
        }

        notifyDataSetChanged();
    }

    /**
     * Inserts the page directly under the comments header, first adding a header at the end if
     * none exists. Example: with the header at index 3 followed by c1, c2, a page c3, c4 yields
     * header, c3, c4, c1, c2. A null response changes nothing, and response.data must be non-null.
     */
    private void insertComments(MootResponses.MootBoardPostCommentsResponse response, int count) {

        if (response == null) {
            return;
        }

        int index = findCommentsHeaderIndex();
        if (index == -1) {
            items.add(new ViewItem(TYPE_COMMENTS_HEADER, null));
            items.addAll(toViewItems(response));
        } else {
            items.addAll(index + 1, toViewItems(response));
        }
        totalCount = count;
        loadedCount += response.data.size();
    }

    /**
     * Appends comment rows without touching the counters or adding a header, and creates the list
     * if bindPost has not run.
     */
    private void setComments(MootResponses.MootBoardPostCommentsResponse response) {
        if (items == null) {
            items = new ArrayList<>();
        }

        items.addAll(toViewItems(response));
    }

    /**
     * Drops all comment rows. In comments mode, items becomes everything before the header, so the
     * header goes too and the next insertComments adds it again at the end. loadedCount is reset
     * only when a header was found.
     */
    void clearComments() {
        if (commentsMode) {

            int index = findCommentsHeaderIndex();
            if (index != -1) {
                items = items.subList(0, index);
                loadedCount = 0;
            }

        } else {
            if (items != null && items.size() > 0) {
                items.clear();
            }
        }

        totalCount = -1;
    }

    /**
     * Wraps each comment in a ViewItem with a fresh TranslationState; the row type comes from the
     * comment's deletion flags.
     */
    private List<ViewItem> toViewItems(MootResponses.MootBoardPostCommentsResponse response) {
        List<Comment> comments = response.data;
        List<ViewItem> viewItems = new ArrayList<>();
        for (Comment comment : comments) {
            viewItems.add(new ViewItem(comment));
        }
        return viewItems;
    }

    /**
     * Turns the row into a deleted-comment row in place instead of removing it, so other positions
     * stay put. Both counters drop by one, never below 0, even when the comment is not found.
     */
    void removeComment(Comment remove) {
        int index = findCommentIndex(remove.getCommentNo());
        if (index != -1) {
            ViewItem viewItem = items.get(index);
            viewItem.viewType = TYPE_COMMENT_DELETED;
            Comment comment = (Comment) viewItem.data;
            comment.setUserDeletion(true);
        }
        if (loadedCount > 0) {
            loadedCount--;
        }
        if (totalCount > 0) {
            totalCount--;
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the row at the same index with one rebuilt from the new comment, and works out its
     * type again. newTranslationState returns null, so the constructor gives the row a fresh
     * TranslationState and any shown translation collapses.
     */
    void updateComment(Comment comment) {
        int index = findCommentIndex(comment.getCommentNo());
        if (index != -1) {
            TranslationState state = newTranslationState();
            items.remove(index);
            items.add(index, new ViewItem(comment, state));
            notifyDataSetChanged();
        }
    }

    void refresh() {
        notifyDataSetChanged();
    }

    final MootArticleFragmentView getFragmentView() {
        return viewRef.get();
    }

    /**
     * Linear scan that returns -1 when no header row exists; callers use this to tell whether
     * comments have been set up.
     */
    private int findCommentsHeaderIndex() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).viewType == TYPE_COMMENTS_HEADER) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The final entry of items counts as last, because the synthetic trailing row is not part of
     * items. A comment that is not found gives -1, which counts as last only when items is empty.
     */
    private boolean isLastComment(long commentNo) {
        return findCommentIndex(commentNo) >= items.size() - 1;
    }

    /**
     * Matches only live comment rows; deleted rows are skipped even when their number matches.
     */
    private int findCommentIndex(long commentNo) {
        for (int i = 0; i < items.size(); i++) {
            ViewItem item = items.get(i);
            if (item.viewType == TYPE_COMMENT || item.viewType == TYPE_COMMENT_WITH_TRANSLATION) {
                Comment comment = (Comment) item.data;
                if (commentNo == comment.getCommentNo()) {
                    return i;
                }
            }
        }
        return -1;
    }

    private TranslationState newTranslationState() {
        return null;
    }

    /**
     * With totalCount at -1 (unknown), this is true once loadedCount is 0 or more, which hides the
     * more link until a count arrives. Example: total 10 and loaded 4 give false, with 6
     * remaining.
     */
    private boolean allCommentsLoaded() {
        return loadedCount >= totalCount;
    }

    private int remainingCommentCount() {
        return totalCount - loadedCount;
    }

    /**
     * Flips the viewer's vote on the subject and moves its count by one to match. It then hands
     * the updated poll to the listener together with the fragment view, which may be null.
     */
    void applyPollVote(com.naver.plug.moot.ui.article.holder.VoteViewHolder.OnVoteListener holder, boolean vote, long postNo, Post.Content.Poll post, Post.Content.Poll.Subject selected) {
        post.toggleMyVote(selected.getSubjectNo());
        if (vote) {
            selected.setVoteCount(selected.getVoteCount() + 1);
        } else {
            selected.setVoteCount(selected.getVoteCount() - 1);
        }
        holder.onVote(getFragmentView(), postNo, post, selected);
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the largest type id, 14, so that ListView keeps a separate recycle pool for
        // each type.
        return 15;
    }

    /**
     * True only when a total is known, no comments are held, and the comments header exists.
     */
    private boolean isEmptyCommentsState() {
        return loadedCount == 0 && totalCount != -1 && findCommentsHeaderIndex() != -1;
    }

    /**
     * position == items.size() is the extra row that getCount adds, and it is built anew on each
     * call. It shows the empty-comments message in comments mode when nothing is loaded, and blank
     * space otherwise. Example: 5 items give getCount 6, and position 5 is the built row.
     */
    private ViewItem getItemAt(int position) {
        if (items.size() == position) {
            return new ViewItem(isEmptyCommentsState() && commentsMode ? TYPE_EMPTY_COMMENTS : TYPE_EMPTY_SPACE, null);
        }
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItemAt(position).viewType;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size() + 1; // 마지막은 item_empty_space를 위해
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position).data;
    }

    private Object getExtraAt(int position) {
        return getItemAt(position).extra;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so a row's id changes when rows are inserted above it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled convertView always matches the view type being requested, because ListView
        // hands views back by getItemViewType. Each branch inflates a view when none is given and
        // caches its holder in the view's tag.
        View convertedView = convertView;

        final int viewType = getItemViewType(position);

        switch (viewType) {
            case TYPE_HEADER:
                if (convertView == null) {
                    convertedView = LayoutInflater.from(context).inflate(R.layout.item_article_header, parent, false);
                }
                com.naver.plug.moot.ui.article.holder.HeaderViewHolder headerViewHolder = (com.naver.plug.moot.ui.article.holder.HeaderViewHolder) convertedView.getTag();
                if (headerViewHolder == null) {
                    headerViewHolder = new com.naver.plug.moot.ui.article.holder.HeaderViewHolder(convertedView);
                    convertedView.setTag(headerViewHolder);
                }
                headerViewHolder.bind(getFragmentView(), model);
                break;
            case TYPE_TEXT:
                if (convertView == null) {
                    convertedView = LayoutInflater.from(context).inflate(R.layout.item_article_text, parent, false);
                }

                MootText mootText = (MootText) getItem(position);
                ((TextView) convertedView.findViewById(R.id.text)).setText(mootText.getStyledCharSequence());
                break;
            case TYPE_IMAGE:
                if (convertView == null) {
                    convertedView = LayoutInflater.from(context).inflate(R.layout.item_article_image_moot, parent, false);
                }
                com.naver.plug.moot.ui.article.holder.ImageViewHolder imageViewHolder = (com.naver.plug.moot.ui.article.holder.ImageViewHolder) convertedView.getTag();
                if (imageViewHolder == null) {
                    imageViewHolder = new com.naver.plug.moot.ui.article.holder.ImageViewHolder(convertedView);
                    convertedView.setTag(imageViewHolder);
                }

                // Photos and giphy images are bound as non-gif and memes as gif; any other data
                // leaves the row unbound.
                boolean gif = false;

                Object object = getItem(position);
                Post.Content.Photo photo = null;
                if (object instanceof MootPhoto) {
                    photo = ((MootPhoto) getItem(position)).photoObject.getContent();

                } else if (object instanceof MootGiphy) {
                    photo = ((MootGiphy) getItem(position)).giphyContent.getContent();

                } else if (object instanceof MootMeme) {
                    photo = ((MootMeme) getItem(position)).memeContent.getContent();
                    gif = true;
                }

                if (photo != null) {
                    imageViewHolder.bind(getFragmentView(), photo, model, gif);
                }
                break;
            case TYPE_SNIPPET:
                if (convertView == null) {
                    convertedView = LayoutInflater.from(context).inflate(R.layout.item_article_snippet_small, parent, false);
                }
                MootSnippet snippet = (MootSnippet) getItem(position);
                com.naver.plug.moot.ui.article.holder.SnippetViewHolder snippetViewHolder = (com.naver.plug.moot.ui.article.holder.SnippetViewHolder) convertedView.getTag();
                if (snippetViewHolder == null) {
                    snippetViewHolder = new com.naver.plug.moot.ui.article.holder.SnippetViewHolder(convertedView);
                    convertedView.setTag(snippetViewHolder);
                }
                snippetViewHolder.bind(snippet.getSnippet(), getFragmentView());
                break;
            case TYPE_VIDEO:

                if (convertView == null) {
                    convertedView = LayoutInflater.from(context).inflate(R.layout.item_article_video_moot, parent, false);
                }
                VideoAttachment video = (VideoAttachment) getItem(position);

                com.naver.plug.moot.ui.article.holder.VideoViewHolder videoViewHolder = (com.naver.plug.moot.ui.article.holder.VideoViewHolder) convertedView.getTag();
                if (videoViewHolder == null) {
                    videoViewHolder = new com.naver.plug.moot.ui.article.holder.VideoViewHolder(convertedView);
                    convertedView.setTag(videoViewHolder);
                }
                videoViewHolder.bind(getFragmentView(), video, model);
                break;
            case TYPE_FOOTER:
                if (convertView == null) {
                    convertedView = LayoutInflater.from(context).inflate(R.layout.item_article_contents_footer, parent, false);
                }
                com.naver.plug.moot.ui.article.holder.FooterViewHolder viewHolder = (com.naver.plug.moot.ui.article.holder.FooterViewHolder) convertedView.getTag();
                if (viewHolder == null) {
                    viewHolder = new com.naver.plug.moot.ui.article.holder.FooterViewHolder(convertedView);
                    convertedView.setTag(viewHolder);
                }

                viewHolder.bind(getFragmentView(), model, liked, likeCount, null);
                break;
            case TYPE_EMPTY_SPACE:
                if (convertView == null) {
                    convertedView = LayoutInflater.from(context).inflate(R.layout.item_empty_space, parent, false);
                }
                break;
            case TYPE_COMMENTS_HEADER:
                if (convertView == null) {
                    convertedView = LayoutInflater.from(context)
                            .inflate(R.layout.item_article_comments_header, parent, false);
                }

                // The count text shows only in comments mode. The more link shows while loaded is
                // below total, labelled with the remaining count. The divider appears only in
                // comments mode once all comments are loaded.
                TextView countText = (TextView) convertedView.findViewById(R.id.comments_text);
                countText.setVisibility(commentsMode ? View.VISIBLE : View.GONE);

                TextView moreView = (TextView) convertedView.findViewById(R.id.comments_more);
                moreView.setVisibility(allCommentsLoaded() ? View.GONE : View.VISIBLE);
                moreView.setText(GlinkConfig.getString(R.string.comments_more_view, remainingCommentCount()));
                // The listener is set on every bind so a recycled header acts on the current
                // fragment view, and it does nothing once that view is gone.
                moreView.setOnClickListener(v -> {
                    if (getFragmentView() == null) {
                        return;
                    }
                    getFragmentView().loadMoreComments();
                });

                View divider = convertedView.findViewById(R.id.comments_header_divider);
                divider.setVisibility(commentsMode && allCommentsLoaded() ? View.VISIBLE : View.GONE);

                break;

            case TYPE_COMMENT:
            case TYPE_COMMENT_WITH_TRANSLATION:

                // The background and, for translated rows, the 30dp avatar size and divider
                // margins are applied only at inflation. This is enough because recycled views
                // keep their view type.
                if (convertView == null) {
                    convertedView = LayoutInflater.from(context)
                            .inflate(R.layout.item_article_comment_moot, parent, false);

                    final View itemArticleComments = convertedView.findViewById(R.id.etc_items);
                    itemArticleComments.setVisibility(View.VISIBLE);

                    convertedView.setBackgroundColor(ContextCompat.getColor(context, R.color.white1));

                    if (viewType == TYPE_COMMENT_WITH_TRANSLATION) {
                        DisplayUtil.setSize(convertedView.findViewById(R.id.writer_profile_image), DisplayUtil.dpToPx(30.0F), DisplayUtil.dpToPx(30.0F));
                        DisplayUtil.setSize(convertedView.findViewById(R.id.writer_profile_image_stroke), DisplayUtil.dpToPx(30.0F), DisplayUtil.dpToPx(30.0F));

                        if (showCommentDivider) {
                            DisplayUtil.setMargins(convertedView.findViewById(R.id.comment_divider), DisplayUtil.dpToPx(48.0F), DisplayUtil.dpToPx(12.0F), -1, -1);
                        }
                    }
                }
                com.naver.plug.moot.ui.article.holder.CommentViewHolder commentViewHolder = (com.naver.plug.moot.ui.article.holder.CommentViewHolder) convertedView.getTag();
                if (commentViewHolder == null) {
                    commentViewHolder = new com.naver.plug.moot.ui.article.holder.CommentViewHolder(convertedView);
                    convertedView.setTag(commentViewHolder);
                }
                Comment comment = (Comment) getItem(position);
                // Tells the holder, by comment number, whether this is the final row in items.
                boolean lastComment = isLastComment(comment.getCommentNo());
                TranslationState state = (TranslationState) getExtraAt(position);
                commentViewHolder.bind(getFragmentView(), comment, lastComment, commentsMode, state);
                break;
            case TYPE_COMMENT_DELETED:

                if (convertView == null) {
                    convertedView = LayoutInflater.from(context)
                            .inflate(R.layout.item_article_comment_deleted_moot, parent, false);
                    convertedView.setBackgroundColor(ContextCompat.getColor(context, R.color.white1));
                }
                com.naver.plug.moot.ui.article.holder.DeletedCommentViewHolder commentDeletedViewHolder = (com.naver.plug.moot.ui.article.holder.DeletedCommentViewHolder) convertedView.getTag();
                if (commentDeletedViewHolder == null) {
                    commentDeletedViewHolder = new com.naver.plug.moot.ui.article.holder.DeletedCommentViewHolder(convertedView);
                    convertedView.setTag(commentDeletedViewHolder);
                }
                Comment commentDeleted = (Comment) getItem(position);
                boolean lastCommentDeleted = isLastComment(commentDeleted.getCommentNo());
                commentDeletedViewHolder.bind(getFragmentView(), commentDeleted, lastCommentDeleted);
                break;

            case TYPE_EMPTY_COMMENTS:
                if (convertView == null) {
                    convertedView = LayoutInflater.from(context)
                            .inflate(R.layout.item_article_empty_comments, parent, false);
                }
                break;
            case TYPE_VOTE:
                if (convertView == null) {
                    convertedView = LayoutInflater.from(context).inflate(R.layout.item_article_vote, parent, false);
                }
                MootPoll mootPoll = (MootPoll) getItem(position);

                com.naver.plug.moot.ui.article.holder.VoteViewHolder voteViewHolder = (com.naver.plug.moot.ui.article.holder.VoteViewHolder) convertedView.getTag();
                if (voteViewHolder == null) {
                    voteViewHolder = new com.naver.plug.moot.ui.article.holder.VoteViewHolder(convertedView);
                    convertedView.setTag(voteViewHolder);
                }

                voteViewHolder.bind(getFragmentView(), mootPoll, model, getFragmentView());
                break;
            case TYPE_NOT_SUPPORTED:
                if (convertView == null) {
                    convertedView = LayoutInflater.from(context).inflate(R.layout.item_article_not_support_moot, parent, false);
                }

                // The fragment view is looked up when the click happens, not when the row is
                // bound.
                convertedView.setOnClickListener(v -> {
                    MootArticleFragmentView fragmentView = viewRef.get();
                    if (fragmentView != null) {
                        fragmentView.onUnsupportedContentClick();
                    }
                });

                break;
            default:
                // Any type id without a branch, including TYPE_RESERVED_14, fails here.
                throw new IllegalStateException("지원하지 않는 view type 입니다.");
        }
        return convertedView;
    }

    /**
     * Asks the image holders of the visible rows to refresh. Child views are matched to positions
     * by their offset from firstVisible, so child 0 is position firstVisible, and the walk stops
     * at the first missing child. Only rows whose data is an ImageAttachment and whose tag holds a
     * holder are refreshed.
     */
    void refreshVisibleImages(ViewGroup container, int firstVisible, int lastVisible) {
        if (container == null) {
            return;
        }
        int viewIndex = 0;
        for (int i = firstVisible; i <= lastVisible; i++) {
            Object object = getItem(i);
            if (object instanceof ImageAttachment) {
                View imageView = container.getChildAt(viewIndex);
                if (imageView == null) {
                    return;
                }

                com.naver.plug.cafe.ui.article.holder.ImageAttachmentViewHolder holder = (com.naver.plug.cafe.ui.article.holder.ImageAttachmentViewHolder) imageView.getTag();
                if (holder != null) {
                    holder.refresh();
                }
            }
            viewIndex++;
        }
    }

    /**
     * One list row: data is what the row renders, and extra carries a comment's TranslationState
     * or is null for non-comment rows. viewType is mutable so that removeComment can retype a row
     * in place.
     */
    public static class ViewItem {
        public final Object data;
        public int viewType;
        final Object extra;

        ViewItem(int viewType, Object data) {
            this.viewType = viewType;
            this.data = data;
            this.extra = null;
        }

        ViewItem(Comment comment) {
            this.viewType = resolveType(comment);
            this.data = comment;
            this.extra = new TranslationState();
        }

        ViewItem(Comment comment, TranslationState state) {
            this.viewType = resolveType(comment);
            this.data = comment;
            this.extra = state == null ? new TranslationState() : state;
        }

        /**
         * Any one of the three deletion flags makes the row a deleted-comment row.
         */
        private int resolveType(Comment comment) {
            return comment.isDeleted() || comment.isForcedDeletion() || comment.isUserDeletion()
                    ? TYPE_COMMENT_DELETED : TYPE_COMMENT;
        }

    }

    /**
     * Translation display state for one comment. The row and the callbacks in toggleTranslation
     * share it by reference; the callbacks change it and then call notifyDataSetChanged.
     */
    public static class TranslationState {
        public boolean expanded;
        public String translatedText;
    }
}
