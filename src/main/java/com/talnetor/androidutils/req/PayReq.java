package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:下单接口
 */
@ReqAnnotation(url = "pay.htm", method = RequestMethod.POST)
public class PayReq {

	// 数据说明：充值的订单号
	public String payNo;

	// 数据说明：充值的类型，接口详情参照 “4.1.20充值金额列表” 中返回参数 type；
	public String type;

	// 数据说明：充值的金额，接口详情参照 “4.1.20充值金额列表” 中返回参数 amount；<若type为9999时必传，且大于0>
	public String money;

	// 数据说明：支付方式（1：支付宝，2：微信支付）
	public int payType;

	// 数据说明：设备类型（android：安卓；ios：iOS）
	public String deviceType;

}
