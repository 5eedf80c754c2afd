/*
 * Runs apk downloads on one background thread per url and resumes with an HTTP Range request from
 * the bytes already on disk. It keeps every task record as a JSON array in SharedPreferences, so
 * unfinished and finished tasks survive a restart. Tasks, listeners and threads are three maps
 * keyed by url and guarded by the manager's monitor, and a thread looks up its url's listener
 * again at each callback. A start or continue first stops any thread for that url, then begin
 * registers, saves and starts a new one; pause and cancel are volatile flags that the thread
 * checks after each read.
 */
package com.evdalin.langyun_parent.activity.apkdownload.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载任务管理：在后台线程下载、断点续传、回调进度，并把任务记录保存在 SharedPreferences 中，
 * 下次打开时可以取回下载中和已完成的任务。
 */
public class DownloadTaskManager {
    private static final String PREFS_NAME = "apk_download_tasks";
    private static final String KEY_TASKS = "tasks";
    private static DownloadTaskManager instance;

    private SharedPreferences prefs;
    private Gson gson = new Gson();
    // 保存的任务记录，以 url 为key
    private final Map<String, DownloadTask> tasks = new LinkedHashMap<>();
    private final Map<String, DownloadListener> listeners = new HashMap<>();
    private final Map<String, DownloadThread> threads = new HashMap<>();

