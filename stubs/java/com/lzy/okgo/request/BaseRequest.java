// Stand-in for OkGo 2.x (com.lzy.okgo), not served by any registry: the request builder the app
// fills (tag, form params, connect timeout) and executes over the served OkHttp 3, handing every
// callback to the main thread in the order onBefore, onSuccess|onError, onAfter.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Only tag, string params and a connect timeout can be set here; OkGo's BaseRequest also offers
 * headers, cache key and cache mode, and per-request read and write timeouts.
 */
public abstract class BaseRequest<R extends BaseRequest> {
    protected String url;
    protected Object tag;
    protected long connectTimeout = -1;
    /** Form fields in the order given; a repeated key replaces the earlier value. */
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** A null value leaves the field out of the request. */
    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        if (key != null) {
            if (value == null) params.remove(key);
            else params.put(key, value);
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R connTimeOut(long millis) {
        this.connectTimeout = millis;
        return (R) this;
    }

    protected abstract Request buildRequest(AbsCallback<?> callback);

    public <T> void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        final BaseRequest<R> self = this;
        okGo.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(self);
            }
        });
        OkHttpClient client = okGo.getOkHttpClient();
        if (connectTimeout > 0) {
            client = client.newBuilder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS).build();
        }
        final Request request;
        try {
            request = buildRequest(callback);
        } catch (final RuntimeException e) {
            deliverError(null, null, e, callback);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) deliverError(call, null, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (call.isCanceled()) {
                    response.close();
                    return;
                }
                if (!response.isSuccessful()) {
                    response.close();
                    deliverError(call, response, new IllegalStateException("HTTP " + response.code() + " " + response.message()), callback);
                    return;
                }
                T data;
                try {
                    data = callback.convertSuccess(response);
                } catch (Exception e) {
                    deliverError(call, response, e, callback);
                    return;
                } finally {
                    response.close();
                }
                deliverSuccess(call, response, data, callback);
            }
        });
    }

    private <T> void deliverSuccess(final Call call, final Response response, final T data, final AbsCallback<T> callback) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) return;
                callback.onSuccess(data, call, response);
                callback.onAfter(data, null);
            }
        });
    }

    private <T> void deliverError(final Call call, final Response response, final Exception e, final AbsCallback<T> callback) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (call != null && call.isCanceled()) return;
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }
}
