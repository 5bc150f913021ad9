/*
 * Invitation reward response with public string fields for the invite count, the cashback total
 * and the record link, plus the user's avatar and nickname, each also exposed through a getter and
 * setter.
 */
package com.talnetor.androidutils.resp;

public class InvitePrizeInfoResp extends BaseResp {
	/**
	 * The count is held as a string, so any numeric use needs parsing by the caller; an empty or
	 * null value passes through unchanged.
	 */
	public String inviteNumber;
	public String cashbackAmount; // ：累计提现金额
	public String cashbackRecord;// ：提现记录链接
	public String headPortraitUrl;// 用户头像
	public String nickname;// 昵称

	public String getInviteNumber() {
		return inviteNumber;
	}

	public void setInviteNumber(String inviteNumber) {
		this.inviteNumber = inviteNumber;
	}

	public String getCashbackAmount() {
		return cashbackAmount;
	}

	public void setCashbackAmount(String cashbackAmount) {
		this.cashbackAmount = cashbackAmount;
	}

	public String getCashbackRecord() {
		return cashbackRecord;
	}

	public void setCashbackRecord(String cashbackRecord) {
		this.cashbackRecord = cashbackRecord;
	}

	public String getHeadPortraitUrl() {
		return headPortraitUrl;
	}

	public void setHeadPortraitUrl(String headPortraitUrl) {
		this.headPortraitUrl = headPortraitUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
