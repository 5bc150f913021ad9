/*
 * Read-only holder for one member's public details as read from a reply. It has no setters or
 * constructor, so any field the reply leaves out stays null.
 */
package com.talnetor.androidutils.bean;

/**
 * A member in the like list.
 */
public class MemberInfoBean {
    private String accountNo;
    private String headPortraitUrl;
    private String sex;
    private String nickname;
    private String selfIntroduction;

    public String getAccountNo() {
        return accountNo;
    }

    public String getHeadPortraitUrl() {
        return headPortraitUrl;
    }

    public String getSex() {
        return sex;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSelfIntroduction() {
        return selfIntroduction;
    }
}
