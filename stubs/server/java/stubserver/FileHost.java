// Stand-in for the kindergarten server (the app's ServerApi host and what goes with it); see the class comment below.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Part of the kindergarten server stand-in: GET /files/..., the files its data names. Uploaded avatars are served
 * as stored, then files put under stubs/server/files/ (none ship: e.g. the LeCloud stand-in's video/*.mp4 go there);
 * images the data names are small placeholders drawn at first use (one solid shape, a colour per name);
 * APKs are made to the size the data gives. The query string (a resize request) is ignored; Range is honoured.
 */
class FileHost implements HttpHandler {

    private final Store store;
    private final Map<String, byte[]> made = new HashMap<>();

    FileHost(Store store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] bytes;
        String type;
        synchronized (store) {
            bytes = store.uploads.get(path);
            type = bytes == null ? null : imageType(bytes);
            File onDisk = new File(store.dataDir, "files/" + path);
            if (bytes == null && !path.contains("..") && onDisk.isFile()) {
                bytes = Files.readAllBytes(onDisk.toPath());
                type = Files.probeContentType(onDisk.toPath());
            }
            if (bytes == null) {
                if (path.matches("img/[\\w.-]+\\.(png|jpg|jpeg)")) {
                    boolean png = path.endsWith(".png");
                    bytes = made.computeIfAbsent(path, p -> placeholder(p, png ? "png" : "jpg"));
                    type = png ? "image/png" : "image/jpeg";
                } else if (path.matches("apk/[\\w.-]+\\.apk") && apkSize(path) > 0) {
                    bytes = made.computeIfAbsent(path, p -> apk(p, apkSize(p)));
                    type = "application/vnd.android.package-archive";
                }
            }
        }
        if (bytes == null) {
            Http.html(ex, 404, "<h3>404</h3>");
            return;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        boolean game = false;
        synchronized (store) {
            // 从头开始的下载计入该小游戏的下载次数（续传不计）
            for (JsonObject a : store.apps) {
                if (path.equals(Store.str(a, "file"))) {
                    game = true;
                    if (range == null || range.startsWith("bytes=0-")) {
                        a.addProperty("downloads", a.get("downloads").getAsLong() + 1);
                    }
                }
            }
        }
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] r = range.substring(6).split("-", -1);
            int from = Integer.parseInt(r[0]);
            int to = r[1].isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(r[1]), bytes.length - 1);
            if (from >= bytes.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                Http.send(ex, 416, type, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            byte[] part = new byte[to - from + 1];
            System.arraycopy(bytes, from, part, 0, part.length);
            send(ex, 206, type, part, game);
            return;
        }
        send(ex, 200, type, bytes, game);
    }

    /** 小游戏安装包按约 40 KB/s 的网速发出（下载中可以暂停、继续）；其余文件一次发完 */
    private static void send(HttpExchange ex, int status, String type, byte[] bytes, boolean slow) throws IOException {
        if (!slow || "HEAD".equals(ex.getRequestMethod())) {
            Http.send(ex, status, type, bytes);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            for (int i = 0; i < bytes.length; i += 4096) {
                out.write(bytes, i, Math.min(4096, bytes.length - i));
                out.flush();
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // 客户端暂停或取消时断开连接
        }
        ex.close();
    }

    static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') {
            return "image/png";
        }
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    private long apkSize(String path) {
        for (List<JsonObject> list : List.of(store.apps, List.of(store.seed.getAsJsonObject("version")))) {
            for (JsonObject a : list) {
                if (path.equals(Store.str(a, "file"))) {
                    return a.get("size").getAsLong();
                }
            }
        }
        return 0;
    }

    private static byte[] apk(String path, long size) {
        byte[] b = new byte[(int) size];
        new Random(path.hashCode()).nextBytes(b);
        return b;
    }

    /** A 120x120 picture: a background in the name's colour and one lighter circle. */
    private static byte[] placeholder(String path, String format) {
        System.setProperty("java.awt.headless", "true");
        Color base = Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(base);
        g.fillRect(0, 0, 120, 120);
        g.setColor(base.brighter().brighter());
        g.fillOval(30, 30, 60, 60);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
