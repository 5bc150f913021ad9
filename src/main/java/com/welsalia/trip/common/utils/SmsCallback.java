/*
 * Receives SMS request and check results; every method is empty, so subclasses override only what
 * they need.
 */
package com.welsalia.trip.common.utils;

public abstract class SmsCallback {
    public void onGetSmsResponse(){}

    public void onGetSmsResponseDefault(String msg, String code){}

    public void onCheckSmsResponse(){}

    public void onCheckSmsResponseDefault(String msg, String code){}
}
