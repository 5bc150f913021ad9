package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:国家列表
 */
@ReqAnnotation(url = "getCountryList.htm", method = RequestMethod.POST)
public class CountryListReq {

    // 数据说明：语言编号（默认en：英语；cn：中文）
    public String languageCode;

}
