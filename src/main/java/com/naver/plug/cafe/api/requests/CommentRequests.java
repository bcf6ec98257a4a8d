package com.naver.plug.cafe.api.requests;

import com.google.gson.Gson;
import com.naver.plug.cafe.model.Comment;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;

import java.util.List;

/**
 * An article's comments and a comment's replies, by page; writing, editing and deleting one.
 */
public class CommentRequests {
    /** page -1 is the first page. */
    public static Request<CommentsResponse> getComments(int articleId, int page) {
        // page is sent as given, -1 included.
        return new Request<CommentsResponse>("/plug/comments", CommentsResponse.class)
                .param("articleId", articleId).param("page", page);
    }

    /** page -1 is the last page. */
    public static Request<CommentsResponse> getReplies(int articleId, int commentNo, int page) {
        return new Request<CommentsResponse>("/plug/replies", CommentsResponse.class)
                .param("articleId", articleId).param("commentNo", commentNo).param("page", page);
    }

    public static Request<CommentResponse> deleteComment(int articleId, CommentsResponse.CommentItem comment) {
        return new Request<CommentResponse>("/plug/comment/delete", CommentResponse.class)
                .param("articleId", articleId).param("commentNo", comment.commentNo).post();
    }

    /** A new comment when comment.id is -1, else an edit. */
    public static Request<CommentResponse> writeComment(Comment comment) {
        Request<CommentResponse> request = new Request<CommentResponse>("/plug/comment/write", CommentResponse.class)
                .param("articleId", comment.articleId).param("commentNo", comment.id)
                .param("parentCommentNo", comment.parentCommentNo).param("content", comment.content).post();
        // targetUserName is sent only together with targetUserIdNo. A name without an id is
        // dropped.
        if (comment.targetUserIdNo != null) {
            request.param("targetUserIdNo", comment.targetUserIdNo).param("targetUserName", comment.targetUserName);
        }
        return request;
    }

    public static class CommentsResponse extends Response {
        public boolean success;
        public Result result;

        public static class Result {
            public List<CommentItem> commentList;
            public PageModel pageModel;
            public CommentCount count;

            public boolean isFirstPage() {
                // Pages count from 1; zero or a negative page also counts as the first. A missing
                // pageModel throws.
                return pageModel.page <= 1;
            }
        }

        public static class PageModel {
            public int page;
            public int prevPage;
            /** 0 on the last page. */
            public int nextPage;
        }

        public static class CommentCount {
            public int commentCount;
        }

        public static class CommentItem {
            public int commentNo;
            /** -1 for a comment on the article. */
            public int parentCommentNo;
            public String userIdNo;
            public String userName;
            public String content;
            public String targetUserIdNo;
            public String targetUserName;
            public int replyCount;
            public boolean isWriter;

            public String getContent() {
                return content;
            }

            public String getTargetUserIdNo() {
                return targetUserIdNo;
            }

            public String getTargetUserName() {
                return targetUserName;
            }

            public boolean isRootComment() {
                // Zero or a negative value means a root comment, -1 included.
                return parentCommentNo <= 0;
            }

            /** The last page of the replies, which the replies screen shows first. */
            public int getReplyPage() {
                // Twenty replies a page, rounded up, with at least page 1. For example, 0 gives 1,
                // 20 gives 1, 21 gives 2 and 45 gives 3.
                return Math.max(1, (replyCount + 19) / 20);
            }

            public String toJsonString() {
                // A new Gson each call serialises every field under its own name.
                return new Gson().toJson(this);
            }
        }
    }

    public static class CommentResponse extends Response {
        public boolean success;
        public String message;
        public Result result;

        public String getMessage() {
            return message;
        }

        public static class Result {
            public CommentsResponse.CommentItem comment;
            /** The parent of a reply, with its reply count. */
            public CommentsResponse.CommentItem parent;
            public CommentsResponse.CommentCount count;
        }
    }
}
