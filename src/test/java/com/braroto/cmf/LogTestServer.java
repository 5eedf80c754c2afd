package com.braroto.cmf;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import stubserver.LogServerApi;

/** One log/crash server replacement per test JVM, on a free port, with DomainHelper's settings pointed at it. */
public final class LogTestServer {

    private static LogServerApi api;

    private LogTestServer() {
    }

    public static synchronized LogServerApi get() throws IOException {
        if (api == null) {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.setExecutor(Executors.newCachedThreadPool());
            api = LogServerApi.register(http);
            http.start();
            String base = "http://127.0.0.1:" + http.getAddress().getPort();
            System.setProperty("cmf.g3.url", base);
            System.setProperty("cmf.log.url", base);
            System.setProperty("cmf.crash.url", base);
        }
        return api;
    }
}
