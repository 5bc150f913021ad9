/*
 * Read-only once parsed. When a reply leaves a field out, that field stays null, or 0 for
 * memberType, so check the BaseResp status before using these values.
 */
package com.talnetor.androidutils.resp;

/**
 * Reply to register, login and third-party login. userId is the member's accountNo, used as the
 * chat login with password; Utils.loginOkToSaveInfo stores every field.
 */
public class LoginRespInfo extends BaseResp {
	private String userId;
	/**
	 * A plain String that stays in memory for as long as this object does.
	 */
	private String password;
	private String authCode;
	private String mobileNo;
	private String countryId;
	private String nickname;
	private String headPortraitUrl;
	private String sex;
	/**
	 * An int here, while MyInfoResp keeps memberType as a String.
	 */
	private int memberType;

	public String getUserId() {
		return userId;
	}

	public String getPassword() {
		return password;
	}

	public String getAuthCode() {
		return authCode;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public String getCountryId() {
		return countryId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadPortraitUrl() {
		return headPortraitUrl;
	}

	public String getSex() {
		return sex;
	}

	public int getMemberType() {
		return memberType;
	}
}
