/*
 * Request sent by POST for member info, built either empty or with the member id.
 */
package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:获取会员信息
 */
@ReqAnnotation(url = "getMemberInfo.htm", method = RequestMethod.POST)
public class MemberInfoReq {

	public String memberId;

	/**
	 * Leaves memberId null, for callers that assign the field afterwards.
	 */
	public MemberInfoReq() {

	}

	public MemberInfoReq(String memberId) {
		this.memberId = memberId;
	}
}
