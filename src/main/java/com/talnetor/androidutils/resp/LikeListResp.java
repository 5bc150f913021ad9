/*
 * Response carrying a list of member info entries over BaseResp; the getter returns the stored
 * reference, so changes made through it affect this response.
 */
package com.talnetor.androidutils.resp;

import com.talnetor.androidutils.bean.MemberInfoBean;

import java.util.ArrayList;

public class LikeListResp extends BaseResp {
	private ArrayList<MemberInfoBean> memberInfoList;

	public ArrayList<MemberInfoBean> getMemberInfoList() {
		return memberInfoList;
	}

	public void setMemberInfoList(ArrayList<MemberInfoBean> memberInfoList) {
		this.memberInfoList = memberInfoList;
	}

}
