package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:实名认证
 */
@ReqAnnotation(url = "realnameCertification.htm", method = RequestMethod.POST)
public class RealnameCertificationReq {

	// 真实姓名
	public String name;

	// 身份证号
	public String idCard;

}
