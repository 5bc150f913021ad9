/*
 * Read-only holder for one comment on a service, as read from a reply.
 */
package com.talnetor.androidutils.bean;

/**
 * One evaluation of a service; level is its stars, 5 the best.
 */
public class ServerCommentBean {
    private String headPortraitUrl;
    private String nickname;
    private String content;
    private String commentTime;
    /**
     * Defaults to 0 when the reply leaves it out.
     */
    private int level;

    public String getHeadPortraitUrl() {
        return headPortraitUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public int getLevel() {
        return level;
    }
}
