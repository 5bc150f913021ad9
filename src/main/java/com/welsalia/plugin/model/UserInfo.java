package com.welsalia.plugin.model;

import java.io.Serializable;

/**
 * @typename UserInfo
 * @description 用户信息实体
 */
public final class UserInfo implements Serializable {

	/**
	 * There is no declared serialVersionUID, so the JVM-computed one changes with the fields.
	 * Instances stored or sent before a change then fail to deserialize with
	 * InvalidClassException.
	 */
	private String userName, userCode, userPhone, userEmail, userAddress;

	/**
	 * @param userName
	 *            the userName to set
	 */
	public final void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return the userName
	 */
	public final String getUserName() {
		return userName;
	}

	/**
	 * @param userCode
	 *            the userCode to set
	 */
	public final void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	/**
	 * @return the userCode
	 */
	public final String getUserCode() {
		return userCode;
	}

	/**
	 * @param userPhone
	 *            the userPhone to set
	 */
	public final void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	/**
	 * @return the userPhone
	 */
	public final String getUserPhone() {
		return userPhone;
	}

	/**
	 * @param userEmail
	 *            the userEmail to set
	 */
	public final void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	/**
	 * @return the userEmail
	 */
	public final String getUserEmail() {
		return userEmail;
	}

	/**
	 * @param userAddress
	 *            the userAddress to set
	 */
	public final void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	/**
	 * @return the userAddress
	 */
	public final String getUserAddress() {
		return userAddress;
	}

	/** 网关银行卡列表 bank 的各项 */
	private String bankCode, bankName, actId, cardType, bindId;

	public final void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public final void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public final void setActId(String actId) {
		this.actId = actId;
	}

	public final void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public final void setBindId(String bindId) {
		this.bindId = bindId;
	}

}
