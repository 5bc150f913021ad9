/*
 * Result of adding a follow, returning the updated follow and fan totals and the follow status,
 * all as ints.
 */
package com.talnetor.androidutils.resp;

//添加关注返回类
public class PersonalDetailsAddConcernResp extends BaseResp {
	private int concernCount; // : 关注总数
	private int fansCount;// : 粉丝总数
	/**
	 * Ints default to 0 when absent, which reads the same as the not-followed status.
	 */
	private int concernStatus;// : 关注状态 0未关注1已关注

	public int getConcernCount() {
		return concernCount;
	}

	public void setConcernCount(int concernCount) {
		this.concernCount = concernCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public int getConcernStatus() {
		return concernStatus;
	}

	public void setConcernStatus(int concernStatus) {
		this.concernStatus = concernStatus;
	}
}
