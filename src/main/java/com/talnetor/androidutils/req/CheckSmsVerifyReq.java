package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:核实验证码(修改手机前验证)
 */
@ReqAnnotation(url = "checkSmsVerify.htm", method = RequestMethod.POST)
public class CheckSmsVerifyReq {

	// 验证码
	public String verifyCode;

	// 手机号码
	public String mobileNo;

	// 验证码类型 1：验证原手机号 2:原手机号失效，验证新手机号 3:绑定新手机号
	public int smsType;

	// 国家编号
	public String countryId;

}
