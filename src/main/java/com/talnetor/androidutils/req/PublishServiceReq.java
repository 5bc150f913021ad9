package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/** 发布服务 */
@ReqAnnotation(url = "publishServer.htm", method = RequestMethod.POST)
public class PublishServiceReq {
	/** 内容类型 1：文字、2:声、3:文+声、4:（音）视频（暂未使用） */
	public String contentType;
	/** 服务说明 */
	public String content;
	/** 声音描述 */
	public int voiceSize;
	/** 视频描述 */
	public int videoSize;
	/** 媒体封面 1：声音、2:视频 */
	public String coverType;
	/** 打赏金额 */
	public String amount;
	/** 服务单位 */
	public String unit;
}
