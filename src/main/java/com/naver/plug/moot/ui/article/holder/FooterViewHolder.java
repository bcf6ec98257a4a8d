package com.naver.plug.moot.ui.article.holder;

import android.view.View;
import android.widget.Button;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.moot.ui.article.ArticleModel;
import com.naver.plug.moot.ui.article.MootArticleFragmentView;

/** The post's like button with its count, and the translate button. */
public class FooterViewHolder {
    private final Button like;
    private final Button translate;

    public FooterViewHolder(View view) {
        like = view.findViewById(R.id.like_button);
        translate = view.findViewById(R.id.translate_button);
    }

    /**
     * moreListener is not used here.
     */
    public void bind(final MootArticleFragmentView view, ArticleModel model, boolean liked, int likeCount, View.OnClickListener moreListener) {
        like.setActivated(liked);
        // Applied on every bind, after the liked state is set.
        GlinkConfig.getTheme().apply(like);
        // A negative count shows as 0.
        like.setText(GlinkConfig.getString(R.string.moot_like, Math.max(likeCount, 0)));
        like.setOnClickListener(v -> view.toggleLike());
        translate.setText(model.isTranslated() ? R.string.moot_original : R.string.moot_translate);
        translate.setOnClickListener(v -> view.toggleTranslation());
    }
}
