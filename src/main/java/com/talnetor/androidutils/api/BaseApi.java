/*
 * Builds and sends HTTP requests through OkGo for the Api subclasses and turns each JSON reply
 * into calls on an APIListener. For a request bean, its @ReqAnnotation picks GET or POST and the
 * path; for a BaseReq, its own method and url do. Gson serializes the bean into one reqData form
 * field, and authCode and userId from PrefUtils are added beside it. Each send registers a
 * StringCallback that calls onStart first and onStop last. In between it sends status "0" to
 * onComplete, a fixed set of statuses to PromptUtils.ReLogin, and any parse failure, network error
 * or other status to onFail. The three convenience senders funnel into
 * sendRequestWithFilesAndTimeout, while sendBaseRequest and uploadFile repeat its callback logic.
 */
package com.talnetor.androidutils.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talnetor.androidutils.req.BaseReq;
import com.talnetor.androidutils.req.UpdateReq;
import com.talnetor.androidutils.req.UploadFileReq;
import com.talnetor.androidutils.resp.BaseResp;
import com.talnetor.androidutils.resp.UploadFileResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.LogCat;
import com.talnetor.androidutils.utils.PrefUtils;
import com.talnetor.androidutils.utils.PromptUtils;
import com.talnetor.androidutils.utils.ReqAnnotation;
import com.talnetor.androidutils.utils.RequestMethod;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Shared request plumbing for the Api singletons. Every request goes to the API base (apiBase) and
 * is tagged with the caller's Context. It carries authCode and userId read from PrefUtils at send
 * time, so a change of login takes effect on the next call.
 */
public class BaseApi {
    /**
     * Host and port come from system properties read once when the class loads, with the given
     * defaults used otherwise. Integer.getInteger also falls back to 5222 when xmpp.port is set
     * but is not a valid integer.
     */
    public static String serverHost = System.getProperty("xmpp.host", "203.0.113.10");
    public static String localHost = "127.0.0.1";
    public static int port = Integer.getInteger("xmpp.port", 5222);
    /**
     * One Gson per instance both serializes requests and parses replies, so each subclass
     * singleton keeps its own.
     */
    protected Gson gson = new Gson();

    /**
     * The API base every url is appended to: the system property api.base, read at each request.
     */
    private static String apiBase() {
        // The property is read on every call, so setting api.base at runtime changes the target of
        // the next request. The default ends with a slash, which is why urls such as
        // "myBalance.htm" carry no leading separator of their own.
        return System.getProperty("api.base", "https://api.example/");
    }

    /**
     * 通用网络请求
     *
     * @param context
     * @param req
     * @param listener
     * @param responseClass
     * @param <K>
     * @param <V>
     */
    protected <K extends BaseResp, V> void sendRequest(Context context, V req, APIListener<K> listener, Class responseClass) {
        // Delegates with no files. The chain then passes timeout -1, so the library's default
        // connect timeout applies.
        sendRequestWithFiles(context, req, null, listener, responseClass);
    }

    /**
     * 通用网络请求，添加文件
     *
     * @param context
     * @param req
     * @param listener
     * @param responseClass
     * @param files         Map<params，file>
     * @param <K>
     * @param <V>
     */
    protected <K extends BaseResp, V> void sendRequestWithFiles(Context context, V req, HashMap<String, File> files, APIListener<K> listener, Class responseClass) {
        // Passes -1 as the timeout, which the core method treats as leaving the connect timeout
        // unchanged.
        sendRequestWithFilesAndTimeout(context, req, files, -1, listener, responseClass);
    }

    /**
     * 通用网络请求，设置超时时间
     *
     * @param context
     * @param req
     * @param timeout       超时时间
     * @param listener
     * @param responseClass
     * @param <K>
     * @param <V>
     */
    protected <K extends BaseResp, V> void sendRequestWithTimeout(Context context, V req, long timeout, APIListener<K> listener, Class
            responseClass) {
        // Sends without files and with the given connect timeout. Passing -1 here behaves exactly
        // like sendRequest.
        sendRequestWithFilesAndTimeout(context, req, null, timeout, listener, responseClass);
    }

