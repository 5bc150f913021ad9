/*
 * Holds one home-page service card as read from a reply. Every field is read-only except
 * likeStatus, whose setter lets a caller change the like state on the object it already shows.
 */
package com.talnetor.androidutils.bean;

import java.util.ArrayList;

/**
 * A service on the home page carousels. coverType "0" is an image cover; likeStatus 0 means liked.
 */
public class HomeServerBean {
    private String serverNo;
    private String accountNo;
    private String image;
    /**
     * A String code, so compare it with equals; == on Strings tests identity.
     */
    private String coverType;
    /**
     * An int, unlike coverType, so compare it with 0 and not "0".
     */
    private int likeStatus;
    /**
     * Has no initializer, so it is null when the reply omits labels; check for null before
     * iterating.
     */
    private ArrayList<String> labels;
    private String nickname;
    private String sex;
    private String distance;
    private int commentNum;
    private int serverNum;
    private String amount;
    private String chargeType;
    private int contentType;
    private String content;
    private int voiceSize;

    public String getServerNo() {
        return serverNo;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getImage() {
        return image;
    }

    public String getCoverType() {
        return coverType;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    /**
     * Changes only this copy; nothing here sends the change to the server.
     */
    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getDistance() {
        return distance;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getServerNum() {
        return serverNum;
    }

    public String getAmount() {
        return amount;
    }

    public String getChargeType() {
        return chargeType;
    }

    public int getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }

    public int getVoiceSize() {
        return voiceSize;
    }
}
