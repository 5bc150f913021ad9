package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:预约订单-支付页面
 */
@ReqAnnotation(url = "payPage.htm", method = RequestMethod.POST)
public class ReservePayPageReq {

	// 版本号
	public String versionNo;

	// 数据说明：主键
	public String reserveNo;

}
