/*
 * Request sent by POST to blacklist an account, identified by its account number.
 */
package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:设置黑名单
 */
@ReqAnnotation(url = "setBlacklist.htm", method = RequestMethod.POST)
public class SetBlacklistReq {

	public String toAccountNo;

}
