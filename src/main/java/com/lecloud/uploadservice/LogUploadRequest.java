/*
 * Packs the given files and directories into one zip in the service's zip directory and sends it
 * as a multipart POST, reporting progress, completion, cancellation or an error to the listener.
 * startUpload stores the paths, form fields and zip name, then hands the request to UploadService,
 * whose worker thread calls upload. cancel only sets a volatile flag: upload checks it once after
 * compressing, and post checks it before each chunk. Once compression has produced the zip, the
 * zip is deleted whatever the outcome, and a null listener means outcomes are only logged.
 */
package com.lecloud.uploadservice;

import com.lecloud.uploadservice.exception.UploadException;
import com.lecloud.uploadservice.utils.UploaderLog;
import com.lecloud.uploadservice.utils.Utils;
import com.lecloud.uploadservice.utils.ZipCompressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 日志上传请求：把给定的文件和目录压缩成一个zip，再以 multipart/form-data POST 到上传地址，
 * 参数作为表单字段，压缩包作为 "file" 字段。状态通过 UploadStatusListener 回调（在上传线程上）。
 */
public class LogUploadRequest {

    /**
     * Codes passed as errCode to onError: a compression failure or empty zip, an IOException
     * during the request, and any status other than 200.
     */
    public static final int ERROR_COMPRESS = 30;
    public static final int ERROR_NETWORK = 31;
    public static final int ERROR_SERVER = 32;

    /**
     * 每个源目录最多压缩的字节数（按最新文件优先）
     */
    private static final int MAX_SOURCE_SIZE = 5 * 1024 * 1024;

    /**
     * Timeouts are in milliseconds. CHUNK_SIZE bytes are copied per loop pass, which also sets how
     * often cancel and progress are checked.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    private static final int CHUNK_SIZE = 8 * 1024;
    private static final String LINE_END = "\r\n";

    /**
     * This id is the key in UploadService's registry and the first argument of every listener
     * callback.
     */
    private final String uploadId;
    private final String url;
    private UploadStatusListener listener;
    private boolean autoDeleteFiles;
    /**
     * Written by the thread that calls UploadService.stopUpload and read on the worker thread,
     * hence volatile.
     */
    private volatile boolean canceled;

    private String[] sourcePaths;
    private Map<String, String> params;
    private String zipFileName;

    public LogUploadRequest(String url) {
        this(UUID.randomUUID().toString().replace("-", ""), url);
    }

    public LogUploadRequest(String uploadId, String url) {
        this.uploadId = uploadId;
        this.url = url;
    }

    public void setUploadStatusListener(UploadStatusListener listener) {
        this.listener = listener;
    }

    /**
     * 上传成功后删除已打进压缩包的源文件
     */
    public void setAutoDeleteFilesAfterSuccessfulUpload(boolean autoDelete) {
        this.autoDeleteFiles = autoDelete;
    }

    /**
     * @param paths  要上传的文件或目录
     * @param params 表单参数
     * @param fileId 压缩包文件名（不含扩展名），为空时用上传id
     * @return 上传id；无法开始时返回null
     */
    public String startUpload(String[] paths, Map<String, String> params, String fileId) {
        // An empty url or no paths returns null and submits nothing; a failed submit, such as one
        // before UploadService.doInit, also gives null.
        if (Utils.isEmpty(url) || paths == null || paths.length == 0) {
            UploaderLog.e("Illegal upload url {0} or empty paths", url);
            return null;
        }
        this.sourcePaths = paths;
        this.params = params;
        // For example, a null fileId with uploadId "abc" gives "abc.zip".
        this.zipFileName = (Utils.isEmpty(fileId) ? uploadId : fileId) + ".zip";
        // The fields are set before submit because the worker may start upload at once.
        return UploadService.submit(uploadId, this) ? uploadId : null;
    }

    void cancel() {
        canceled = true;
    }

