package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:城市查询
 */
@ReqAnnotation(url = "getCityListByProvince.htm", method = RequestMethod.POST)
public class CityListReq {

    // 数据说明：省份编号
    public String provinceCode;

    // 数据说明：语言编号（默认en：英语；cn：中文）
    public String languageCode;

}
