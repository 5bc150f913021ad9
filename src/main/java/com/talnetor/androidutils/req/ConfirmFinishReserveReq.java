/*
 * Request sent by POST to confirm that a reservation's service is finished, carrying only the
 * reservation order number.
 */
package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:确认已完成服务
 */
@ReqAnnotation(url = "confirmFinishReserve.htm", method = RequestMethod.POST)
public class ConfirmFinishReserveReq {

	public String reserveNo;

}