    /**
     * 通用网络请求，设置超时时间
     *
     * @param context       上下文
     * @param req           请求bean
     * @param files         带文件的请求文件map
     * @param timeout       设置超时时间
     * @param listener      监听
     * @param responseClass 返回的值
     * @param <K>           响应的返回值
     * @param <V>           请求的值
     */
    protected <K extends BaseResp, V> void sendRequestWithFilesAndTimeout(Context context, V req, HashMap<String, File> files, long timeout,
                                                                          APIListener<K> listener, Class responseClass) {

        // This check runs before any network work, so a null bean throws on the caller's thread
        // and the listener gets no callback at all.
        if (req == null) {
            throw new IllegalArgumentException("req cann't be null");
        }
        // The bean's class must carry @ReqAnnotation, which alone supplies the HTTP method and the
        // relative url.
        ReqAnnotation annotation = req.getClass().getAnnotation(ReqAnnotation.class);
        RequestMethod method = annotation.method();
        String url = annotation.url();
        BaseRequest request = null;
        // Any method other than POST is sent as GET.
        if (RequestMethod.POST.equals(method)) {
            request = OkGo.post(apiBase() + url);
        } else {
            request = OkGo.get(apiBase() + url);
        }

        // Tagging with the Context lets OkGo cancel the request by that tag. The reply handler
        // also uses the same context for the relogin prompt.
        request.tag(context);
        // Credentials are read from PrefUtils at this moment rather than cached, so each request
        // reflects the current login.
        request.params("authCode", PrefUtils.getAuthCode());
        request.params("userId", PrefUtils.getUserId());
        // The whole bean travels as one JSON string in reqData rather than as separate form
        // fields. For example, a bean with fields page=1 and limit=20 is sent as
        // reqData={"page":1,"limit":20}.
        String reqData = gson.toJson(req);
        request.params("reqData", reqData);

        // A null or empty map skips file handling, so a GET without files passes. A non-empty map
        // on a GET throws here, before anything is sent and before any listener call.
        if (files != null && files.size() > 0) {
            if (!(request instanceof PostRequest)) {
                throw new IllegalArgumentException("File request must be use post");
            }
            // Each map key becomes the form parameter name under which its File is posted.
            for (Map.Entry<String, File> entry : files.entrySet()) {
                ((PostRequest) request).params(entry.getKey(), entry.getValue());
            }
        }

        // Only -1 keeps the default. Any other value, including 0 or a negative number, is passed
        // to connTimeOut unchanged.
        if (timeout != -1) {
            request.connTimeOut(timeout);
        }

        // Logs the bean serialized again, which is the same JSON that was sent as reqData.
        LogCat.d("HTTP", "reqParams = " + gson.toJson(req));
        // OkGo calls onBefore before the call, then onSuccess or onError, then onAfter. A listener
        // therefore sees onStart, at most one outcome, and onStop last.
        request.execute(new StringCallback() {
            @Override
            public void onAfter(String t, Exception e) {
                handleStop(t, e);
            }

            @Override
            public void onSuccess(String t, Call call, okhttp3.Response response) {
                handleResponse(t, call, response);
            }

            @Override
            public void onBefore(BaseRequest request) {
                // The listener may be null, and every callback checks it before use.
                if (listener != null) {
                    listener.onStart();
                }
            }

            public void handleStop(String s, Exception e) {
                if (listener != null) {
                    listener.onStop();
                }
            }

            // Parsing happens only when a listener exists. With a null listener the status switch
            // and the relogin prompt are skipped as well.
            public void handleResponse(String s, Call call, okhttp3.Response response) {
                LogCat.d("HTTP", "respJson = " + s);
                if (listener != null) {
                    K respObj = null;
                    try {
                        // The unchecked cast relies on responseClass matching K. A malformed body
                        // throws JsonSyntaxException, which is swallowed so the null branch below
                        // handles it. An empty body, for which Gson returns null, ends up there
                        // too.
                        respObj = (K) gson.fromJson(s, responseClass);
                    } catch (JsonSyntaxException e) {

                    }
                    if (respObj == null) {
                        // Unparseable or empty replies get the generic "server busy" text with the
                        // code "0x1000000", the same code used for network errors.
                        listener.onFail("服务器繁忙", "0x1000000");
                    } else {

                        // Only status "0" counts as success, and the parsed object goes to
                        // onComplete.
                        switch (respObj.getStatus()) {

                            case "0":
                                listener.onComplete(respObj);
                                break;
                            // These four statuses open the relogin prompt instead of calling
                            // onComplete or onFail, so the listener sees only onStart and onStop.
                            // If context is null, nothing further happens.
                            case "C000026":
                            case "C000027":
                            case "B000047":
                            case "B000012":
                                if (context != null)
                                    PromptUtils.ReLogin(context);
                                break;
                            // This status is reported with a fixed "operation too frequent"
                            // message and the generic code, not with the server's remark.
                            case "C00014":
                                listener.onFail("操作过于频繁", "0x1000000");
                                break;
                            // Any other status passes the server's own remark and status to onFail
                            // unchanged.
                            default:
                                listener.onFail(respObj.getRemark(), respObj.getStatus());
                        }

                    }
                }

            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                // Covers failures where no usable reply arrives. The exception type picks the
                // message shown to the user.
                LogCat.d("HTTP", "respError = " + e.toString());
                String remark = "服务器繁忙";
                // ConnectException becomes "network error" and SocketTimeoutException becomes
                // "connection timed out". Anything else keeps "server busy", and all three use the
                // code "0x1000000".
                if (e instanceof ConnectException) {
                    remark = "网络异常";
                } else if (e instanceof SocketTimeoutException) {
                    remark = "连接超时";
                }
                if (listener != null) {
                    listener.onFail(remark, "0x1000000");
                }
            }
        });
    }

