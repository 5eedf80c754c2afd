// Stand-in for the Qiniu Android SDK's UploadManager (com.qiniu:qiniu-android-sdk). put() sends the file with its
// key and upload token as a multipart form (fields token, key, file) to the URL in the system property
// qiniu.upload.url (the kindergarten server replacement's /upload), then calls the handler on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public final class UploadManager {

    private final Configuration config;

    public UploadManager(Configuration config) {
        this.config = config;
    }

    /**
     * The options argument is ignored here, while the Qiniu SDK reads UploadOptions for extra
     * params, a MIME type, a progress handler and a cancel signal.
     */
    public void put(final String filePath, final String key, final String token, final UpCompletionHandler handler, Object options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                try {
                    // The whole file is read into memory and sent as one form post; the Qiniu SDK
                    // instead switches to chunked, resumable upload for files over the
                    // Configuration's threshold.
                    byte[] file = Files.readAllBytes(new File(filePath).toPath());
                    String boundary = "----qiniu" + System.nanoTime();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    field(body, boundary, "token", null, token.getBytes("UTF-8"));
                    if (key != null) {
                        field(body, boundary, "key", null, key.getBytes("UTF-8"));
                    }
                    field(body, boundary, "file", new File(filePath).getName(), file);
                    body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));

                    String url = System.getProperty("qiniu.upload.url", "http://127.0.0.1:8080/upload");
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(config.connectTimeout * 1000);
                    conn.setReadTimeout(config.responseTimeout * 1000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    conn.setFixedLengthStreamingMode(body.size());
                    OutputStream out = conn.getOutputStream();
                    body.writeTo(out);
                    out.close();
                    int status = conn.getResponseCode();
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    String text = in == null ? "" : read(in);
                    String error = null;
                    if (text.startsWith("{")) {
                        response = new JSONObject(text);
                        error = response.optString("error", null);
                    }
                    if (status != 200 && error == null) {
                        error = "HTTP " + status;
                    }
                    info = new ResponseInfo(status, conn.getHeaderField("X-Reqid"), error);
                    conn.disconnect();
                } catch (Exception e) {
                    info = new ResponseInfo(-1, null, e.toString());
                }
                final ResponseInfo done = info;
                final JSONObject reply = done.isOK() ? response : null;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, done, reply);
                    }
                });
            }
        }, "qiniu-upload").start();
    }

    private static void field(ByteArrayOutputStream body, String boundary, String name, String fileName, byte[] value) throws java.io.IOException {
        String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
                + (fileName == null ? "" : "; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream") + "\r\n\r\n";
        body.write(head.getBytes("UTF-8"));
        body.write(value);
        body.write("\r\n".getBytes("UTF-8"));
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
