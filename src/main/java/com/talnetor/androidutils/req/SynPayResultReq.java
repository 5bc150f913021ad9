/*
 * Request that posts one reservation payment identifier to sync its payment result; the field
 * stays null until set.
 */
package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

// 同步支付结果
@ReqAnnotation(method = RequestMethod.POST, url = "synPayResult.htm")
public class SynPayResultReq {

    public String reserveNo;// 预订支付标识
}
