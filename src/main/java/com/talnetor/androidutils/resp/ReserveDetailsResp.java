/*
 * Read-only reply for one order's detail page, except reserveStatus, whose setter lets a caller
 * change the status shown without reloading. Money values are Strings as sent. Status and type
 * codes are ints, which default to 0 when the reply leaves them out.
 */
package com.talnetor.androidutils.resp;

/**
 * One order as its buyer (memberType 0) or provider sees it; the member fields are the other party.
 * reserveStatus: 0 waiting, 1 accepted, 2 and 6 cancelled, 3 finished, 4 refused, 5 expired. payStatus
 * 0 is unpaid. countdown is the milliseconds left to pay.
 */
public class ReserveDetailsResp extends BaseResp {
	private String mobileNo;
	private String accountNo;
	private String nickname;
	private String headPortraitUrl;
	private String serverNo;
	private String serverBackgroupImage;
	private String startTime;
	private String createTime;
	private String content;
	private int contentType;
	private int voiceSize;
	private int coverType;
	private String actualAmount;
	private String charge;
	private String chargeType;
	private int unitNumber;
	/**
	 * A long count of milliseconds, so 900000 is 15 minutes (900000 / 60000). It is a snapshot
	 * taken from the reply and does not change by itself after parsing.
	 */
	private long countdown;
	private int memberType;
	private int payStatus;
	/**
	 * 0 means waiting and is also the default for a missing field, so a reply without this field
	 * reads as waiting.
	 */
	private int reserveStatus;
	private int commentStatus;

	public String getMobileNo() {
		return mobileNo;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadPortraitUrl() {
		return headPortraitUrl;
	}

	public String getServerNo() {
		return serverNo;
	}

	public String getServerBackgroupImage() {
		return serverBackgroupImage;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}

	public int getContentType() {
		return contentType;
	}

	public int getVoiceSize() {
		return voiceSize;
	}

	public int getCoverType() {
		return coverType;
	}

	public String getActualAmount() {
		return actualAmount;
	}

	public String getCharge() {
		return charge;
	}

	public String getChargeType() {
		return chargeType;
	}

	public int getUnitNumber() {
		return unitNumber;
	}

	public long getCountdown() {
		return countdown;
	}

	public int getMemberType() {
		return memberType;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public int getReserveStatus() {
		return reserveStatus;
	}

	/**
	 * Changes only this object; nothing here sends the change to the server.
	 */
	public void setReserveStatus(int reserveStatus) {
		this.reserveStatus = reserveStatus;
	}

	public int getCommentStatus() {
		return commentStatus;
	}
}
