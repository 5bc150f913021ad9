/*
 * Real-name certification detail response that joins the submitted name, ID number, status and
 * rejection reason with rules for the name input: a length range and a pattern string.
 */
package com.talnetor.androidutils.resp;

public class RealnameCertificationDetailResp extends BaseResp {
	public String name; // ：姓名
	public String idCard;// ：身份证号
	public String realnameStatus; // (0：未认证，1：待认证，2：通过，3：未通过)
	public String cause;// ：未通过原因
	/**
	 * minLeng and maxLeng are ints that default to 0, so a range that was never supplied reads as
	 * 0 to 0.
	 */
	public int minLeng; // : 最小字符
	public int maxLeng; // : 最大字符
	/**
	 * The pattern is kept as text; any matching against the name is done by the caller.
	 */
	public String namePattern;

	public String getNamePattern() {
		return namePattern;
	}

	public void setNamePattern(String namePattern) {
		this.namePattern = namePattern;
	}

	public int getMinLeng() {
		return minLeng;
	}

	public void setMinLeng(int minLeng) {
		this.minLeng = minLeng;
	}

	public int getMaxLeng() {
		return maxLeng;
	}

	public void setMaxLeng(int maxLeng) {
		this.maxLeng = maxLeng;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getRealnameStatus() {
		return realnameStatus;
	}

	public void setRealnameStatus(String realnameStatus) {
		this.realnameStatus = realnameStatus;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

}
