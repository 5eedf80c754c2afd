package com.lecloud.sdk.videoview.vod;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import stubserver.LeCloudVodApi;

/**
 * One play-info server replacement per test JVM, on a free port; points the SDK's hosts at it.
 */
public final class VodServer {
    private static String base;

    public static synchronized String get() throws Exception {
        if (base == null) {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            LeCloudVodApi.register(http, new File("stubs/server/lecloud-vod.json"));
            http.start();
            base = "http://127.0.0.1:" + http.getAddress().getPort();
        }
        System.setProperty("lecloud.host", base);
        return base;
    }
}
