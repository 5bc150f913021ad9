/*
 * Request sent by POST to pay a reservation order, naming the order, a coupon, a payment method
 * and a device type.
 */
package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:预约订单支付
 */
@ReqAnnotation(url = "reservePay.htm", method = RequestMethod.POST)
public class ReservePayReq {

    public ReservePayReq() { 
    }

    /**
     * Argument order is reserveNo, couponNo, payType, deviceType; all four are strings, so a swap
     * still compiles, and payType uses the codes listed on its field.
     */
    public ReservePayReq(String reserveNo,String couponNo,String payType,String deviceType) {

        this.reserveNo = reserveNo;
        this.couponNo = couponNo;
        this.payType = payType;
        this.deviceType = deviceType;
    }

    // 数据说明：预约订单主键
    public String reserveNo;

    // 数据说明：优惠券主键
    public String couponNo;

    // 数据说明：支付方式（1：余额，2：支付宝，3：微信支付）
    public String payType;

    // 数据说明：支付设备（pad，mobile）
    public String deviceType;

}
