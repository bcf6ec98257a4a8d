package com.naver.plug.moot.ui.article.holder;

import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.moot.ui.article.ArticleModel;
import com.naver.plug.moot.ui.article.MootArticleFragmentView;

/** The post's title and writer. */
public class HeaderViewHolder {
    private final TextView title;
    private final TextView writer;

    public HeaderViewHolder(View view) {
        title = view.findViewById(R.id.article_subject);
        writer = view.findViewById(R.id.article_writer);
    }

    public void bind(MootArticleFragmentView view, ArticleModel model) {
        // The translated title while the post is shown translated.
        title.setText(model.getTitle());
        // The writer is never translated. getPost must not be null here.
        writer.setText(model.getPost().getWriter());
    }
}
