/*
 * Receives the outcome of one request, with T as the parsed result handed to onComplete. Every
 * subclass must write onStart, onComplete and onFail, while onStop and onProgress do nothing
 * unless overridden.
 */
package com.talnetor.androidutils.utils;

/**
 * Callbacks of one API request, on the main thread: onStart, then onComplete or onFail, then onStop.
 * onFail gets the message to show first and the status code second.
 */
public abstract class APIListener<T> {

    public abstract void onStart();

    public abstract void onComplete(T t);

    public abstract void onFail(String msg, String code);

    public void onStop() {
    }

    /**
     * Upload progress; progress runs from 0 to 1 and networkSpeed is in bytes per second.
     */
    public void onProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
