package com.naver.plug.cafe.ui.article;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.model.Article;
import com.naver.plug.cafe.api.requests.CommentRequests;
import com.naver.plug.cafe.api.requests.CommentRequests.CommentsResponse.CommentItem;
import com.naver.plug.cafe.api.requests.LiveVideoRequests;
import com.naver.plug.cafe.ui.AlertDialogFragmentView;
import com.naver.plug.cafe.ui.parent.plugfragment.ItemsDialogFragmentView;
import com.naver.plug.cafe.ui.viewer.ArticleMediaViewer;
import com.naver.plug.cafe.ui.viewer.MediaViewerDialog;
import com.naver.plug.core.api.request.RequestListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the article screen: the article (header and text, images, video, likes), its
 * comments and a row for more. In the replies screen: the parent comment, then its replies.
 * Comments page forward under an article; replies page back, older ones going on top.
 */
class ArticleAdapter extends BaseAdapter {
    /**
     * These values index LAYOUTS and are also the view types, so the two orders must match.
     * getViewTypeCount is the length of LAYOUTS.
     */
    private static final int TYPE_HEADER = 0, TYPE_IMAGE = 1, TYPE_VIDEO = 2, TYPE_FOOTER = 3, TYPE_COMMENT = 4, TYPE_MORE = 5;
    private static final int[] LAYOUTS = {R.layout.item_article_header, R.layout.item_article_image,
            R.layout.item_article_video, R.layout.item_article_footer, R.layout.item_comment, R.layout.item_comment_more};

    private final Context context;
    private final WeakReference<ArticleFragmentView> viewRef;
    private final boolean articleView;
    /**
     * Each row holds {type, index}. The index points into the images or the comments, and -1 marks
     * the parent comment.
     */
    private final List<int[]> rows = new ArrayList<>();
    private final List<CommentItem> comments = new ArrayList<>();
    private Article article;
    private boolean countHidden;
    private CommentItem parentComment;
    private boolean liked;
    private int likeCount, commentCount;
    /** The page loaded last (0: none), and the page that the more row loads (0: none). */
    private int loadedPage, morePage;

    ArticleAdapter(Context context, ArticleFragmentView view, boolean articleView) {
        this.context = context;
        this.viewRef = new WeakReference<>(view);
        this.articleView = articleView;
    }

    void setParentComment(CommentItem parentComment) {
        this.parentComment = parentComment;
        // Resetting loadedPage makes the next addComments replace the comments instead of adding
        // to them.
        loadedPage = 0;
        rebuild();
    }

    void setArticle(Article article, Responses.CafeStatus status) {
        this.article = article;
        countHidden = status.isCountHidden();
        // The counts start from the article and are replaced by later comment or like results.
        // liked is not reset here.
        likeCount = article.likeCount;
        commentCount = article.count.commentCount;
        loadedPage = 0;
        rebuild();
    }

    void addComments(CommentRequests.CommentsResponse.Result result) {
        int page = result.pageModel.page;
        // A page counts as further only if it goes the paging way: later under an article, earlier
        // in replies. A first load, a reload or a jump replaces the list. For example, with page 2
        // loaded under an article, page 3 is appended and page 2 again replaces it.
        boolean further = loadedPage != 0 && (articleView ? page > loadedPage : page < loadedPage);
        if (!further) {
            comments.clear();
        }
        // Under an article a new page goes at the end; in replies it goes at index 0, so older
        // replies sit on top.
        comments.addAll(articleView ? comments.size() : 0, result.commentList);
        loadedPage = page;
        // A morePage of 0 or less shows no more row.
        morePage = articleView ? result.pageModel.nextPage : result.pageModel.prevPage;
        // A result without counts keeps the comment count shown so far.
        if (result.count != null) {
            commentCount = result.count.commentCount;
        }
        rebuild();
    }

    CommentItem getComment(int position) {
        Object item = getItem(position);
        return item instanceof CommentItem ? (CommentItem) item : null;
    }

    List<CommentItem> getComments() {
        return comments;
    }

    void addComment(CommentRequests.CommentResponse response) {
        // The new comment always goes at the end, in either screen.
        comments.add(response.result.comment);
        commentCount = response.result.count.commentCount;
        rebuild();
    }

