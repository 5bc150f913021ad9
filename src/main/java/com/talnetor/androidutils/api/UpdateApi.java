/*
 * Handles app updates through one shared instance: the check and version-info calls send requests
 * whose results reach an APIListener, while downloadUpdate builds a request from a URL and tag and
 * hands it to the inherited downloadFile, which reports through an OkGo FileCallback.
 */
package com.talnetor.androidutils.api;

import android.content.Context;

import com.talnetor.androidutils.req.CheckUpdateReq;
import com.talnetor.androidutils.req.CurrentVersionInfoReq;
import com.talnetor.androidutils.req.UpdateReq;
import com.talnetor.androidutils.resp.CurrentVersionInfoResp;
import com.talnetor.androidutils.resp.UpdateModel;
import com.talnetor.androidutils.utils.APIListener;
import com.lzy.okgo.callback.FileCallback;

public class UpdateApi extends BaseApi {

    private static UpdateApi instance;

    public static UpdateApi getInstance() {
        if (instance == null) {
            synchronized (UpdateApi.class) {
                if (instance == null) {
                    instance = new UpdateApi();
                }
            }
        }
        return instance;
    }

    public void checkUpdate(Context context, String versionNo, String systemVersionNo, APIListener<UpdateModel> apiListener) {
        CheckUpdateReq req = new CheckUpdateReq();
        req.systemType = "android";
        req.versionNo = versionNo;
        req.systemVersionNo = systemVersionNo;
        // Uses sendRequestWithTimeout with the value 1500L rather than plain sendRequest, and
        // fixes the system type to "android".
        sendRequestWithTimeout(context, req, 1500L, apiListener, UpdateModel.class);
    }

    public void getCurrentVersionInfo(Context context, String versionNo, APIListener<CurrentVersionInfoResp> apiListener) {
        // The version number and the fixed "android" platform go through the constructor rather
        // than through fields.
        CurrentVersionInfoReq req = new CurrentVersionInfoReq(versionNo, "android");
        sendRequest(context, req, apiListener, CurrentVersionInfoResp.class);
    }

    /**
     * The url argument is the address fetched, and the tag is attached to the request. The
     * file goes to callback rather than to an APIListener.
     */
    public void downloadUpdate(String url, Object tag, FileCallback callback) {
        // Unlike the other calls, no Context is needed, and the request object is filled through
        // setters.
        UpdateReq req = new UpdateReq();
        req.setUrl(url);
        req.setTag(tag);
        downloadFile(req, callback);
    }

}
