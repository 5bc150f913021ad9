package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:绑定银行卡
 */
@ReqAnnotation(url = "bindingBankCard.htm", method = RequestMethod.POST)
public class BindingBankCardReq {

	// 真实姓名
	public String realName;

	// 银行卡号
	public String bankCardNo;

	// 是否国际卡（1：是，0：否）
	public String isForeign;

	// 币种（仅国际卡必传）
	public String currencyId;

	// SWIFT代码
	public String swiftCode;

	// 银行代码 （如：中国工商银行的代码为ICBC）
	public String bankCode;

	// 省份编号
	public String provinceId;

	// 城市编号
	public String cityId;

	// 验证码
	public String verifyCode;

}
