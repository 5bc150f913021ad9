/*
 * Holds one favorited service as read from a reply. The class has only getters and no constructor,
 * so only reflective parsing can set its fields; a field the reply leaves out stays null, or 0 for
 * an int.
 */
package com.talnetor.androidutils.bean;

import java.util.ArrayList;

/**
 * A favorite service; favoriteNo is the serverNo it opens.
 */
public class FavoriteListBean {
    private String favoriteNo;
    private String headPortrait;
    private String nickname;
    private String sex;
    /**
     * Kept as the String the reply sends, so no decimal rounding happens here.
     */
    private String amount;
    private String chargeType;
    private int serverNum;
    /**
     * Has no initializer, so it is null rather than empty when the reply has no labels.
     */
    private ArrayList<String> labels;
    private int contentType;
    private String content;
    private int voiceSize;
    private String distance;
    private int commentNum;

    public String getFavoriteNo() {
        return favoriteNo;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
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

    public ArrayList<String> getLabels() {
        return labels;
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

    public String getDistance() {
        return distance;
    }

    public int getCommentNum() {
        return commentNum;
    }
}
