/*
 * Marks a request class with its endpoint. Runtime retention lets code read the path and method by
 * reflection while the app runs.
 */
package com.talnetor.androidutils.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The endpoint of a request class: url is relative to the API base, method how it is sent.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ReqAnnotation {

    String url();

    RequestMethod method();
}
