/*
 * Extends the prepay response with an order number and a date, both plain strings that this class
 * only sets.
 */
package com.welsalia.plugin.model;

/**
 * 网关的交易结果响应
 */
public final class OrderResponse extends PrepayResponse {

    private String orderNo, date;

    public final void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public final void setDate(String date) {
        this.date = date;
    }
}
