/*
 * Transfer request posted to its annotated endpoint with a verification code and an amount, the
 * amount carried as a string.
 */
package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

@ReqAnnotation(method = RequestMethod.POST, url = "transfer.htm")
public class TransferReq {

    public String verifyCode;// ：验证码
    public String transferMoney;// ：转账金额
}
