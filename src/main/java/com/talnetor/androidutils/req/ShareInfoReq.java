/*
 * Share request posted to its annotated endpoint; the three public string fields are assigned
 * directly and stay null until set.
 */
package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

@ReqAnnotation(method = RequestMethod.POST, url = "shareInfo.htm")
public class ShareInfoReq {

    public String languageCode;// 语言
    public String shareType;// 分享方式
    public String shareNo;// 分享标识
}