    void updateComment(CommentItem comment) {
        // The parent comment is replaced too, so an edit to it shows at the top of the replies.
        if (parentComment != null && parentComment.commentNo == comment.commentNo) {
            parentComment = comment;
        }
        // Every entry with that number is replaced, not just the first.
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).commentNo == comment.commentNo) {
                comments.set(i, comment);
            }
        }
        rebuild();
    }

    void removeComment(CommentRequests.CommentResponse response) {
        // Going backwards keeps the indexes of the entries not yet checked valid while items are
        // removed.
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (comments.get(i).commentNo == response.result.comment.commentNo) {
                comments.remove(i);
            }
        }
        commentCount = response.result.count.commentCount;
        rebuild();
    }

    void applyUpdate(ArticleFragmentView.ArticleUpdate event) {
        // The count is set first, because updateComment ends with the rebuild.
        commentCount = event.result.commentCount;
        updateComment(event.comment);
    }

    void updateLike(LiveVideoRequests.LikeResult like) {
        // The server's state replaces the local like state and count.
        liked = like.liked;
        likeCount = like.likeCount;
        rebuild();
    }

    void showLikers(final Context context, int articleId) {
        LiveVideoRequests.getLikers(articleId).execute(context, new RequestListener<LiveVideoRequests.LikersResponse>() {
            @Override
            public void onSuccess(@NonNull LiveVideoRequests.LikersResponse response) {
                ItemsDialogFragmentView.showItems(context, "likers", context.getString(R.string.article_likers), response.likers);
            }
        });
    }

    void showComment(Context context, CommentItem comment) {
        AlertDialogFragmentView.alert(context, comment.content).show();
    }

    void refreshVisibleItems(ListView listView, int firstVisible, int lastVisible) {
        notifyDataSetChanged();
    }

    /** Each row: its type and an index into the images or comments. */
    private void rebuild() {
        rows.clear();
        // Article rows are shown only under an article and only once it has loaded. Until then
        // only comments are listed.
        if (articleView && article != null) {
            rows.add(new int[]{TYPE_HEADER, 0});
            for (int i = 0; i < article.images.size(); i++) {
                rows.add(new int[]{TYPE_IMAGE, i});
            }
            if (article.videoId != null) {
                rows.add(new int[]{TYPE_VIDEO, 0});
            }
            rows.add(new int[]{TYPE_FOOTER, 0});
        } else if (parentComment != null) {
            rows.add(new int[]{TYPE_COMMENT, -1});
        }
        // In replies the more row goes above the comments, since it loads older ones on top; under
        // an article it goes below them.
        if (!articleView && morePage > 0) {
            rows.add(new int[]{TYPE_MORE, 0});
        }
        for (int i = 0; i < comments.size(); i++) {
            rows.add(new int[]{TYPE_COMMENT, i});
        }
        if (articleView && morePage > 0) {
            rows.add(new int[]{TYPE_MORE, 0});
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        int[] row = rows.get(position);
        if (row[0] == TYPE_COMMENT) {
            return row[1] == -1 ? parentComment : comments.get(row[1]);
        }
        // Header, video, footer and more rows have no item and return null.
        return row[0] == TYPE_IMAGE ? article.images.get(row[1]) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return LAYOUTS.length;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position)[0];
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int[] row = rows.get(position);
        // A recycled view is reused as is. ListView passes one only for the same view type, since
        // getItemViewType returns the row type.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(LAYOUTS[row[0]], parent, false);
        // The fragment is held weakly so the adapter does not keep it alive.
        final ArticleFragmentView fragment = viewRef.get();
        switch (row[0]) {
            case TYPE_HEADER:
                text(view, R.id.article_subject, article.subject);
                text(view, R.id.article_writer, article.writerName).setOnClickListener(v -> fragment.openProfile(article.writerId, true));
                text(view, R.id.article_content, article.content);
                ArticleFragmentView.setStaffIconResource((ImageView) view.findViewById(R.id.article_staff_icon), article.cafeMemberLevel);
                view.findViewById(R.id.article_more).setOnClickListener(fragment::showArticleMenu);
                break;
            case TYPE_IMAGE:
                ImageView image = view.findViewById(R.id.article_image);
                // The holder is stored as the tag so the image load can be cleared when the row is
                // recycled.
                view.setTag(new ViewHolder(image));
                Glide.with(context).load(article.images.get(row[1])).placeholder(R.drawable.cf_img_thumb_none).into(image);
                // The image's own index is the position the viewer opens at.
                image.setOnClickListener(v -> ArticleMediaViewer.show(MediaViewerDialog.From.ARTICLE, article.getMedias(), row[1]));
                break;
            case TYPE_VIDEO:
                // The video opens at images.size(), just past the images; with 3 images it opens
                // at index 3.
                view.setOnClickListener(v -> ArticleMediaViewer.show(MediaViewerDialog.From.ARTICLE, article.getMedias(), article.images.size()));
                break;
            case TYPE_FOOTER:
                TextView like = text(view, R.id.article_like, context.getString(liked ? R.string.article_liked : R.string.article_like));
                like.setActivated(liked);
                like.setOnClickListener(v -> fragment.like());
                // With counts hidden the text is empty, but a tap still opens the likers.
                text(view, R.id.article_like_count, countHidden ? "" : context.getString(R.string.article_like_count, likeCount))
                        .setOnClickListener(v -> fragment.showLikers());
                text(view, R.id.article_comment_count, countHidden ? "" : context.getString(R.string.article_comment_count, commentCount));
                break;
            case TYPE_COMMENT:
                final CommentItem comment = (CommentItem) getItem(position);
                text(view, R.id.comment_writer, comment.userName).setOnClickListener(v -> fragment.openProfile(comment.userIdNo, true));
                // A reply to a named member is shown as "@name content".
                text(view, R.id.comment_content, comment.targetUserName == null ? comment.content : "@" + comment.targetUserName + " " + comment.content);
                // A root comment shows its reply count; a reply shows the reply button.
                TextView reply = text(view, R.id.comment_reply, comment.isRootComment()
                        ? context.getString(R.string.comment_replies, comment.replyCount) : context.getString(R.string.comment_reply));
                // Under an article a tap opens the replies; the reply button also starts one.
                reply.setOnClickListener(v -> fragment.openCommentAt(position, !articleView || comment.replyCount == 0));
                View more = view.findViewById(R.id.comment_more);
                // Only the writer of a comment gets its more menu.
                more.setVisibility(comment.isWriter ? View.VISIBLE : View.GONE);
                more.setOnClickListener(v -> fragment.showMoreMenu(v, comment));
                break;
            default:
                // The more row loads just one page: morePage is both the first and the last page.
                view.setOnClickListener(v -> fragment.loadCommentPages(morePage, morePage));
                break;
        }
        return view;
    }

    private static TextView text(View row, int id, CharSequence text) {
        TextView view = row.findViewById(id);
        view.setText(text);
        return view;
    }

    /** An image row's holder: its image is let go when the row is recycled. */
    static class ViewHolder {
        private final ImageView image;

        ViewHolder(ImageView image) {
            this.image = image;
        }

        void recycle() {
            Glide.clear(image);
        }
    }
}
