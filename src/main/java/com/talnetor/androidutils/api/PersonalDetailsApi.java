/*
 * Keeps one shared PersonalDetailsApi, made on first use by getInstance. Its follow call wraps the
 * account number in a PersonalDetailsAddConcernReq and passes it, with the reply class, to the
 * inherited sendRequest, which gives the parsed reply to the listener.
 */
package com.talnetor.androidutils.api;

import android.content.Context;

import com.talnetor.androidutils.req.PersonalDetailsAddConcernReq;
import com.talnetor.androidutils.resp.PersonalDetailsAddConcernResp;
import com.talnetor.androidutils.utils.APIListener;

/**
 * 个人详情相关接口
 */
public class PersonalDetailsApi extends BaseApi {
    private static PersonalDetailsApi instance;

    public static PersonalDetailsApi getInstance() {
        if (instance == null) {
            synchronized (PersonalDetailsApi.class) {
                // The second null check inside the lock makes sure that two threads which both
                // passed the first check still create only one instance.
                if (instance == null) {
                    instance = new PersonalDetailsApi();
                }
            }
        }
        return instance;
    }

    /**
     * 关注 accountNo; the reply carries the new concernStatus and counts.
     */
    public void addConcern(Context context, String accountNo, APIListener<PersonalDetailsAddConcernResp> listener) {
        sendRequest(context, new PersonalDetailsAddConcernReq(accountNo), listener, PersonalDetailsAddConcernResp.class);
    }
}
