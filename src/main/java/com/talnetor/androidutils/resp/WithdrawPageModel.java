/*
 * Feeds the withdrawal screen with the bound card's logo, name and number and the balance. Every
 * value, the balance included, stays a server string and is not parsed here.
 */
package com.talnetor.androidutils.resp;

/**
 * The bound card and the balance to withdraw; currencyId "CNY" or another code.
 */
public class WithdrawPageModel extends BaseResp {
	private String bankLogo;
	private String bankName;
	private String bankCardNo;
	private String currencyId;
	private String balance;

	public String getBankLogo() {
		return bankLogo;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankCardNo() {
		return bankCardNo;
	}

	public String getCurrencyId() {
		return currencyId;
	}

	public String getBalance() {
		return balance;
	}
}
