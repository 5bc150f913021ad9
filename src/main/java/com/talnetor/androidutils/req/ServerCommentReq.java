package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:评论
 */
@ReqAnnotation(url = "serverComment.htm", method = RequestMethod.POST)
public class ServerCommentReq {

	// 数据说明：级别（1：非常满意，2 ：比较满意，3：满意，4：不满意，5：一般）
	public String level;

	// 数据说明：评论内容（1-5000字，必传）
	public String content;

	// 数据说明：是否匿名（1：是，0：否）
	public String anonymityStatus;

	// 数据说明：预约订单号
	public String reserveNo;

}
