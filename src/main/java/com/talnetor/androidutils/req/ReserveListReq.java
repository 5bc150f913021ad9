package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:预约管理
 */
@ReqAnnotation(url = "v1/reserveList.htm", method = RequestMethod.POST)
public class ReserveListReq {

	/** 预约状态（ 1：待接受、2:申请退款中、3:待付款、4:服务中、5:待评价、6:已评价、 7:拒绝预约、8:同意退款、9:已取消） */
	public String reserveStatus;
	/** 页码数 （不传默认为1） */
	public int page;
	/** 页大小（不传默认为10） */
	public int limit;
	/** 会员类型 0:粉丝 1:服务 */
	public int memberType;
}
