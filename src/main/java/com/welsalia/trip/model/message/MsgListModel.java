/*
 * Value object for one message-list conversation; it has only getters, and its fields are set by
 * the constructor or by Gson. MsgListManager stores it as JSON, so field names are keys in saved
 * data, and renaming a field loses that value from lists already stored.
 */
package com.welsalia.trip.model.message;

/**
 * One conversation of the message list: the other party's id, avatar path and name, the last
 * message and its time, and the unread count, kept per signed-in user (ownerUserId).
 */
public class MsgListModel {

    private String id;
    private String url;
    private String name;
    private String content;
    private long time;
    /**
     * Unread messages in this conversation; MsgListManager.getTotalUnreadCount adds these up.
     */
    private int count;
    /**
     * There is no getter for type; it only travels with the JSON.
     */
    private int type;
    /**
     * Chooses the preferences key ("user_" plus this id) under which MsgListManager saves the
     * conversation.
     */
    private String ownerUserId;

    public MsgListModel(String id, String url, String name, String content, long time, int count, int type, String ownerUserId) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.content = content;
        this.time = time;
        this.count = count;
        this.type = type;
        this.ownerUserId = ownerUserId;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public int getCount() {
        return count;
    }

    public String getOwnerUserId() {
        return ownerUserId;
    }
}
