package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

// 第三方账号登录
@ReqAnnotation(method = RequestMethod.POST, url = "thirdAccountLogin.htm")
public class ThirdAccountLoginReq {

    /**
     * type and systemType are numeric codes carried as strings, such as "1" for WeChat or Android.
     */
    public String type;// ：1.微信 2.QQ 3.新浪微博
    public String thirdAccountNo;// ：第三方账号标识
    public String token;// ：token
    public String systemType;// ：1.安卓 2.ios
    public String systemVersion;// ：操作系统版本
    public String versionNo;// ：版本号
    public String clientId;// ：终端标识
}
