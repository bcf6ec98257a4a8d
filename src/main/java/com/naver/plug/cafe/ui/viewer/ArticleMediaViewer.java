package com.naver.plug.cafe.ui.viewer;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.plug.cafe.api.response.ArticleMedia;

import java.util.List;

public class ArticleMediaViewer {
    public static void show(MediaViewerDialog.From from, List<ArticleMedia> medias, int index) {
        // index must lie within medias, or the dialog's medias.get throws.
        new MediaViewerDialog(GlinkConfig.getContext(), medias, index).showWithTag("mediaViewer");
    }
}
