/*
 * Describes one payment option with a numeric pay type id, an int logo value, a display name and a
 * description. The constructor sets all four at once, and each setter can replace a single value
 * later.
 */
package com.talnetor.androidutils.bean;

/**
 * 支付方式
 */

public class PayWayBean {


    /**
     * 支付方式编号
     */
    private int payTypeID;

    /**
     * 支付平台LOGO
     */
    private int platformLogoRes;


    /**
     * 支付平台名称
     */
    private String platformName;


    /**
     * 支付平台描述
     */
    private String platformDescription;

    /**
     * There is no no-argument constructor, so every instance is created with all four values,
     * stored unchanged in the order id, logo, name, description.
     */
    public PayWayBean(int payTypeID, int platformLogoRes, String platformName, String platformDescription) {
        this.payTypeID = payTypeID;
        this.platformLogoRes = platformLogoRes;
        this.platformName = platformName;
        this.platformDescription = platformDescription;
    }

    public int getPayTypeID() {
        return payTypeID;
    }

    public void setPayTypeID(int payTypeID) {
        this.payTypeID = payTypeID;
    }

    public int getPlatformLogoRes() {
        return platformLogoRes;
    }

    public void setPlatformLogoRes(int platformLogoRes) {
        this.platformLogoRes = platformLogoRes;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getPlatformDescription() {
        return platformDescription;
    }

    public void setPlatformDescription(String platformDescription) {
        this.platformDescription = platformDescription;
    }
}
