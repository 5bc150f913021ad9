package com.welsalia.plugin.model;

import java.io.Serializable;

/**
 * @typename BankCardInfo
 * @description 银行卡实体
 * */
public final class BankCardInfo implements Serializable{

	/**
	 * There is no declared serialVersionUID, so the JVM computes one from the class shape. Adding,
	 * removing or retyping a field makes earlier serialized instances fail to read with
	 * InvalidClassException.
	 */
	private String holderName, cardNo, idType, idNo, cardType;

	/**
	 * @param cardNo the cardNo to set
	 */
	public final void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	/**
	 * @return the cardNo
	 */
	public final String getCardNo() {
		return cardNo;
	}

	/**
	 * @param holderName the holderName to set
	 */
	public final void setHolderName(String holderName) {
		this.holderName = holderName;
	}

	/**
	 * @return the holderName
	 */
	public final String getHolderName() {
		return holderName;
	}

	/**
	 * @param idNo the idNo to set
	 */
	public final void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	/**
	 * @return the idNo
	 */
	public final String getIdNo() {
		return idNo;
	}

	/**
	 * @param cardType the idType to set
	 */
	public final void setIdType(String cardType) {
		this.idType = cardType;
	}

	/**
	 * @return the idType
	 */
	public final String getCardType() {
		return idType;
	}

	/**
	 * @param idType the cardType to set
	 */
	public final void setCardType(String idType) {
		this.cardType = idType;
	}

}
