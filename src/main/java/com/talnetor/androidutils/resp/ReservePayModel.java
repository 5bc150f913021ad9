package com.talnetor.androidutils.resp;

/**
 * The payment order of a reservation; same fields as a reward's PayResp.
 */
public class ReservePayModel extends PayResp {
}
