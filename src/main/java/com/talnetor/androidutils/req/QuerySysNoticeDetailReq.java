/*
 * Request sent by POST to fetch one system notice by its key, created either empty or with the
 * key.
 */
package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:查询指定系统通知公告
 */
@ReqAnnotation(url = "querySysNoticeDetail.htm", method = RequestMethod.POST)
public class QuerySysNoticeDetailReq {

	/**
	 * Leaves noticeNo null until it is assigned directly.
	 */
	public QuerySysNoticeDetailReq() {

	}

	public QuerySysNoticeDetailReq(String noticeNo) {
		this.noticeNo = noticeNo;
	}

	// 数据说明：公告主键
	public String noticeNo;

}
