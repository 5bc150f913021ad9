/*
 * Holds one gateway trade record as plain strings: trade and refund data, the paying bank account
 * with the holder's identity and address, and the payment parameters unpacked from the gateway's
 * returnInfo, both as numbered positional slots and as named fields. PersonProfile wraps the
 * record it holds in a PayInfo when its payment info is read. Every setter stores the given
 * reference unchecked, and every field starts as null, so a getter returns null for anything the
 * parser did not fill.
 */
package com.welsalia.plugin.model;

public final class TradeDetail {

    /** 交易单号 */
    private String tradeNo;
    /** 交易名称 */
    private String tradeName;
    /** 交易时间 */
    private String tradeTime;
    /** 交易方式 */
    private String payType;

    /**
     * Payment status is kept as raw gateway text. No set of allowed values is defined here, so
     * null, empty or unknown codes are all accepted.
     */
    private String payStatus;
    /** 退款单号 */
    private String refundNo;

    /**
     * Kept as text, so the amount keeps its source format. "5" and "5.00" stay distinct, and any
     * arithmetic needs explicit parsing by the reader.
     */
    private String refundAmount;

    /**
     * Refund time is not parsed, so its format is whatever the source string used.
     */
    private String refundTime;

    private String refundStatus;
    /** 银行名称 */
    private String bankName;
    /** 银行卡号 */
    private String bankAccount;

    /**
     * The name on bankAccount is stored separately, so nothing keeps it consistent with the card
     * number.
     */
    private String accountName;

    /**
     * idType says how to read idNo. The two are set independently and can fall out of step if only
     * one is updated.
     */
    private String idType;

    private String idNo;
    /** 所在省 */
    private String province;
    /** 所在市 */
    private String city;
    /** 所在地区 */
    private String district;
    /** 所在街道 */
    private String street;
    /** 邮编 */
    private String postCode;
    /** 联系电话 */
    private String phoneNo;
    /** 电子邮箱 */
    private String email;

    /** 获取交易号 */
    public final String getTradeNo() {
        // Returns the trade number as set. It is separate from outTradeNo, which is filled on its
        // own.
        return tradeNo;
    }

    /** 设置交易号 */
    public final void setTradeNo(String tradeNo) {
        // Overwrites unconditionally, and passing null clears the value.
        this.tradeNo = tradeNo;
    }

    /** 获取交易名称 */
    public final String getTradeName() {
        return tradeName;
    }

    /** 设置交易名称 */
    public final void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    /** 获取交易时间 */
    public final String getTradeTime() {
        return tradeTime;
    }

    /** 设置交易时间 */
    public final void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    /** 获取交易方式 */
    public final String getPayType() {
        return payType;
    }

    /** 设置 交易方式 */
    public final void setPayType(String payType) {
        this.payType = payType;
    }

    public final String getPayStatus() {
        return payStatus;
    }

    public final void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    /** 获取退款单号 */
    public final String getRefundNo() {
        return refundNo;
    }

    /** 设置退款单号*/
    public final void setRefundNo(String refundNo) {
        this.refundNo = refundNo;
    }

    /** 获取退款金额 */
    public final String getRefundAmount() {
        return refundAmount;
    }

    /** 设置退款金额*/
    public final void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    /** 获取退款时间 */
    public final String getRefundTime() {
        return refundTime;
    }

    /** 设置退款时间 */
    public final void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    /**
     * 获取退款状态
     */
    public final String getRefundStatus() {
        return refundStatus;
    }

    /**
     * 设置退款状态
     *
     * @param refundStatus
     */
    public final void setRefundStatus(String refundStatus) {
        // Stored apart from payStatus, so setting one never changes the other.
        this.refundStatus = refundStatus;
    }

    /** 获取银行名称*/
    public final String getBankName() {
        return bankName;
    }

    /** 设置银行名称*/
    public final void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /** 获取卡号 */
    public final String getBankAccount() {
        return bankAccount;
    }

    /** 设置卡号*/
    public final void setBankAccount(String bankAccount) {
        // Stored as given, including any spaces or masking. No length or digit check is made.
        this.bankAccount = bankAccount;
    }

    /** 获取户名*/
    public final String getAccountName() {
        return accountName;
    }

    /** 设置户名 */
    public final void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /** 获取证件类型*/
    public final String getIdType() {
        return idType;
    }

    /** 设置id类型*/
    public final void setIdType(String idType) {
        // Setting a new idType does not clear idNo, so update both together when the document
        // changes.
        this.idType = idType;
    }

    /** 获取证件号码*/
    public final String getIdNo() {
        return idNo;
    }

    /** 设置证件号码 */
    public final void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    /** 获取省 */
    public final String getProvince() {
        return province;
    }

    /** 设置省 */
    public final void setProvince(String province) {
        // Province, city, district and street are independent strings, and no combined address is
        // built here.
        this.province = province;
    }

    /** 获取地区 */
    public final String getDistrict() {
        return district;
    }

    /** 设置市 */
    public final void setCity(String city) {
        this.city = city;
    }

