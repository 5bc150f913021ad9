/*
 * Holds one payment request as strings, in two groups of fields: card-payment fields such as bank
 * code, card data and signature, and merchant request fields such as merchant code, order time and
 * product data. Setters store values unchecked, so amounts and times keep whatever text was set.
 * toMap gathers the merchant request fields, together with the order number and notify URL from
 * the first group, into a map sorted by parameter name.
 */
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
     * orderNo belongs to both groups: toMap emits it as order_no, so the same value is sent
     * alongside the merchant fields.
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

    public final void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public final String getCurrency() {
        return currency;
    }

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

    /**
     * Signature and sign type are held in each other's fields, yet each getter reads the field its
     * own setter writes, so values round-trip through the matching pair.
     */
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

    /**
     * notifyUrl is emitted by toMap as notify_url, while returnUrl stays out of the map.
     */
    public final void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    /** 商户号、接口版本、签名、订单时间、订单金额、商品信息等商家请求字段 */
    private String merchantCode, interfaceVersion, sign, orderTime, orderAmount, productName, redoFlag,
            productCode, productNum, productDesc, extraReturnParam, extendParam, ordersInfo, payType;

    public final String getMerchantCode() {
        return merchantCode;
    }

    public final void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public final String getInterfaceVersion() {
        return interfaceVersion;
    }

    public final void setInterfaceVersion(String interfaceVersion) {
        this.interfaceVersion = interfaceVersion;
    }

    public final String getSign() {
        return sign;
    }

    /**
     * sign is not among toMap's parameters, so setting it never changes the map that toMap builds.
     */
    public final void setSign(String sign) {
        this.sign = sign;
    }

    public final String getOrderTime() {
        return orderTime;
    }

    public final void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public final String getOrderAmount() {
        return orderAmount;
    }

    /**
     * Stored as given, so "10" and "10.00" produce different order_amount entries in toMap and
     * therefore different parameter strings.
     */
    public final void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public final String getProductName() {
        return productName;
    }

    public final void setProductName(String productName) {
        this.productName = productName;
    }

    public final String getRedoFlag() {
        return redoFlag;
    }

    public final void setRedoFlag(String redoFlag) {
        this.redoFlag = redoFlag;
    }

    public final String getProductCode() {
        return productCode;
    }

    public final void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public final String getProductNum() {
        return productNum;
    }

    public final void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public final String getProductDesc() {
        return productDesc;
    }

    public final void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public final String getExtraReturnParam() {
        return extraReturnParam;
    }

    public final void setExtraReturnParam(String extraReturnParam) {
        this.extraReturnParam = extraReturnParam;
    }

    public final String getExtendParam() {
        return extendParam;
    }

    /**
     * Emitted as extend_param, which sorts first among the listed names because "extend" precedes
     * "extra" at the fourth letter.
     */
    public final void setExtendParam(String extendParam) {
        this.extendParam = extendParam;
    }

    public final String getOrdersInfo() {
        return ordersInfo;
    }

    /**
     * Emitted as orders_info, which the TreeMap places after order_time because '_' sorts before
     * 's'.
     */
    public final void setOrdersInfo(String ordersInfo) {
        this.ordersInfo = ordersInfo;
    }

    public final String getPayType() {
        return payType;
    }

    public final void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * 参与签名的参数，按参数名排序（签名与网关都按此顺序拼接）；未设置的参数不放入
     */
    public final java.util.Map<String, String> toMap() {
        // A TreeMap orders keys by natural String order, so iteration follows parameter names
        // alphabetically whatever order they are listed in below. For example, merchant_code,
        // order_no and order_amount come out as merchant_code, order_amount, order_no.
        java.util.Map<String, String> map = new java.util.TreeMap<String, String>();
        // Each row pairs a wire parameter name with its field. The array is rebuilt on every call,
        // so it reflects field values at the moment toMap runs, and a later setter call needs
        // another toMap call.
        String[][] params = { { "merchant_code", merchantCode }, { "notify_url", notifyUrl },
                { "interface_version", interfaceVersion }, { "order_no", orderNo }, { "order_time", orderTime },
                { "order_amount", orderAmount }, { "product_name", productName }, { "redo_flag", redoFlag },
                { "product_code", productCode }, { "product_num", productNum }, { "product_desc", productDesc },
                { "extra_return_param", extraReturnParam }, { "orders_info", ordersInfo },
                { "extend_param", extendParam }, { "pay_type", payType } };
        for (String[] param : params) {
            // Only null is skipped. An empty string is still put into the map, so set a field to
            // null rather than "" to leave that parameter out.
            if (param[1] != null) {
                map.put(param[0], param[1]);
            }
        }
        // A new map is built on every call, so changing it does not affect this request.
        return map;
    }

}