    private DownloadTaskManager(Context context) {
        // Takes the context held by Res, so the first context ever given to Res decides which
        // preferences file is opened.
        prefs = Res.getInstance(context).getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_TASKS, null);
        // Records are loaded once. A list that fails to parse is logged and the manager starts
        // empty, and a url that appears twice keeps the later record.
        if (json != null) {
            try {
                DownloadTask[] saved = gson.fromJson(json, DownloadTask[].class);
                if (saved != null) {
                    for (DownloadTask task : saved) {
                        tasks.put(task.getUrl(), task);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized DownloadTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadTaskManager(context);
        }
        return instance;
    }

    private synchronized void saveTasks() {
        // Rewrites the whole list on every save; apply() writes to disk in the background.
        prefs.edit().putString(KEY_TASKS, gson.toJson(tasks.values().toArray(new DownloadTask[0]))).apply();
    }

    private synchronized void saveTask(DownloadTask task) {
        tasks.put(task.getUrl(), task);
        saveTasks();
    }

    /**
     * @return 未完成的任务（新列表）
     */
    public synchronized List<DownloadTask> getDownloadingTask() {
        List<DownloadTask> list = new ArrayList<>();
        for (DownloadTask task : tasks.values()) {
            // Everything not FINISHED counts here, including INITIALIZE, PAUSE and FAILED tasks.
            if (task.getDownloadState() != DownloadState.FINISHED) {
                list.add(task);
            }
        }
        return list;
    }

    /**
     * @return 已完成的任务（新列表）
     */
    public synchronized List<DownloadTask> getFinishedDownloadTask() {
        List<DownloadTask> list = new ArrayList<>();
        for (DownloadTask task : tasks.values()) {
            if (task.getDownloadState() == DownloadState.FINISHED) {
                list.add(task);
            }
        }
        return list;
    }

    public synchronized void registerListener(DownloadTask task, DownloadListener listener) {
        // Keeps one listener per url; registering again replaces the old one, and a running thread
        // picks up the new one at its next callback.
        listeners.put(task.getUrl(), listener);
    }

    public synchronized void removeListener(DownloadTask task) {
        listeners.remove(task.getUrl());
    }

    private synchronized DownloadListener getListener(DownloadTask task) {
        return listeners.get(task.getUrl());
    }

    /**
     * 从头开始下载
     */
    public void startDownload(DownloadTask task) {
        stopThread(task);
        deleteDownloadTaskFile(task);
        // The file was deleted above, so the thread finds no bytes on disk and starts at offset 0;
        // these resets keep the saved record consistent until the thread reports.
        task.setFinishedSize(0);
        task.setPercent(0);
        begin(task);
    }

    /**
     * 从已下载的位置继续下载
     */
    public void continueDownload(DownloadTask task) {
        // The thread resumes from the current file length, not from finishedSize, so the bytes on
        // disk decide where the download continues.
        stopThread(task);
        begin(task);
    }

    public void pauseDownload(DownloadTask task) {
        DownloadThread thread;
        synchronized (this) {
            thread = threads.get(task.getUrl());
        }
        if (thread != null) {
            // The thread sees the flag only after its next read returns data, so a stalled
            // connection delays the pause until data arrives, or until the 15 s read timeout marks
            // the task FAILED.
            thread.paused = true;
        } else {
            // 没有正在下载的线程，直接置为暂停
            markPaused(task);
            DownloadListener listener = getListener(task);
            if (listener != null) {
                listener.onDownloadPause();
            }
        }
    }

    /**
     * 删除任务记录（停止下载，不回调）
     */
    public void deleteDownloadTask(DownloadTask task) {
        stopThread(task);
        synchronized (this) {
            // Only the record is removed; the downloaded file stays on disk until
            // deleteDownloadTaskFile is called.
            tasks.remove(task.getUrl());
            saveTasks();
        }
    }

    public void deleteDownloadTaskFile(DownloadTask task) {
        File file = new File(task.getFilePath(), task.getFileName());
        if (file.exists()) {
            file.delete();
        }
    }

    private void begin(DownloadTask task) {
        DownloadThread thread = new DownloadThread(task);
        synchronized (this) {
            // The thread is in the map before it starts, so a pause or stop issued right after
            // begin already finds it.
            threads.put(task.getUrl(), thread);
        }
        saveTask(task);
        thread.start();
    }

    private void stopThread(DownloadTask task) {
        DownloadThread thread;
        synchronized (this) {
            thread = threads.remove(task.getUrl());
        }
        if (thread != null) {
            thread.cancelled = true;
            try {
                // Waits at most 3 s; a thread still blocked in a read keeps running until it
                // reaches its next check of cancelled.
                thread.join(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void markPaused(DownloadTask task) {
        if (task.getTotalSize() <= 0) {
            // 暂停时界面按总大小计算百分比，总大小未知时以已下载大小代替
            task.setTotalSize(Math.max(task.getFinishedSize(), 1));
        }
        // Example: a pause with 0 bytes and an unknown size leaves totalSize at 1, so a screen
        // computing finished * 100 / total shows 0.
        task.setSpeed(0);
        task.setDownloadState(DownloadState.PAUSE);
        saveTask(task);
    }

    private synchronized void threadDone(DownloadTask task, DownloadThread thread) {
        // Removes the entry only if it still points at this thread, so when startDownload has
        // replaced thread A with B, a late-finishing A cannot drop B from the map.
        if (threads.get(task.getUrl()) == thread) {
            threads.remove(task.getUrl());
        }
    }

    /**
     * 下载线程
     */
    private class DownloadThread extends Thread {
        private final DownloadTask task;
        /**
         * Volatile because pauseDownload and stopThread set these flags from other threads while
         * run polls them.
         */
        volatile boolean paused = false;
        volatile boolean cancelled = false;

        DownloadThread(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream in = null;
            FileOutputStream out = null;
            try {
                // Fires before any connection is made, so it also fires for downloads that then
                // fail.
                DownloadListener listener = getListener(task);
                if (listener != null) {
                    listener.onDownloadStart();
                }
                File dir = new File(task.getFilePath());
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, task.getFileName());
                // The bytes already on disk set the resume point; for example, a 1,000-byte
                // partial file sends bytes=1000-.
                long offset = file.exists() ? file.length() : 0;

                conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (offset > 0) {
                    conn.setRequestProperty("Range", "bytes=" + offset + "-");
                }
                int code = conn.getResponseCode();
                // HTTP 200 means the server ignored the Range header and is sending the whole
                // file, so the file is opened below without append.
                if (code == HttpURLConnection.HTTP_OK) {
                    offset = 0;//服务器不支持断点续传，从头下载
                } else if (code == 416 && offset > 0 && offset >= task.getTotalSize()) {
                    finish(file, offset);//文件已下载完
                    return;
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code);
                }
                long length = conn.getContentLength();
                // Example: offset 1,000 and Content-Length 4,000 give a total of 5,000. An unknown
                // length of -1 keeps the saved total, and if that is also 0, the offset (at least
                // 1) is used.
                long total = length > 0 ? offset + length : task.getTotalSize();
                task.setTotalSize(total > 0 ? total : Math.max(offset, 1));
                task.setFinishedSize(offset);
                task.setDownloadState(DownloadState.DOWNLOADING);
                saveTask(task);

                in = conn.getInputStream();
                // Appends only when resuming; offset is 0 after a 200, so the old partial file is
                // overwritten.
                out = new FileOutputStream(file, offset > 0);
                byte[] buffer = new byte[8192];
                long finished = offset;
                long lastTime = System.currentTimeMillis();
                long lastSize = finished;
                report(finished, 0);
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Cancel is checked before the write, so a cancelled thread keeps the bytes
                    // already written and returns with no callback.
                    if (cancelled) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    finished += n;
                    task.setFinishedSize(finished);
                    // The chunk just read is written and counted before the pause, so
                    // continueDownload resumes right after it.
                    if (paused) {
                        out.flush();
                        markPaused(task);
                        listener = getListener(task);
                        if (listener != null) {
                            listener.onDownloadPause();
                        }
                        return;
                    }
                    long now = System.currentTimeMillis();
                    if (now - lastTime >= 500) {
                        // Reports at most every 500 ms. Speed is the bytes since the last report,
                        // per second; for example, 300,000 bytes in 600 ms gives 500,000 B/s.
                        report(finished, (finished - lastSize) * 1000 / (now - lastTime));
                        lastTime = now;
                        lastSize = finished;
                    }
                }
                out.flush();
                // A cancel that arrived during the last reads skips the finished state.
                if (!cancelled) {
                    finish(file, finished);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Errors after a cancel are not recorded, so stopping a download never marks it
                // FAILED.
                if (!cancelled) {
                    task.setSpeed(0);
                    task.setDownloadState(DownloadState.FAILED);
                    saveTask(task);
                    DownloadListener listener = getListener(task);
                    if (listener != null) {
                        listener.onDownloadFail();
                    }
                }
            } finally {
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
                // Runs on every exit path, including pause, cancel and failure.
                threadDone(task, this);
            }
        }

        private void report(long finished, long speed) {
            // total is raised to at least finished and at least 1, so the percent stays at or
            // below 100 and never divides by zero; for example, 2,500 of 5,000 gives 50.
            long total = Math.max(task.getTotalSize(), Math.max(finished, 1));
            task.setTotalSize(total);
            task.setPercent((int) (finished * 100 / total));
            task.setSpeed(speed);
            DownloadListener listener = getListener(task);
            if (listener != null) {
                listener.onDownloadProgress(finished, total, speed);
            }
        }

        private void finish(File file, long finished) {
            task.setFinishedSize(finished);
            // Corrects a total that was under-reported or never known, so a finished task always
            // has a total that is at least finished and at least 1.
            if (task.getTotalSize() < finished || task.getTotalSize() <= 0) {
                task.setTotalSize(Math.max(finished, 1));
            }
            task.setPercent(100);
            task.setSpeed(0);
            task.setDownloadState(DownloadState.FINISHED);
            saveTask(task);
            DownloadListener listener = getListener(task);
            if (listener != null) {
                listener.onDownloadFinish(file.getPath());
            }
        }
    }
}
