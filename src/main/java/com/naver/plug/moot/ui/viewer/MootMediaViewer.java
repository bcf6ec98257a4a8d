package com.naver.plug.moot.ui.viewer;

import com.naver.plug.cafe.api.response.ArticleMedia;
import com.naver.plug.cafe.ui.viewer.ArticleMediaViewer;
import com.naver.plug.cafe.ui.viewer.MediaViewerDialog;
import com.naver.plug.moot.api.response.MootResponses;

import java.util.ArrayList;
import java.util.List;

public class MootMediaViewer {
    public static void show(MootMediaViewerDialog.From from, List<MootResponses.MootMediaResponse.Data> list, int index) {
        List<ArticleMedia> medias = new ArrayList<>();
        // Each item keeps its place, so index still picks the chosen video. The image url becomes
        // its thumbnail and the video id the media.
        for (MootResponses.MootMediaResponse.Data data : list) {
            medias.add(new ArticleMedia(data.postVideo.content.imageUrl, data.postVideo.content.videoId));
        }
        ArticleMediaViewer.show(MediaViewerDialog.From.BANNER, medias, index);
    }
}
