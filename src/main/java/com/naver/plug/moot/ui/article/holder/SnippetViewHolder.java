package com.naver.plug.moot.ui.article.holder;

import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.ui.article.MootArticleFragmentView;

/** A link preview of the post: its title, description and address. */
public class SnippetViewHolder {
    private final TextView title;
    private final TextView description;
    private final TextView url;

    public SnippetViewHolder(View view) {
        title = view.findViewById(R.id.snippet_title);
        description = view.findViewById(R.id.snippet_description);
        url = view.findViewById(R.id.snippet_url);
    }

    /**
     * snippet must not be null. A null field shows as empty text, as setText(null) does on a
     * TextView.
     */
    public void bind(Post.Content.Snippet snippet, MootArticleFragmentView view) {
        title.setText(snippet.title);
        description.setText(snippet.description);
        url.setText(snippet.url);
    }
}
