package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:接受预约
 */
@ReqAnnotation(url = "agreeReserve.htm", method = RequestMethod.POST)
public class AgreeReserveReq {

	// 数据说明：预约订单号
	public String reserveNo;

}
