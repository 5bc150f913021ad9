package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

// 第三方账号注册
@ReqAnnotation(method = RequestMethod.POST, url = "thirdAccountRegister.htm")
public class ThirdAccountRegisterReq {

    /**
     * Same first seven fields as ThirdAccountLoginReq.
     */
    public String type;// ：1.微信 2.QQ 3.新浪微博
    public String thirdAccountNo;// ：第三方账号标识
    public String token;// ：token
    public String systemType;// ：1.安卓 2.ios
    public String systemVersion;// ：操作系统版本
    public String versionNo;// ：版本号
    public String clientId;// ：终端标识
    public String countryNo;// ：国家代码
    public String mobileNo;// ：手机号
    public String verifyCode;// ：验证码
    public String nickname;// ：昵称
    public String sex;// ：性别1.男2女
    /**
     * age is the only int field here, so unset it goes out as 0 rather than null like the others.
     */
    public int age;// ：年龄
    public String headPortrait;// ：头像图片
    public String languageCode;// ：语言标识
}
