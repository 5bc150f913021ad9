package com.welsalia.trip;

import org.junit.rules.ExternalResource;

import apiserver.ApiServer;

/**
 * Starts the replacement API server (stubs/server/apiserver) once for all tests and points the app at it
 * (System property api.base). Use as {@code @ClassRule public static ServerRule server = new ServerRule();}
 * and reach the server's state through ApiServer (lastSms, markPaid, lastPayOrder, state()).
 */
public class ServerRule extends ExternalResource {

    /** The server's base URL, "http://127.0.0.1:PORT/". */
    public String base;

    @Override
    protected void before() {
        base = ApiServer.start();
    }
}
