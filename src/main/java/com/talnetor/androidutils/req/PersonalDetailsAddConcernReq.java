/*
 * Request sent by POST to follow another account; the followed account number is a public field
 * that also has a getter and setter.
 */
package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:关注该用户
 */
@ReqAnnotation(url = "addConcern.htm", method = RequestMethod.POST)
public class PersonalDetailsAddConcernReq {

	/**
	 * Sets the account to follow; the no-argument form leaves it null.
	 */
	public PersonalDetailsAddConcernReq(String beConcernAccountNo) {
		this.beConcernAccountNo = beConcernAccountNo;
	}

	public PersonalDetailsAddConcernReq() {

	}

	public String getBeConcernAccountNo() {
		return beConcernAccountNo;
	}

	public void setBeConcernAccountNo(String beConcernAccountNo) {
		this.beConcernAccountNo = beConcernAccountNo;
	}

	// 被关注帐号
	public String beConcernAccountNo;

}
