/*
 * Order creation response whose only own field is the reservation number, exposed through a getter
 * and setter.
 */
package com.talnetor.androidutils.resp;

// 订单创建返回类
public class CreateReserveResp extends BaseResp {

	private String reserveNo ;// 预订编号，创建订单唯一标识

	public String getReserveNo() {
		return reserveNo;
	}

	public void setReserveNo(String reserveNo) {
		this.reserveNo = reserveNo;
	}
}
