/*
 * Carries order data handed to and from the plugin: order id, remark, merchant name, amount and
 * item list, plus the result fields of a gateway payment-channel query with its list of
 * BankCardInfo channels. Every accessor just stores or returns a reference, and nothing is copied
 * or checked.
 */
package com.welsalia.plugin.model;

import java.util.List;

/**
 * @typename OrderInfo
 * @description 订单信息实体[用于与插件对接时,进行订单数据传递]
 */
public final class OrderInfo {

	private String orderId, remark,merchantName,amount;
	private List items;

	/**
	 * Remark and merchant name are held in each other's fields, but each getter reads the field
	 * its own setter writes, so setRemark("x") followed by getRemark() returns "x". Code that
	 * touches the fields directly must follow this pairing.
	 */
	public final String getRemark() {
		return merchantName;
	}

	public final void setRemark(String remark) {
		this.merchantName = remark;
	}

	public final void setItems(List items) {
		this.items = items;
	}

	public final List getItems() {
		return items;
	}

	/**
	 * @param merchantName
	 *            the merchantName to set
	 */
	public final void setMerchantName(String merchantName) {
		this.remark = merchantName;
	}

	/**
	 * @return the merchantName
	 */
	public final String getMerchantName() {
		return remark;
	}

	public final void setAmount(String amount) {
		this.amount = amount;
	}

	public final String getAmount() {
		return amount;
	}

	public final void setOrderId(String remark) {
		this.orderId = remark;
	}

	public final String getOrderId() {
		return orderId;
	}

	/** 网关支付通道查询的结果 */
	private String isSuccess, errorCode, digitalSign, token;
	private List<BankCardInfo> channelList;

	public final void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	public final void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public final void setDigitalSign(String digitalSign) {
		this.digitalSign = digitalSign;
	}

	public final void setToken(String token) {
		this.token = token;
	}

	public final List<BankCardInfo> getChannelList() {
		return channelList;
	}

	public final void setChannelList(List<BankCardInfo> channelList) {
		this.channelList = channelList;
	}

}
