package com.naver.plug.cafe.api.model;

import android.content.Intent;
import android.text.TextUtils;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.plug.cafe.api.requests.CommentRequests;
import com.naver.plug.cafe.api.response.ArticleMedia;
import com.naver.plug.cafe.util.IntentUtil;
import com.naver.plug.core.api.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * One article as the server answers it, with what the signed-in member may do with it.
 */
public class Article extends Response {
    public int articleId;
    public int menuId;
    public String subject;
    public String content;
    public String writerId;
    public String writerName;
    public int cafeMemberLevel;
    public List<String> images;
    /** The article's video, or null. */
    public String videoId;
    public String url;
    public boolean isWriter;
    public boolean isLikeable;
    public boolean isCommentWritable;
    public String commentAuthDesc;
    public String likeAuthDesc;
    public int likeCount;
    /**
     * The comment count, the same type the comments response carries.
     */
    public CommentRequests.CommentsResponse.CommentCount count;

    /** The images, then the video. */
    public List<ArticleMedia> getMedias() {
        List<ArticleMedia> medias = new ArrayList<>();
        // images must be present, as an empty list when there are none; a null list throws here.
        for (String image : images) {
            medias.add(new ArticleMedia(image, null));
        }
        // An empty videoId counts as no video.
        if (!TextUtils.isEmpty(videoId)) {
            medias.add(new ArticleMedia(null, videoId));
        }
        return medias;
    }

    /** The article's page in the browser. */
    public void open() {
        // url is opened as the server gave it.
        IntentUtil.openUrl(GlinkConfig.getContext(), url, Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
