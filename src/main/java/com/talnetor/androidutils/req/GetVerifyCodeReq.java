package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:获取验证码
 */
@ReqAnnotation(url = "getSmsVerify.htm", method = RequestMethod.POST)
public class GetVerifyCodeReq {

	// 手机号码
	public String mobileNo;

	// 验证码类型 1：注册 2:原手机号失效，验证新手机号 3:绑定新手机号
	public int smsType;

	// 国家编号
	public String countryId;

	// 语言编号（默认cn：中文;en:英文）
	public String languageCode;

}
