package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:删除服务
 */
@ReqAnnotation(url = "deleteServer.htm", method = RequestMethod.POST)
public class DeleteServerReq {

	// 数据说明：服务主键
	public String serverNo;

}
