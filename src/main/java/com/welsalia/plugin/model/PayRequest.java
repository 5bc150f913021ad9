package com.welsalia.plugin.model;

import java.io.Serializable;

/**
 * String类型实体 数值都用String类型
 */
public final class PayRequest implements Serializable {
    /** 订单号 */
    private String orderNo;
    /** 商户号 */
    private String merchantNo;
    /** 支付金额 */
    private String payAmount;
    /** 币种 **/
    private String currency;
    /** 交易时间 */
    private String payTime;
    /** 接口版本 */
    private String version;
    /** 字符集 */
    private String charset;
    /** 银行代码 */
    private String bankCode;
    /** 卡类型 */
    private String cardType;
    /** 卡号 */
    private String cardNo;
    /** 持卡人 */
    private String cardHolder;
    /** 签名密文 */
    private String signature;
    /** 签名算法 */
    private String signType;
    /** 备注 */
    private String remark;
    /** 页面返回地址 */
    private String returnUrl;
    /** 服务器返回地址 */
    private String notifyUrl;
    /** 扩展字段 */
    private String extra;

    /**
     * Every field, amounts and times included, is a String that starts as null. No accessor
     * parses, trims or validates, so format rules belong to the caller. The class is Serializable
     * without a declared serialVersionUID, so field changes break earlier serialized forms.
     */
    public final String getOrderNo() {
        return orderNo;
    }

    public final void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public final String getMerchantNo() {
        return merchantNo;
    }

    public final void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public final String getPayAmount() {
        return payAmount;
    }

    /**
     * The amount is stored verbatim: "10.00" and "10.0" are different values here. No range, sign
     * or decimal check is made.
     */
    public final void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public final String getCurrency() {
        return currency;
    }

    /**
     * The currency is stored as given. Nothing ties it to the amount's format or precision.
     */
    public final void setCurrency(String currency) {
        this.currency = currency;
    }

    public final String getPayTime() {
        return payTime;
    }

    public final void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public final String getBankCode() {
        return bankCode;
    }

    public final void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public final String getCardNo() {
        return cardNo;
    }

    /**
     * The card number and holder are held as plain text, both in this object and in its serialized
     * form.
     */
    public final void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public final String getCardType() {
        return cardType;
    }

    public final void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public final String getCardHolder() {
        return cardHolder;
    }

    public final void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public final String getSignature() {
        return signType;
    }

    public final void setSignature(String signature) {
        this.signType = signature;
    }

    public final String getReturnUrl() {
        return returnUrl;
    }

    public final void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public final String getRemark() {
        return remark;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final String getExtra() {
        return extra;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final String getSignType() {
        return signature;
    }

    public final void setSignType(String signature) {
        this.signature = signature;
    }

    public final String getVersion() {
        return version;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final String getNotifyUrl() {
        return notifyUrl;
    }

    public final void setCharset(String charset) {
        this.charset = charset;
    }

    public final void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

}
