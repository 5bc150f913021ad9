/*
 * Reply with the details of one bound bank card, read-only after parsing. It gets its status and
 * remark from BaseResp.
 */
package com.talnetor.androidutils.resp;

/**
 * isForeign is "0" for a card held abroad.
 */
public class BankCardDetailModel extends BaseResp {
	/**
	 * A String flag, so compare it with equals("0") and not with ==.
	 */
	private String isForeign;
	private String swiftCode;
	private String provinceName;
	private String cityName;
	private String bankName;
	private String bankCardNo;
	private String realName;

	public String getIsForeign() {
		return isForeign;
	}

	public String getSwiftCode() {
		return swiftCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankCardNo() {
		return bankCardNo;
	}

	public String getRealName() {
		return realName;
	}
}
