/*
 * Read-only holder for one reward row as read from a reply. money stays a String, so it is shown
 * as the server sent it.
 */
package com.talnetor.androidutils.bean;

/**
 * One reward. type 0 is one the member paid, anything else one received.
 */
public class RewardBean {
    private String headPortraitUrl;
    private String nickname;
    private String rewardDate;
    /**
     * Defaults to 0 when the reply leaves it out, and that value reads as a paid reward.
     */
    private int type;
    private String money;
    private String serverNo;

    public String getHeadPortraitUrl() {
        return headPortraitUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRewardDate() {
        return rewardDate;
    }

    public int getType() {
        return type;
    }

    public String getMoney() {
        return money;
    }

    public String getServerNo() {
        return serverNo;
    }
}
