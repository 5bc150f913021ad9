package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:省份/州列表
 */
@ReqAnnotation(url = "getProvinceListByCountry.htm", method = RequestMethod.POST)
public class ProvinceListReq {

	// 数据说明：国家编号
	public String countryCode;

	// 数据说明：语言编号（默认en：英语；cn：中文）
	public String languageCode;

}
