package com.naver.plug.cafe.ui.article.holder;

import android.view.View;

/** The row of an attached image; refresh draws it again. */
public class ImageAttachmentViewHolder {
    private final View view;

    public ImageAttachmentViewHolder(View view) {
        this.view = view;
    }

    /**
     * This only redraws the view and does not load the image again.
     */
    public void refresh() {
        view.invalidate();
    }
}
