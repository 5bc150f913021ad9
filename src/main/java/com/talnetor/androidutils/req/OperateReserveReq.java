package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:预约订单操作
 */
@ReqAnnotation(url = "operateReserve.htm", method = RequestMethod.POST)
public class OperateReserveReq {

	// 数据说明：预约订单号
	public String reserveNo;

	// 操作类型 1:申请退款、2:取消退款、3:退款金额变更、4:申请延时、5:同意延时、6:确认结束
	public String type;

	// 数据说明：原因
	public String cause;

}
