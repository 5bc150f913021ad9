/*
 * Holds one service card as read from a list reply. Most fields are read-only. likeStatus and
 * likeNum have setters, so a caller can change the like state and its count on the object a list
 * already shows without parsing it again.
 */
package com.talnetor.androidutils.bean;

import java.util.ArrayList;

/**
 * A service card in a list. coverType "1" is a video cover; startStatus "0" is off sale; serverStatus
 * "0" has passed review; likeStatus 0 means the viewer likes its owner.
 */
public class ServerListBean {
    private String serverNo;
    private String accountNo;
    private String image;
    private String coverType;
    private String amount;
    private String chargeType;
    private int serverNum;
    private int contentType;
    private String content;
    private int voiceSize;
    private int commentNum;
    /**
     * startStatus and serverStatus are Strings while likeStatus is an int, so test these two with
     * equals("0") and not with a number compare.
     */
    private String startStatus;
    private String serverStatus;
    /**
     * Nothing here keeps this in step with likeNum. A caller that changes one must set the other
     * itself, for example moving likeNum from 12 to 13 when a like is added.
     */
    private int likeStatus;
    private int likeNum;
    private int relayNum;
    private String distance;
    private String nickname;
    private String sex;
    /**
     * Has no initializer, so it is null when the reply has no labels.
     */
    private ArrayList<String> labels;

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

    public String getAmount() {
        return amount;
    }

    public String getChargeType() {
        return chargeType;
    }

    public int getServerNum() {
        return serverNum;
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

    public int getCommentNum() {
        return commentNum;
    }

    public String getStartStatus() {
        return startStatus;
    }

    public String getServerStatus() {
        return serverStatus;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    /**
     * Changes only this object; nothing here sends the change to the server.
     */
    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getRelayNum() {
        return relayNum;
    }

    public String getDistance() {
        return distance;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }
}
