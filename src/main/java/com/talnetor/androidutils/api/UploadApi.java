/*
 * Keeps one shared UploadApi, made on first use by getInstance. Its one call packs the files,
 * their form part names and a type into an UploadFileReq and passes it to the inherited
 * uploadFile, which reports the reply to the listener.
 */
package com.talnetor.androidutils.api;

import android.content.Context;

import com.talnetor.androidutils.req.UploadFileReq;
import com.talnetor.androidutils.resp.UploadFileResp;
import com.talnetor.androidutils.utils.APIListener;

import java.io.File;

/**
 * 文件上传
 */
public class UploadApi extends BaseApi {
    private static UploadApi instance;

    public static UploadApi getInstance() {
        if (instance == null) {
            synchronized (UploadApi.class) {
                // The second null check inside the lock makes sure that two threads racing past
                // the first check create only one instance.
                if (instance == null) {
                    instance = new UploadApi();
                }
            }
        }
        return instance;
    }

    /**
     * Uploads files[i] as the form part fileNames[i]; null or missing files are skipped. The reply
     * lists the stored paths.
     */
    public void uploadImages(Context context, File[] files, String[] fileNames, String type, APIListener<UploadFileResp> listener) {
        uploadFile(context, new UploadFileReq(files, fileNames, type), listener);
    }
}
