/*
 * Query for one page of notifications of one type. The annotation fixes the endpoint and the
 * method, and the three public fields carry the query.
 */
package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:消息通知列表
 */
@ReqAnnotation(url = "notifyList.htm", method = RequestMethod.POST)
public class MessageNotifyListReq {

	public MessageNotifyListReq(String type, int page, int limit) {
		this.type = type;
		this.page = page;
		this.limit = limit;
	}

	// 通知类型 0：订单进度 1：优惠券 2：系统通知 3：动态
	public String type;

	public int page;

	public int limit;

}
