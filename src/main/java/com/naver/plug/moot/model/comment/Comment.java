package com.naver.plug.moot.model.comment;

/**
 * A comment on a lounge post; deleted by its writer (userDeletion), by a manager (forcedDeletion)
 * or by the server (deleted).
 */
public class Comment {
    private long commentNo;
    private String writer;
    private String text;
    /**
     * These three flags are separate, and nothing here keeps more than one from being set.
     */
    private boolean deleted;
    private boolean forcedDeletion;
    private boolean userDeletion;

    public long getCommentNo() {
        return commentNo;
    }

    public String getWriter() {
        return writer;
    }

    public String getText() {
        return text;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isForcedDeletion() {
        return forcedDeletion;
    }

    public boolean isUserDeletion() {
        return userDeletion;
    }

    /**
     * The only flag the client can change after parsing.
     */
    public void setUserDeletion(boolean userDeletion) {
        this.userDeletion = userDeletion;
    }
}
