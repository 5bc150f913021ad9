/*
 * Wraps one TradeDetail and gives its positional tag values the names of the payment parameters
 * they carry. A WeChat-type returnInfo is read through the first seven getters, while a signed
 * order uses getOrderInfo and getRsaSign. Every getter reads the wrapped detail on each call, so
 * nothing is cached here.
 */
package com.welsalia.plugin.model;

/**
 * 网关 returnInfo 中的支付信息：微信支付的七项参数，或签名订单的订单串与签名
 */
public final class PayInfo {

    private final TradeDetail detail;

    public PayInfo(TradeDetail detail) {
        this.detail = detail;
    }

    public final String getAppId() {
        return detail.getFirstTagValue();
    }

    public final String getPartnerId() {
        return detail.getSecondTagValue();
    }

    public final String getPrepayId() {
        return detail.getThirdTagValue();
    }

    public final String getNonceStr() {
        return detail.getFourthTagValue();
    }

    public final String getTimeStamp() {
        return detail.getFifthTagValue();
    }

    public final String getPackageValue() {
        return detail.getSixthTagValue();
    }

    public final String getSign() {
        return detail.getSeventhTagValue();
    }

    /**
     * Unlike the other getters, this one reads the detail's pay parameter string rather than a
     * numbered tag, and pairs with getRsaSign for the signed order.
     */
    public final String getOrderInfo() {
        return detail.getPayParams();
    }

    public final String getRsaSign() {
        return detail.getTwelfthTagValue();
    }
}
