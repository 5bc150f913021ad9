package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

/**
 * @Description:下单
 */
@ReqAnnotation(url = "rewardPayPage.htm", method = RequestMethod.POST)
public class RewardPayPageReq {

    // 数据说明：服务主键
    public String serverNo;

    // 数据说明：打赏金额
    public String money;

}
