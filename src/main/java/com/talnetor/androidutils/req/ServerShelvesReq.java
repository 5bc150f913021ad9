package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:调频-下架/调频-上架
 */
@ReqAnnotation(url = "serverShelves.htm", method = RequestMethod.POST)
public class ServerShelvesReq {

	// 数据说明：服务主键
	public String serverNo;

	// 开启状态（0：关闭，1：开启）
	public String startStatus;
}
