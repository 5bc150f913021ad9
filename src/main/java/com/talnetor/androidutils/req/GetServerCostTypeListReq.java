package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:获取打赏列表/服务单位列表
 */
@ReqAnnotation(url = "getServerCostTypeList.htm", method = RequestMethod.POST)
public class GetServerCostTypeListReq {

	// 数据说明：标签类型 1：服务单位、2：标签类型
	public String type;

}
