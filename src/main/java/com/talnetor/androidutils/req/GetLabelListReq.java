package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:标签列表（类型标签/技能标签）
 */
@ReqAnnotation(url = "getLabelList_1.htm", method = RequestMethod.POST)
public class GetLabelListReq {

	// 数据说明：标签类型 1：技能标签、2：类型标签
	public String type;

}
