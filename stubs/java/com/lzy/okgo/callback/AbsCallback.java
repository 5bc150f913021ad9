// Stand-in for OkGo 2.x (com.lzy.okgo), not served by any registry: the callback the app extends;
// every method but convertSuccess runs on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * This stub has no cache, so it lacks the onCacheSuccess and onCacheError callbacks that OkGo's
 * AbsCallback offers.
 */
public abstract class AbsCallback<T> {

    public void onBefore(BaseRequest request) {
    }

    /** Runs on the network thread: turns the response into the result. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }

    public void onAfter(T t, Exception e) {
    }

    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    /** Download progress of the body, on the main thread (FileCallback reports it). */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
