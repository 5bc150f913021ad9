/*
 * Adds the merchant code, order id and order amount to the common response fields. Each is a plain
 * string with only a setter, and OrderResponse extends this class further.
 */
package com.welsalia.plugin.model;

/**
 * 网关的预处理响应
 */
public class PrepayResponse extends SimpleResponse {

    private String merchantCode, orderId, orderAmount;

    public final void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public final void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public final void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }
}