    /** 获取街道 */
    public final String getStreet() {
        return street;
    }

    /** 设置地区  */
    public final void setDistrict(String district) {
        this.district = district;
    }

    /** 获取邮编 */
    public final String getPostCode() {
        return postCode;
    }

    /** 设置街道*/
    public final void setStreet(String street) {
        this.street = street;
    }

    /** 获取电话*/
    public final String getPhoneNo() {
        return phoneNo;
    }

    /** 设置邮编 */
    public final void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    /** 获取邮箱 */
    public final String getEmail() {
        return email;
    }

    /** 设置电话 */
    public final void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    /** 设置邮箱 */
    public final void setEmail(String email) {
        this.email = email;
    }

    /*
     * 网关 returnInfo 按位置解出的支付参数：微信七项依次为 appid、partnerid、prepayid、noncestr、
     * timestamp、package、sign；签名订单各项见 XmlResponseParser.buildAlipayParams
     */
    private String firstTagValue, secondTagValue, thirdTagValue, fourthTagValue, fifthTagValue, sixthTagValue,
            seventhTagValue, itBPay, body, inputCharset, subject, totalFee, outTradeNo, service,
            notifyUrl, partner, sellerId, paymentType, twelfthTagValue, thirteenthTagValue, payParams;

    /**
     * Positional slots carry whatever value sat at that index of returnInfo. What a slot means
     * therefore depends on which payment kind the parser handled.
     */
    public final String getFirstTagValue() {
        return firstTagValue;
    }

    /**
     * Each positional setter overwrites only its own slot, so a partly filled object keeps nulls
     * in the unfilled slots.
     */
    public final void setFirstTagValue(String firstTagValue) {
        this.firstTagValue = firstTagValue;
    }

    public final String getSecondTagValue() {
        return secondTagValue;
    }

    public final void setSecondTagValue(String secondTagValue) {
        this.secondTagValue = secondTagValue;
    }

    public final String getThirdTagValue() {
        return thirdTagValue;
    }

    public final void setThirdTagValue(String thirdTagValue) {
        this.thirdTagValue = thirdTagValue;
    }

    public final String getFourthTagValue() {
        return fourthTagValue;
    }

    public final void setFourthTagValue(String fourthTagValue) {
        this.fourthTagValue = fourthTagValue;
    }

    public final String getFifthTagValue() {
        return fifthTagValue;
    }

    public final void setFifthTagValue(String fifthTagValue) {
        this.fifthTagValue = fifthTagValue;
    }

    public final String getSixthTagValue() {
        return sixthTagValue;
    }

    public final void setSixthTagValue(String sixthTagValue) {
        this.sixthTagValue = sixthTagValue;
    }

    public final String getSeventhTagValue() {
        return seventhTagValue;
    }

    public final void setSeventhTagValue(String seventhTagValue) {
        this.seventhTagValue = seventhTagValue;
    }

    /**
     * The named fields from itBPay to paymentType are separate from the numbered slots, so filling
     * one set does not touch the other.
     */
    public final String getItBPay() {
        return itBPay;
    }

    public final void setItBPay(String itBPay) {
        this.itBPay = itBPay;
    }

    public final String getBody() {
        return body;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final String getInputCharset() {
        return inputCharset;
    }

    /**
     * The charset is kept as a name only. No Charset lookup is done, so an unknown name is
     * accepted.
     */
    public final void setInputCharset(String inputCharset) {
        this.inputCharset = inputCharset;
    }

    public final String getSubject() {
        return subject;
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Total fee is kept as text. Like the refund amount, its decimal format comes straight from
     * the source.
     */
    public final String getTotalFee() {
        return totalFee;
    }

    public final void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public final String getOutTradeNo() {
        return outTradeNo;
    }

    public final void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public final String getService() {
        return service;
    }

    public final void setService(String service) {
        this.service = service;
    }

    /**
     * This notifyUrl is the one carried inside the payment parameters and is independent of
     * PayRequest's notifyUrl.
     */
    public final String getNotifyUrl() {
        return notifyUrl;
    }

    public final void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public final String getPartner() {
        return partner;
    }

    public final void setPartner(String partner) {
        this.partner = partner;
    }

    public final String getSellerId() {
        return sellerId;
    }

    public final void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public final String getPaymentType() {
        return paymentType;
    }

    public final void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * twelfthTagValue and thirteenthTagValue continue the positional scheme past the seven slots
     * listed in the block comment.
     */
    public final String getTwelfthTagValue() {
        return twelfthTagValue;
    }

    public final void setTwelfthTagValue(String twelfthTagValue) {
        this.twelfthTagValue = twelfthTagValue;
    }

    public final void setThirteenthTagValue(String thirteenthTagValue) {
        this.thirteenthTagValue = thirteenthTagValue;
    }

    /**
     * payParams is a single string stored as given. Nothing here splits, decodes or checks it.
     */
    public final String getPayParams() {
        return payParams;
    }

    public final void setPayParams(String payParams) {
        this.payParams = payParams;
    }
}
