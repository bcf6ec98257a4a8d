package com.naver.plug.cafe.api.requests;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.model.Article;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;

/**
 * An article: read, report, delete, write or edit, and the upload of its image or video.
 */
public class ArticleRequests {
    public static Request<Article> getArticle(int articleId) {
        return new Request<Article>("/plug/article", Article.class).param("articleId", articleId);
    }

    public static Request<Responses.AgreementResponse> reportArticle(int articleId) {
        // Sent as a POST. The answer's success field says whether the report was taken.
        return new Request<Responses.AgreementResponse>("/plug/article/report", Responses.AgreementResponse.class)
                .param("articleId", articleId).post();
    }

    public static Request<Responses.AgreementResponse> deleteArticle(int articleId) {
        return new Request<Responses.AgreementResponse>("/plug/article/delete", Responses.AgreementResponse.class)
                .param("articleId", articleId).post();
    }

    /**
     * A new article when articleId is -1, else an edit. mediaKey is imageId or videoId, mediaId
     * what upload answered (both null without an attachment).
     */
    public static Request<Article> writeArticle(int articleId, int menuId, String subject, String content, String mediaKey, String mediaId) {
        Request<Article> request = new Request<Article>("/plug/article/write", Article.class)
                .param("menuId", menuId).param("subject", subject).param("content", content).post();
        // Only an edit sends articleId; -1 leaves it out of the request.
        if (articleId != -1) {
            request.param("articleId", articleId);
        }
        // mediaKey is read only when mediaId is non-null, so it may be null when there is no
        // attachment.
        if (mediaId != null) {
            request.param(mediaKey, mediaId);
        }
        return request;
    }

    /** type is image or video. */
    public static Request<UploadResponse> upload(String type, byte[] file) {
        // The bytes go as the body and type as a parameter. The answer's mediaId goes to
        // writeArticle.
        return new Request<UploadResponse>("/plug/upload", UploadResponse.class).param("type", type).body(file);
    }

    public static class UploadResponse extends Response {
        /**
         * Passed to writeArticle as its mediaId.
         */
        public String mediaId;
    }
}
