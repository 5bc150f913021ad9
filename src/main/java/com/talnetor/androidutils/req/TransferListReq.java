/*
 * Paged request for transfer records posted to its annotated endpoint; page and limit are ints
 * that default to 0 until set.
 */
package com.talnetor.androidutils.req;

import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;

@ReqAnnotation(method = RequestMethod.POST, url = "transferList.htm")
public class TransferListReq {

    public int page;// ：页码
    public int limit;// ：每页个数
    public String status;// ：0申请，1审批通过，2审批未通过，3已打款)   不传查过部数据
}
