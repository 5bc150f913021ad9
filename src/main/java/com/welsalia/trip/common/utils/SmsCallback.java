package com.welsalia.trip.common.utils;

/**
 * Every method is an empty default, so subclasses override only the responses they need.
 */
public abstract class SmsCallback {
    public void onGetSmsResponse(){}

    public void onGetSmsResponseDefault(String errorCode, String msg){}

    public void onCheckSmsResponse(){}

    public void onCheckSmsResponseDefault(String errorCode, String msg){}
}
