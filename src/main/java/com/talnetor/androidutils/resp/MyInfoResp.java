/*
 * Read-only reply for the summary tab. balance stays the String the server sent, and the two
 * counts are ints that default to 0 when the reply leaves them out.
 */
package com.talnetor.androidutils.resp;

/**
 * Summary for the "my" tab. memberType "0" is a customer, anything else a provider.
 */
public class MyInfoResp extends BaseResp {
	private String headPortrait;
	private String nickname;
	private String sex;
	private String balance;
	private int noReadMessageCount;
	/**
	 * A String here, while LoginRespInfo keeps memberType as an int.
	 */
	private String memberType;
	private int processingCount;

	public String getHeadPortrait() {
		return headPortrait;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getBalance() {
		return balance;
	}

	public int getNoReadMessageCount() {
		return noReadMessageCount;
	}

	public String getMemberType() {
		return memberType;
	}

	public int getProcessingCount() {
		return processingCount;
	}
}
