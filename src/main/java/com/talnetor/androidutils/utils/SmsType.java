/*
 * Holds constants only. Callers pass one of these ints, and the number is what gets sent, not the
 * name.
 */
package com.talnetor.androidutils.utils;

/**
 * SMS code types sent as smsType.
 */
public class SmsType {

    public static final int SMS_TYPE_REGISTER = 1;

    public static final int SMS_TYPE_LOGIN = 2;

    /** Binds a phone to a new third-party account. */
    public static final int SMS_TYPE_FAST_LOGIN = 3;

    // Codes for the logged-in member's own phone, both sent by getAuthSmsVerify.
    public static final int SMS_TYPE_BIND_BANK_CARD = 4;
    public static final int SMS_TYPE_WITHDRAWAL = 5;
}
