package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:验证码登陆
 */
@ReqAnnotation(url = "verifyCodeLogin.htm", method = RequestMethod.POST)
public class LoginReq {

	//手机号码
	public String accountNo;

	//验证码
	public String verifyCode;

	 //版本号
	public String versionNo;

	 //语言编码
	public String languageCode;

	 //设备编码（推送码）
	public String clientId;

	 //系统类型 android ios
	public String systemType;

	 //系统版本
	public String systemVersion;

	 //国家编号
	public String countryId;

}
