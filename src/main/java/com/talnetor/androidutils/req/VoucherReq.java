/*
 * Paged coupon list request; the type string selects the coupon state, while page and limit are
 * ints that default to 0.
 */
package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

// 获取优惠券列表
@ReqAnnotation(method = RequestMethod.POST, url = "cashCouponList.htm")
public class VoucherReq {

    public String type; // ：1：未失效 2：已使用 3：已失效
    public int page;// ：页码
    public int limit;// ：每页个数
}