    /**
     * Sends a request with no bean body. The BaseReq supplies the method and url, and only
     * authCode and userId are posted, with no reqData. Files and a timeout cannot be set here, but
     * the reply handling matches sendRequestWithFilesAndTimeout.
     */
    protected <K extends BaseResp> void sendBaseRequest(Context context, BaseReq req, APIListener<K> listener, Class responseClass) {

        RequestMethod method = req.getMethod();
        String url = req.getUrl();
        BaseRequest request = null;
        if (RequestMethod.POST.equals(method)) {
            request = OkGo.post(apiBase() + url);
        } else {
            request = OkGo.get(apiBase() + url);
        }

        request.tag(context);
        request.params("authCode", PrefUtils.getAuthCode());
        request.params("userId", PrefUtils.getUserId());


        request.execute(new StringCallback() {

            @Override
            public void onAfter(String t, Exception e) {
                handleStop(t, e);
            }

            @Override
            public void onSuccess(String t, Call call, okhttp3.Response response) {
                handleResponse(t, call, response);
            }

            @Override
            public void onBefore(BaseRequest request) {
                if (listener != null) {
                    listener.onStart();
                }
            }

            public void handleStop(String s, Exception e) {
                if (listener != null) {
                    listener.onStop();
                }
            }

            public void handleResponse(String s, Call call, okhttp3.Response response) {
                LogCat.d("HTTP", "respJson = " + s);
                if (listener != null) {
                    K respObj = null;
                    try {
                        respObj = (K) gson.fromJson(s, responseClass);
                    } catch (JsonSyntaxException e) {

                    }
                    if (respObj == null) {
                        listener.onFail("服务器繁忙", "0x1000000");
                    } else {

                        // Same status handling as sendRequestWithFilesAndTimeout and uploadFile;
                        // keep the three in step when adding a status.
                        switch (respObj.getStatus()) {

                            case "0":
                                listener.onComplete(respObj);
                                break;
                            case "C000026":
                            case "C000027":
                            case "B000047":
                            case "B000012":
                                if (context != null)
                                    PromptUtils.ReLogin(context);
                                break;
                            case "C00014":
                                listener.onFail("操作过于频繁", "0x1000000");
                                break;
                            default:
                                listener.onFail(respObj.getRemark(), respObj.getStatus());
                        }

                    }
                }

            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                LogCat.d("HTTP", "respError = " + e.toString());
                String remark = "服务器繁忙";
                if (e instanceof ConnectException) {
                    remark = "网络异常";
                } else if (e instanceof SocketTimeoutException) {
                    remark = "连接超时";
                }
                if (listener != null) {
                    listener.onFail(remark, "0x1000000");
                }
            }
        });
    }

