/*
 * The two HTTP methods a ReqAnnotation can name for its request.
 */
package com.talnetor.androidutils.utils;

public enum RequestMethod {
    GET, POST
}
