package com.naver.plug.moot.ui.article.holder;

import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.moot.model.comment.Comment;
import com.naver.plug.moot.ui.article.MootArticleFragmentView;

/** A comment: its writer and text, and its translation below once asked for. */
public class CommentViewHolder {
    private final TextView writer;
    private final TextView text;
    private final TextView translation;
    private final TextView translate;
    private final View divider;

    public CommentViewHolder(View view) {
        writer = view.findViewById(R.id.comment_writer);
        text = view.findViewById(R.id.comment_text);
        translation = view.findViewById(R.id.comment_translation);
        translate = view.findViewById(R.id.comment_translate);
        divider = view.findViewById(R.id.comment_divider);
    }

    /**
     * Every field is set on each bind because rows are reused. commentsMode is not read here.
     * state says whether the translation is open and holds its text.
     */
    public void bind(final MootArticleFragmentView view, final Comment comment, boolean lastComment, boolean commentsMode,
                     com.naver.plug.moot.ui.article.MootArticleAdapter.TranslationState state) {
        writer.setText(comment.getWriter());
        text.setText(comment.getText());
        translation.setVisibility(state.expanded ? View.VISIBLE : View.GONE);
        // The text is set even while the translation is hidden.
        translation.setText(state.translatedText);
        translate.setText(state.expanded ? R.string.moot_original : R.string.moot_translate);
        // The tap goes to the screen, which toggles this comment's translation state in the
        // adapter.
        translate.setOnClickListener(v -> view.translateComment(comment));
        // The last comment has no divider.
        divider.setVisibility(lastComment ? View.GONE : View.VISIBLE);
    }
}
