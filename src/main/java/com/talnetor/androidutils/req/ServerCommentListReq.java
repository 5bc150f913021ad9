package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:用户评论
 */
@ReqAnnotation(url = "serverCommentList.htm", method = RequestMethod.POST)
public class ServerCommentListReq {

	// 数据说明：服务主键
	public String serverNo;

	// 版本号
	public String versionNo;

	// 数据说明：页码数
	public int page;

	// 数据说明：页大小（默认每页10条记录）
	public int limit;

}
