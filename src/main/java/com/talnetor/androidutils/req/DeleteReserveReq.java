/*
 * Request sent by POST to delete a reservation order, identified by its primary key.
 */
package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:删除预约列表
 */
@ReqAnnotation(url = "deleteReserve.htm", method = RequestMethod.POST)
public class DeleteReserveReq {

	/**
	 * This is the only constructor declared, so there is no no-argument form and every instance
	 * needs a key.
	 */
	public DeleteReserveReq(String reserveNo) {
		this.reserveNo = reserveNo;
	}

	// 数据说明：预约订单主键
	public String reserveNo;

}
