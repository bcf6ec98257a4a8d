package com.naver.plug.moot.ui.article;

import android.net.Uri;

import com.naver.plug.cafe.ui.write.model.VideoAttachment;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.ui.write.model.MootGiphy;
import com.naver.plug.moot.ui.write.model.MootMeme;
import com.naver.plug.moot.ui.write.model.MootPhoto;
import com.naver.plug.moot.ui.write.model.MootPoll;
import com.naver.plug.moot.ui.write.model.MootSnippet;
import com.naver.plug.moot.ui.write.model.MootText;

import java.util.ArrayList;
import java.util.List;

/**
 * The post of the screen as list rows (header, body items, footer), and its translation once
 * fetched.
 */
public class ArticleModel {
    /**
     * Null when the answer has no data, and getViewItems then returns no rows.
     */
    private final Post post;
    /**
     * Null until setTranslation. The translated flag says whether the translation is shown.
     */
    private MootResponses.MootTranslatePost.Data translation;
    private boolean translated;

    ArticleModel(MootResponses.MootBoardPostResponse response) {
        this.post = response.data;
    }

    public Post getPost() {
        return post;
    }

    public long getPostNo() {
        return post.getPostNo();
    }

    public String getTitle() {
        // Uses the translated title only while translated is set, which applyTranslation does only
        // when a translation is held.
        return translated ? translation.title : post.getTitle();
    }

    List<MootArticleAdapter.ViewItem> getViewItems() {
        // Rows are the header, one row per body item in order, then the footer. A post with 3
        // items gives 5 rows.
        List<MootArticleAdapter.ViewItem> items = new ArrayList<>();
        if (post == null) {
            return items;
        }
        items.add(new MootArticleAdapter.ViewItem(MootArticleAdapter.TYPE_HEADER, post));
        for (Post.Content content : post.getContents()) {
            items.add(toViewItem(content));
        }
        items.add(new MootArticleAdapter.ViewItem(MootArticleAdapter.TYPE_FOOTER, post));
        return items;
    }

    private MootArticleAdapter.ViewItem toViewItem(Post.Content content) {
        // String.valueOf turns a null type into "null", so it reaches default instead of throwing
        // in the switch.
        switch (String.valueOf(content.type)) {
            case "TEXT":
                return new MootArticleAdapter.ViewItem(MootArticleAdapter.TYPE_TEXT, new MootText(content.text));
            case "PHOTO":
                return new MootArticleAdapter.ViewItem(MootArticleAdapter.TYPE_IMAGE, new MootPhoto(content));
            case "GIPHY":
                return new MootArticleAdapter.ViewItem(MootArticleAdapter.TYPE_IMAGE, new MootGiphy(content));
            case "MEME":
                return new MootArticleAdapter.ViewItem(MootArticleAdapter.TYPE_IMAGE, new MootMeme(content));
            case "VIDEO":
                return new MootArticleAdapter.ViewItem(MootArticleAdapter.TYPE_VIDEO, new VideoAttachment(Uri.parse(content.videoId)));
            case "SNIPPET":
                return new MootArticleAdapter.ViewItem(MootArticleAdapter.TYPE_SNIPPET, new MootSnippet(content.snippet));
            case "POLL":
                return new MootArticleAdapter.ViewItem(MootArticleAdapter.TYPE_VOTE, new MootPoll(content.poll));
            default:
                // Unknown types still get a row, holding the raw content, so the body order is
                // kept.
                return new MootArticleAdapter.ViewItem(MootArticleAdapter.TYPE_NOT_SUPPORTED, content);
        }
    }

    boolean hasTranslation() {
        return translation != null;
    }

    public boolean isTranslated() {
        return translated;
    }

    void setTranslation(MootResponses.MootTranslatePost response) {
        translation = response.data;
    }

    /** Puts the translated texts (or the post's own) in the text rows, in order. */
    void applyTranslation(List<MootArticleAdapter.ViewItem> items, boolean translated) {
        // Without a translation nothing changes, not even the translated flag.
        if (translation == null) {
            return;
        }
        this.translated = translated;
        // The TEXT items in body order, which is the order of the TEXT rows and of
        // translation.texts.
        List<String> originals = new ArrayList<>();
        for (Post.Content content : post.getContents()) {
            if ("TEXT".equals(content.type)) {
                originals.add(content.text);
            }
        }
        int text = 0;
        // Stops after the last original, so extra TEXT rows are left alone. TEXT row i gets
        // texts[i] when translated and present, and otherwise original i. With 3 texts and 2
        // translations, the third row shows its original.
        for (int i = 0; i < items.size() && text < originals.size(); i++) {
            if (items.get(i).viewType == MootArticleAdapter.TYPE_TEXT) {
                String value = translated && translation.texts != null && text < translation.texts.size()
                        ? translation.texts.get(text) : originals.get(text);
                items.set(i, new MootArticleAdapter.ViewItem(MootArticleAdapter.TYPE_TEXT, new MootText(value)));
                text++;
            }
        }
    }
}
