package com.naver.plug.moot.ui.article.holder;

import android.view.View;

import com.naver.glink.android.sdk.R;
import com.naver.plug.moot.model.comment.Comment;
import com.naver.plug.moot.ui.article.MootArticleFragmentView;

/** A deleted comment's row: its layout says so; the last one has no divider. */
public class DeletedCommentViewHolder {
    private final View divider;

    public DeletedCommentViewHolder(View view) {
        divider = view.findViewById(R.id.comment_divider);
    }

    /**
     * Only the divider changes per row, and view and comment are not read. The last comment has no
     * divider.
     */
    public void bind(MootArticleFragmentView view, Comment comment, boolean lastComment) {
        divider.setVisibility(lastComment ? View.GONE : View.VISIBLE);
    }
}
