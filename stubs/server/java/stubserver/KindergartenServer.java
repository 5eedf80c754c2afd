// Stand-in for the kindergarten server (the app's ServerApi host and what goes with it); see the class comment below.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the kindergarten server (the app's ServerApi host, its version check, the files its data names,
 * the Qiniu upload host and the presence socket of BindService). Plain JDK HttpServer + Gson, started in-process
 * by tests (TestServer) or from the command line (main).
 */
public class KindergartenServer {

    private final HttpServer http;
    private final PresenceServer presence;
    private final ExecutorService executor;
    private final Store store;
    private final String baseUrl;

    private KindergartenServer(HttpServer http, PresenceServer presence, ExecutorService executor, Store store) {
        this.http = http;
        this.presence = presence;
        this.executor = executor;
        this.store = store;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts the server; a port of 0 takes a free one. */
    public static KindergartenServer start(String host, int httpPort, int presencePort) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(host, httpPort), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "kindergarten-http");
                t.setDaemon(true);
                return t;
            });
            http.setExecutor(executor);
            String publicBase = "http://" + ("0.0.0.0".equals(host) ? "127.0.0.1" : host) + ":" + http.getAddress().getPort();
            Store store = new Store(seedFile(), publicBase);
            PresenceServer presence = new PresenceServer(host, presencePort, store);
            KindergartenServer server = new KindergartenServer(http, presence, executor, store);
            // 园所接口（ServerApi）、版本检查、用户协议、文件、七牛上传
            http.createContext("/public/api/Handheld/", new HandheldApi(store));
            http.createContext("/public/api/html5/", new Html5Pages(store));
            http.createContext("/public/index.php/Api/v1/index", new VersionCheck(store));
            http.createContext("/files/", new FileHost(store));
            http.createContext("/upload", new QiniuUpload(store));
            // Other areas (LeCloud play info, live, stats, log upload) register their contexts here, one line each.
            LeCloudVodApi.register(http, store);
            LogServerApi.register(http);
            LeCloudLiveApi.register(http);
            http.start();
            presence.start();
            store.log("kindergarten server on " + server.baseUrl() + ", presence port " + presence.port());
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public HttpServer http() {
        return http;
    }

    /** "http://127.0.0.1:<port>" */
    public String baseUrl() {
        return baseUrl;
    }

    public int presencePort() {
        return presence.port();
    }

    /** The server's data (for tests that read the SMS codes or presence lines it logged). */
    public Store store() {
        return store;
    }

    public void stop() {
        presence.stop();
        http.stop(0);
        executor.shutdownNow();
    }

    /** The seed file: -Dlangyun.server.seed, else stubs/server/seed.json in the working folder or above the classes. */
    static File seedFile() {
        String given = System.getProperty("langyun.server.seed");
        if (given != null) {
            return new File(given);
        }
        File f = new File("stubs/server/seed.json");
        if (f.isFile()) {
            return f;
        }
        try {
            File dir = new File(KindergartenServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParentFile()) {
                File candidate = new File(dir, "stubs/server/seed.json");
                if (candidate.isFile()) {
                    return candidate;
                }
            }
        } catch (Exception ignored) {
        }
        return f;
    }

    public static void main(String[] args) throws Exception {
        int httpPort = Integer.getInteger("langyun.server.port", 8080);
        int presencePort = Integer.getInteger("langyun.presence.port", 8910);
        KindergartenServer server = start("127.0.0.1", httpPort, presencePort);
        System.out.println("ServerApi base:    " + server.baseUrl() + "/public/api");
        System.out.println("Version check:     " + server.baseUrl() + "/public/index.php/Api/v1/index");
        System.out.println("Qiniu upload:      " + server.baseUrl() + "/upload");
        System.out.println("Presence (TCP):    127.0.0.1:" + server.presencePort());
        System.out.println("LeCloud VOD:       " + server.baseUrl() + " (-Dlecloud.host)");
        Thread.currentThread().join();
    }
}
