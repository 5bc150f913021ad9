package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:获取校验码(实名认证用)
 */
@ReqAnnotation(url = "getAuthSmsVerify.htm", method = RequestMethod.POST)
public class GetAuthSmsVerifyReq {

	// 手机号码
	public String mobileNo;

	// 验证码类型 4：实名认证 5：修改真实姓名
	public int smsType;

	// 国家编号
	public String countryId;

}
