/*
 * Starts or reuses the shared stub server through TestServer.get and points the g3, log and crash
 * URL system properties at its base URL. It then returns the log API handle, so report code under
 * test sends there.
 */
package com.braroto.cmf;

import com.evdalin.langyun_parent.TestServer;

import stubserver.KindergartenServer;
import stubserver.LogServerApi;

/** The server replacement's log and crash servers, with DomainHelper's settings pointed at them. */
public final class LogTestServer {

    private LogTestServer() {
    }

    public static synchronized LogServerApi get() {
        KindergartenServer server = TestServer.get();
        System.setProperty("cmf.g3.url", server.baseUrl());
        System.setProperty("cmf.log.url", server.baseUrl());
        System.setProperty("cmf.crash.url", server.baseUrl());
        return LogServerApi.get();
    }
}
