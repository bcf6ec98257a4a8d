package com.naver.plug.cafe.model;

/**
 * A comment being written or edited: id -1 is a new one; a reply names its parent and may name
 * the member it answers.
 */
public class Comment {
    public final int id;
    public final int articleId;
    public final int parentCommentNo;
    public final String targetUserIdNo;
    public final String targetUserName;
    /**
     * content is the only field that can change; it is set after the comment is made.
     */
    public String content;

    private Comment(int id, int articleId, int parentCommentNo, String targetUserIdNo, String targetUserName) {
        this.id = id;
        this.articleId = articleId;
        this.parentCommentNo = parentCommentNo;
        this.targetUserIdNo = targetUserIdNo;
        this.targetUserName = targetUserName;
    }

    /**
     * This form gives no name for the answered member, so targetUserName stays null.
     */
    public static Comment newComment(int id, int articleId, int parentCommentNo, String targetUserIdNo) {
        return newComment(id, articleId, parentCommentNo, targetUserIdNo, null);
    }

    public static Comment newComment(int id, int articleId, int parentCommentNo, String targetUserIdNo, String targetUserName) {
        return new Comment(id, articleId, parentCommentNo, targetUserIdNo, targetUserName);
    }
}
