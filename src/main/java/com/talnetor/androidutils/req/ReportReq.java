/*
 * Request sent by POST to report another account, named by its account number.
 */
package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:举报
 */
@ReqAnnotation(url = "report.htm", method = RequestMethod.POST)
public class ReportReq {

	public String toAccountNo;

}
