/*
 * Holds one payment channel from a gateway trade response as plain string fields that the class
 * itself only sets and never reads, so any reading happens through code outside it.
 */
package com.welsalia.plugin.model;

/**
 * 网关交易响应中的支付通道 paychannel
 */
public final class PayChannel {

    private String id, bankCode, name, channelCode, cardType;

    public final void setId(String id) {
        this.id = id;
    }

    public final void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public final void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
