/*
 * Request sent by POST to submit customer advice: an advice type, the text content and optional
 * photo addresses joined by half-width commas.
 */
package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

@ReqAnnotation(url = "customerAdvice.htm", method = RequestMethod.POST)
public class CustomerAdviceReq {
	/** 建议类型 */
	public String adviceType;
	/** 建议内容 */
	public String content;
	/** 图片地址（如果有图片要上传，多张图片用半角逗号 "," 隔开） */
	public String photos;
}
