/*
 * Reward payment page response with an identifier, the accepted payment methods as integer codes
 * and the actual amount as a string.
 */
package com.talnetor.androidutils.resp;

import java.util.ArrayList;

public class RewardPayPageResp extends BaseResp {
	private String serverNo;// ：充值编号
	/**
	 * Boxed Integers in an ArrayList; an element may be null, and unboxing a null element throws.
	 */
	private ArrayList<Integer> payClasses;// ：打赏支付方式
	private String actualAmount;// ：实际充值金额

	public String getServerNo() {
		return serverNo;
	}

	public void setServerNo(String serverNo) {
		this.serverNo = serverNo;
	}

	public ArrayList<Integer> getPayClasses() {
		return payClasses;
	}

	public void setPayClasses(ArrayList<Integer> payClasses) {
		this.payClasses = payClasses;
	}

	public String getActualAmount() {
		return actualAmount;
	}

	public void setActualAmount(String actualAmount) {
		this.actualAmount = actualAmount;
	}

}
