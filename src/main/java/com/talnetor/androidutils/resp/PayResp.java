/*
 * Read-only reply that carries a signed payment order. Every value is a String kept as the server
 * sent it, so it reaches the plugin request exactly as received. ReservePayModel reuses these
 * fields unchanged.
 */
package com.talnetor.androidutils.resp;

/**
 * A payment order for the payment plugin; the caller wraps these fields in the plugin's XML.
 */
public class PayResp extends BaseResp {
	/**
	 * Passed on as received; nothing here computes or checks it.
	 */
	private String sign;
	private String merchantNo;
	private String notifyUrl;
	private String interfaceVersion;
	private String signType;
	private String orderNo;
	private String orderTime;
	private String orderMoney;
	private String productName;
	private String redoFlag;
	private String productDesc;
	private String payType;

	public String getSign() {
		return sign;
	}

	public String getMerchantNo() {
		return merchantNo;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public String getInterfaceVersion() {
		return interfaceVersion;
	}

	public String getSignType() {
		return signType;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getOrderMoney() {
		return orderMoney;
	}

	public String getProductName() {
		return productName;
	}

	public String getRedoFlag() {
		return redoFlag;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public String getPayType() {
		return payType;
	}
}