    /**
     * 上传文件
     */
    public void uploadFile(Context context, UploadFileReq req, APIListener<UploadFileResp> listener) {
        // Unlike the other senders, this one always POSTs. Its reqData holds only a map with the
        // type, not the serialized request bean.
        ReqAnnotation annotation = req.getClass().getAnnotation(ReqAnnotation.class);
        File[] files = req.getFiles();
        String[] filekeys = req.getFilekey();
        Map<String, String> params = new HashMap<>();
        params.put("type", req.getType());

        PostRequest request =
                OkGo.post(apiBase() + annotation.url()).tag(this);
        request.params("authCode", PrefUtils.getAuthCode());
        request.params("userId", PrefUtils.getUserId());
        String reqData = gson.toJson(params);
        request.params("reqData", reqData);

        // files and filekeys are parallel arrays, so file i is posted under filekeys[i] and
        // filekeys must be at least as long as files. Null or missing files are skipped, leaving
        // their keys out. An empty array sends only the three form fields.
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file != null && file.exists()) {
                request.params(filekeys[i], file);
            }
        }
        request.tag(context);
        request.execute(new StringCallback() {
            @Override
            public void onAfter(String t, Exception e) {
                handleStop(t, e);
            }

            @Override
            public void onSuccess(String t, Call call, okhttp3.Response response) {
                handleResponse(t, call, response);
            }

            @Override
            public void onBefore(BaseRequest request) {
                if (listener != null) {
                    listener.onStart();
                }
            }

            public void handleStop(String s, Exception e) {
                if (listener != null) {
                    listener.onStop();
                }
            }

            public void handleResponse(String s, Call call, okhttp3.Response
                    response) {
                LogCat.d("HTTP", "respJson = " + s);
                if (listener != null) {
                    UploadFileResp respObj = null;
                    try {
                        // Always parsed as UploadFileResp, with the same null-on-failure handling
                        // as the other senders.
                        respObj = gson.fromJson(s, UploadFileResp.class);
                    } catch (JsonSyntaxException e) {

                    }
                    if (respObj == null) {
                        listener.onFail("服务器繁忙", "0x1000000");
                    } else {

                        switch (respObj.getStatus()) {

                            case "0":
                                listener.onComplete(respObj);
                                break;
                            case "C000026":
                            case "C000027":
                            case "B000047":
                            case "B000012":
                                if (context != null)
                                    PromptUtils.ReLogin(context);
                                break;
                            case "C00014":
                                listener.onFail("操作过于频繁", "0x1000000");
                                break;
                            default:
                                listener.onFail(respObj.getRemark(),
                                        respObj.getStatus());
                        }

                    }
                }

            }

            // Upload progress from OkGo is forwarded unchanged to the listener; among the shown
            // senders, only uploads report progress.
            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                if (listener != null) {
                    listener.onProgress(currentSize, totalSize, progress, networkSpeed);
                }
            }


            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                LogCat.d("HTTP", "respError = " + e.toString());
                String remark = "服务器繁忙";
                if (e instanceof ConnectException) {
                    remark = "网络异常";
                } else if (e instanceof SocketTimeoutException) {
                    remark = "连接超时";
                }
                if (listener != null) {
                    listener.onFail(remark, "0x1000000");
                }
            }


        });
    }

    /**
     * Downloads from the UpdateReq's own full url rather than apiBase, and adds neither authCode
     * nor userId. The request is tagged with the UpdateReq's tag, and the supplied FileCallback
     * handles all progress and results.
     */
    protected void downloadFile(UpdateReq updateReq, FileCallback fileCallback) {
        OkGo.get(updateReq.getUrl())
                .tag(updateReq.getTag())
                .execute(fileCallback);
    }
}
