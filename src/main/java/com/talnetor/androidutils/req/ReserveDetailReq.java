package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:预约详情
 */
@ReqAnnotation(url = "reserveDetail.htm", method = RequestMethod.POST)
public class ReserveDetailReq {

	// 版本号
	public String versionNo;

	// 数据说明：预约订单主键
	public String reserveNo;

}
