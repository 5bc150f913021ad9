package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:服务_编辑页面
 */
@ReqAnnotation(url = "editServerPage.htm", method = RequestMethod.POST)
public class EditServerPageReq {

	// 数据说明：服务主键
	public String serverNo;

}
