/*
 * JUnit rule that, before a test class runs, starts the gateway server and then the API server,
 * and keeps the API server's base URL in a public field so tests can build links to files the
 * server holds.
 */
package com.welsalia.trip;

import org.junit.rules.ExternalResource;

import apiserver.ApiServer;
import gateway.GatewayServer;

/**
 * Starts the replacement API server (stubs/server/apiserver) and the payment gateway stand-in once for all
 * tests and points the app at them (System properties api.base, gateway.url). Use as {@code @ClassRule public static ServerRule server = new ServerRule();}
 * and reach the server's state through ApiServer (lastSms, markPaid, lastPayOrder, state()).
 */
public class ServerRule extends ExternalResource {

    /** The server's base URL, "http://127.0.0.1:PORT/". */
    public String base;

    @Override
    protected void before() throws Exception {
        // The gateway first: it makes this JVM trust its certificate, which TLS clients made earlier
        // (the chat connection's) would not see.
        GatewayServer.start();
        // ApiServer.start returns the base URL with its trailing slash, so callers append paths
        // such as "social/" plus a file name straight onto it.
        base = ApiServer.start();
    }
}
