/*
 * Process-wide singleton that initApp binds to the application context before anything else.
 * Setters write SharedPreferences and getters read them back with defaults. getPlayUrl ties them
 * together: it maps a URL to a cache file named by its MD5, returns that file when it exists, and
 * otherwise queues a DownloadTask on a two-thread pool. Callers and pool threads share the
 * downloads list under its own lock, and each task removes itself when it ends, so the list holds
 * only queued or running work.
 */
package com.fenrorio.custommediaplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.fenrorio.custommediaplayer.constants.VideoSpKey;
import com.lecloud.sdk.config.LeCloudPlayerConfig;
import com.lecloud.sdk.utils.SignUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 播放器全局设置与视频缓存。
 * 设置保存在 SharedPreferences（VideoSpKey.VIDEO_DOWNLOAD_SP_NAME）；开启下载后，播放过的网络视频下载到缓存目录，
 * 下次直接播放本地文件；超过过期天数的缓存在设置目录时删除；开启 wifi 检查时只在 wifi 下下载。
 */
public class VideoManager {

    /**
     * Readers fall back to false, 0 or null for any key that was never written.
     */
    private static final String KEY_DOWNLOAD_ENGINE = "download_engine";
    private static final String KEY_WIFI_CHECK = "wifi_check";
    private static final String KEY_EXPIRE_DAYS = "expire_days";
    private static final String KEY_SAVED_PATH = "saved_path";
    /**
     * One day in milliseconds as a long, so days * DAY_MS is computed in long: 30 days gives
     * 2,592,000,000, which is above the int range.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /**
     * Created lazily under the class lock. Setters dereference sp and so need initApp first, while
     * getters return their defaults until then.
     */
    private static VideoManager instance;

    private Context context;
    private SharedPreferences sp;
    /**
     * Guarded by synchronizing on the list itself, because pool threads remove entries while
     * callers add, count or cancel.
     */
    private final List<DownloadTask> downloads = new ArrayList<DownloadTask>();
    /**
     * At most two downloads run at once; further tasks wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static synchronized VideoManager getInstance() {
        if (instance == null) {
            instance = new VideoManager();
        }
        return instance;
    }

    /**
     * 初始化：保存应用 Context 并初始化乐视 SDK
     */
    public VideoManager initApp(Context context) {
        // The application context is kept because the singleton outlives any Activity passed in.
        this.context = context.getApplicationContext();
        this.sp = this.context.getSharedPreferences(VideoSpKey.VIDEO_DOWNLOAD_SP_NAME, Context.MODE_PRIVATE);
        LeCloudPlayerConfig.init(this.context);
        return this;
    }

    public VideoManager enableDownloadEngine(boolean enable) {
        sp.edit().putBoolean(KEY_DOWNLOAD_ENGINE, enable).apply();
        return this;
    }

    public VideoManager enableWifiCheck(boolean enable) {
        sp.edit().putBoolean(KEY_WIFI_CHECK, enable).apply();
        return this;
    }

    /**
     * Zero or a negative value turns off expiry deletion.
     */
    public VideoManager setVideoExpireDays(int days) {
        sp.edit().putInt(KEY_EXPIRE_DAYS, days).apply();
        return this;
    }

    /**
     * 设置缓存目录，并删除其中过期的视频
     */
    public VideoManager setVideoSavedPath(String path) {
        sp.edit().putString(KEY_SAVED_PATH, path).apply();
        // Expiry is enforced only here and uses the days stored at that moment, so call
        // setVideoExpireDays first for it to apply.
        deleteExpiredVideos();
        return this;
    }

    public boolean isDownloadEngineEnabled() {
        return sp != null && sp.getBoolean(KEY_DOWNLOAD_ENGINE, false);
    }

    public boolean isWifiCheckEnabled() {
        return sp != null && sp.getBoolean(KEY_WIFI_CHECK, false);
    }

    public int getVideoExpireDays() {
        return sp == null ? 0 : sp.getInt(KEY_EXPIRE_DAYS, 0);
    }

    public String getVideoSavedPath() {
        return sp == null ? null : sp.getString(KEY_SAVED_PATH, null);
    }