    void upload() {
        File zipFile;
        try {
            // compressExe returns the path of the zip it wrote; an UploadException ends the upload
            // with ERROR_COMPRESS and leaves no zip to delete.
            zipFile = new File(new ZipCompressor(UploadService.getZipDir().getAbsolutePath(), zipFileName)
                    .compressExe(sourcePaths, MAX_SOURCE_SIZE));
        } catch (UploadException e) {
            UploaderLog.e(e, "Compress {0} failed", zipFileName);
            notifyError(ERROR_COMPRESS, "压缩日志失败");
            return;
        }
        try {
            // A zero-length zip is reported as ERROR_COMPRESS and no request is sent.
            if (zipFile.length() == 0) {
                notifyError(ERROR_COMPRESS, "没有可上传的文件");
                return;
            }
            if (canceled) {
                notifyCancelled();
                return;
            }
            int status = post(zipFile);
            if (status == 0) {
                notifyCancelled();
            } else if (status == HttpURLConnection.HTTP_OK) {
                // Sources are deleted before onCompleted. An IOException while reading the zip
                // goes to the catch below, so the listener gets ERROR_NETWORK instead of
                // onCompleted.
                if (autoDeleteFiles) {
                    deleteUploadedFiles(zipFile);
                }
                UploaderLog.i("Upload {0} completed", uploadId);
                if (listener != null) {
                    listener.onCompleted(uploadId);
                }
            } else {
                notifyError(ERROR_SERVER, "服务器拒绝上传(" + status + ")");
            }
        } catch (IOException e) {
            UploaderLog.e(e, "Upload {0} failed", uploadId);
            notifyError(ERROR_NETWORK, "网络错误:" + e.getMessage());
        } finally {
            // Runs for every outcome after compression, including cancel and errors.
            zipFile.delete();
        }
    }

    /**
     * @return HTTP状态码；上传中被取消时返回0
     */
    private int post(File zipFile) throws IOException {
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Fields with null values are left out of the body.
                if (entry.getValue() == null) {
                    continue;
                }
                head.write(("--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END
                        + entry.getValue() + LINE_END).getBytes("UTF-8"));
            }
        }
        // The file part header comes last, so the zip bytes follow it directly and tail closes the
        // body.
        head.write(("--" + boundary + LINE_END
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + zipFile.getName() + "\"" + LINE_END
                + "Content-Type: application/zip" + LINE_END + LINE_END).getBytes("UTF-8"));
        byte[] tail = (LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8");
        // This is the exact body length, which fixed-length streaming requires. For example, a
        // 300-byte head, a 10000-byte zip and a 44-byte tail give 10344.
        long total = head.size() + zipFile.length() + tail.length;

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The body is streamed rather than buffered whole, so the bytes written must add up to
            // exactly total.
            conn.setFixedLengthStreamingMode(total);
            OutputStream out = conn.getOutputStream();
            out.write(head.toByteArray());
            long sent = head.size();
            int lastProgress = -1;
            InputStream in = new FileInputStream(zipFile);
            try {
                byte[] buffer = new byte[CHUNK_SIZE];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    // Cancel is checked before each chunk; returning 0 skips writing the tail and
                    // reading the response.
                    if (canceled) {
                        return 0;
                    }
                    out.write(buffer, 0, count);
                    sent += count;
                    // Progress is a percent of the whole body: with total 10344 and 5300 sent, it
                    // is 51. A callback fires only when the integer value changes.
                    int progress = (int) (sent * 100 / total);
                    if (progress != lastProgress && listener != null) {
                        listener.onProgress(uploadId, progress);
                    }
                    lastProgress = progress;
                }
            } finally {
                in.close();
            }
            out.write(tail);
            out.close();
            // The tail is written after the loop, so the last chunk can stop below 100:
            // 10300*100/10344 gives 99, and this call then reports 100.
            if (lastProgress != 100 && listener != null) {
                listener.onProgress(uploadId, 100);
            }
            return conn.getResponseCode();
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 删除压缩包里的源文件：目录源的条目为 "目录名/文件名"，文件源的条目为文件名
     */
    private void deleteUploadedFiles(File zipFile) throws IOException {
        // Entry names are read first, and the ZipFile is closed before any source is deleted.
        List<String> names = new ArrayList<String>();
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                names.add(entries.nextElement().getName());
            }
        } finally {
            zip.close();
        }
        for (String path : sourcePaths) {
            if (Utils.isEmpty(path)) {
                continue;
            }
            File source = new File(path);
            for (String name : names) {
                // A directory source owns the entries that start with its own name: entry
                // "logs/a.txt" under source "/sdcard/logs" deletes "/sdcard/logs/a.txt".
                if (source.isDirectory() && name.startsWith(source.getName() + File.separator)) {
                    new File(source, name.substring(source.getName().length() + 1)).delete();
                } else if (source.isFile() && name.equals(source.getName())) {
                    // A file source is deleted when an entry has exactly its file name.
                    source.delete();
                }
            }
        }
    }

    private void notifyCancelled() {
        UploaderLog.i("Upload {0} canceled", uploadId);
        if (listener != null) {
            listener.onCancelled(uploadId);
        }
    }

    private void notifyError(int code, String msg) {
        if (listener != null) {
            listener.onError(uploadId, code, msg);
        }
    }
}
