package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:银行卡详情
 */
@ReqAnnotation(url = "bankCardDetail.htm", method = RequestMethod.POST)
public class BankCardDetailReq {

	// 数据说明：银行卡主键
	public String bankCardNo;

}
