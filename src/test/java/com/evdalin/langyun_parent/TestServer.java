/*
 * Starts the stub kindergarten server lazily, once per JVM, and writes its address into system
 * properties so every endpoint the app's settings name (API, version check, presence socket,
 * upload, privacy page, video host) points at it. Tests must call get() before opening any screen
 * that reads those properties.
 */
package com.evdalin.langyun_parent;

import stubserver.KindergartenServer;

/** One kindergarten server replacement per test JVM, on free ports, with the app's settings pointed at it. */
public final class TestServer {

    private static KindergartenServer server;

    private TestServer() {
    }

    /**
     * Synchronized so concurrent callers cannot start two servers; the properties are written only
     * on the first call.
     */
    public static synchronized KindergartenServer get() {
        if (server == null) {
            server = KindergartenServer.start("127.0.0.1", 0, 0);
            String base = server.baseUrl();
            System.setProperty("langyun.api.base", base + "/public/api");
            System.setProperty("langyun.version.url", base + "/public/index.php/Api/v1/index");
            System.setProperty("langyun.presence.host", "127.0.0.1");
            System.setProperty("langyun.presence.port", String.valueOf(server.presencePort()));
            System.setProperty("qiniu.upload.url", base + "/upload");
            System.setProperty("langyun.privacy.url", base + "/public/api/html5/parentprivacy.html");
            System.setProperty("lecloud.host", base);
        }
        return server;
    }
}