    /**
     * 是否可以用当前网络下载：没开 wifi 检查，或者正在用 wifi
     */
    public boolean canUseNetwork() {
        if (!isWifiCheckEnabled()) {
            return true;
        }
        // Needs the context that initApp sets.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private void deleteExpiredVideos() {
        String path = getVideoSavedPath();
        int days = getVideoExpireDays();
        // listFiles gives null when the path is missing or is not a directory, which ends the
        // method just as an empty path does.
        File[] files = TextUtils.isEmpty(path) ? null : new File(path).listFiles();
        if (files == null || days <= 0) {
            return;
        }
        // Example: days = 7 puts the cutoff 604,800,000 ms before now, so a file last modified
        // eight days ago is deleted and one from six days ago stays. Subdirectories are never
        // touched.
        long expire = System.currentTimeMillis() - days * DAY_MS;
        for (File file : files) {
            if (file.isFile() && file.lastModified() < expire) {
                file.delete();
            }
        }
    }

    private File cacheFile(String url) {
        String path = getVideoSavedPath();
        // The name is the MD5 of the full URL, so the same URL always maps to the same file.
        return TextUtils.isEmpty(path) ? null : new File(path, SignUtils.encodeByMD5(url));
    }

    /**
     * 播放地址：已缓存就用本地文件，否则（开启下载且网络允许时）开始下载并先播放网络地址
     */
    public String getPlayUrl(String url) {
        // Before initApp, for an empty URL, or with no saved path, the URL comes back unchanged.
        File file = sp == null || TextUtils.isEmpty(url) ? null : cacheFile(url);
        if (file == null) {
            return url;
        }
        // Only a finished download is ever written under this name, because tasks write to a .tmp
        // file and rename it at the end.
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        // startsWith("http") also admits https. The download runs in the background and this call
        // still returns the network URL, so only a later play uses the local copy.
        if (isDownloadEngineEnabled() && canUseNetwork() && url.startsWith("http")) {
            DownloadTask task = new DownloadTask(url, file);
            synchronized (downloads) {
                // The check and the add share one lock, so two callers asking for the same URL at
                // once start only one task.
                for (DownloadTask running : downloads) {
                    if (running.file.equals(file)) {
                        return url;
                    }
                }
                downloads.add(task);
            }
            executor.execute(task);
        }
        return url;
    }

    /**
     * 停止全部下载，删除未下完的文件
     */
    public void cancelAllDownloads() {
        // Cancelling only raises a flag. A running task stops before its next chunk and deletes
        // its .tmp file. A task still queued runs later, sees the flag and copies nothing.
        // Clearing the list lets getPlayUrl start a fresh task for the same file at once.
        synchronized (downloads) {
            for (DownloadTask task : downloads) {
                task.cancel();
            }
            downloads.clear();
        }
    }

    public int getDownloadCount() {
        synchronized (downloads) {
            return downloads.size();
        }
    }

    /**
     * Downloads one URL through a sibling .tmp file, so a partial copy never appears under the
     * cache name.
     */
    private class DownloadTask implements Runnable {
        private final String url;
        private final File file;
        /**
         * Written by the cancelling thread and read by the pool thread, hence volatile.
         */
        private volatile boolean canceled;

        DownloadTask(String url, File file) {
            this.url = url;
            this.file = file;
        }

        void cancel() {
            canceled = true;
        }

        @Override
        public void run() {
            File tmp = new File(file.getPath() + ".tmp");
            HttpURLConnection conn = null;
            try {
                file.getParentFile().mkdirs();
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(15000);
                // Any status other than 200 writes nothing and ends the task through finally.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(tmp);
                    byte[] buf = new byte[8192];
                    int n;
                    // The flag is checked before each read of up to 8192 bytes; read returns -1 at
                    // the end of the stream.
                    while (!canceled && (n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    in.close();
                    if (!canceled) {
                        // Skipped when cancelled, so an incomplete copy is never renamed to the
                        // cache name.
                        tmp.renameTo(file);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                // Runs on every path. After a successful rename the .tmp file no longer exists;
                // after a failure or cancel this removes the partial data.
                tmp.delete();
                synchronized (downloads) {
                    // Removal lets a later getPlayUrl retry a URL that failed; for a cancelled
                    // task already cleared from the list it has no effect.
                    downloads.remove(this);
                }
            }
        }
    }
}
