/*
 * Uploads log directories on request and reports the outcome. A one-time init turns the params map
 * and a stored preference into a list of directories. After that, startUpload queues a
 * LogReportTask on TaskEngine, keyed by a random id in a shared concurrent map. Status callbacks
 * come back through one of two listeners: internal uploads only log and drop their map entry,
 * while external ones are posted to a main-looper Handler that calls the caller's own listener.
 * stopUpload and stopAllUploads cancel requests and tell UploadService to stop. A registered
 * broadcast receiver starts an internal upload when a matching query broadcast arrives. init must
 * run before getInstance, and in client-report mode every upload call does nothing.
 */
package com.braroto.cmf.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lecloud.uploadservice.UploadService;
import com.lecloud.uploadservice.UploadStatusListener;
import com.braroto.cmf.CmfHelper;
import com.braroto.cmf.common.TaskEngine;
import com.braroto.cmf.task.LogReportTask;
import com.braroto.cmf.utils.Logger;
import com.braroto.cmf.utils.SPHelper;
import com.braroto.cmf.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LogReporter {

    /**
     * Params key; the value "1" turns on client-report mode, in which the constructor skips all
     * setup and the upload methods return at once.
     */
    public static final String CLIENT_REPORT_LOG = "client_report_log";
    /**
     * Params key whose value is a comma-separated list of extra directories, placed after the
     * stored log directory.
     */
    public static final String OTHER_LOG_DIRS = "other_log_dirs";

    private static final String APP_ID = "app_id";
    private static final String APP_CHANNEL = "app_channel";
    private static final String UID = "uid";
    private static final String KEY_HELP_NUMBER = "help_number";
    private static final String KEY_ERR_CODE = "err_code";
    private static final String KEY_ERR_MSG = "err_msg";

    /**
     * Message codes posted to MainHandle, one for each UploadStatusListener method it replays on
     * the main thread.
     */
    private static final int MSG_ON_GET_HELP_NUMBER = 0x01;
    private static final int MSG_ON_PROGRESS = 0x02;
    private static final int MSG_ON_ERROR = 0x03;
    private static final int MSG_ON_COMPLETED = 0x04;
    private static final int MSG_ON_CANCELLED = 0x05;


    /**
     * Assigned once by init under the class lock; getInstance reads it without locking.
     */
    private static LogReporter sSingleton;


    private String mAppId;
    private String mAppChannel;
    private String[] mLogDirs;
    private String mUid;

    /**
     * Live requests keyed by upload id. Created only when setup completes, so it is null in
     * client-report mode or when no directory was found; the public upload methods check those
     * flags before touching it.
     */
    private Map<String, LogReportRequest> mReportRequestMap;

    private boolean mClientReport;
    /**
     * True only when parseParams found at least one directory, from the stored value or from
     * other_log_dirs.
     */
    private boolean mLogDirsValid;
    
    private MainHandle mMainHandle;


    /**
     * Used for internal uploads: no caller listener exists, so terminal events just remove the map
     * entry, and progress and help number are only logged.
     */
    private final UploadStatusListener mInternalUploadStatusListener = new UploadStatusListener() {
        @Override
        public void onCancelled(String uploadId) {
            Logger.i("internal uploadId(%s)", uploadId);
            if (mReportRequestMap.containsKey(uploadId)) {
                mReportRequestMap.remove(uploadId);
            }
        }

        @Override
        public void onCompleted(String uploadId) {
            Logger.i("internal uploadId(%s)", uploadId);
            if (mReportRequestMap.containsKey(uploadId)) {
                mReportRequestMap.remove(uploadId);
            }
        }

        @Override
        public void onError(String uploadId, int errCode, String errMsg) {
            Logger.i("internal uploadId(%s), errCode(%s), errMsg(%s)", uploadId, errCode, errMsg);
            if (mReportRequestMap.containsKey(uploadId)) {
                mReportRequestMap.remove(uploadId);
            }
        }

        @Override
        public void onGetHelpNumber(String uploadId, String helpNumber) {
            Logger.i("internal uploadId(%s), helpNumber(%s)", uploadId, helpNumber);
        }

        @Override
        public void onProgress(String uploadId, int progress) {
            Logger.i("internal uploadId(%s), progress(%s)", uploadId, progress);
        }
    };

    /**
     * Used for external uploads. Each event is posted to mMainHandle rather than delivered
     * directly, so the caller's listener always runs on the main thread. A terminal event with a
     * listener leaves the entry in the map, because MainHandle looks the listener up there when it
     * handles the message.
     */
    private final UploadStatusListener mExternalUploadStatusListener = new UploadStatusListener() {
        @Override
        public void onCancelled(String uploadId) {
            Logger.i("external uploadId(%s)", uploadId);
            if (!mReportRequestMap.containsKey(uploadId)) return;
            // With no caller listener there is nothing to forward, so the finished request is
            // simply dropped.
            if (mReportRequestMap.get(uploadId).listener == null) {
                mReportRequestMap.remove(uploadId);
                return;
            }
            mMainHandle.sendMessage(mMainHandle.obtainMessage(MSG_ON_CANCELLED, uploadId));
        }

        @Override
        public void onCompleted(String uploadId) {
            Logger.i("external uploadId(%s)", uploadId);
            if (!mReportRequestMap.containsKey(uploadId)) return;
            if (mReportRequestMap.get(uploadId).listener == null) {
                mReportRequestMap.remove(uploadId);
                return;
            }
            mMainHandle.sendMessage(mMainHandle.obtainMessage(MSG_ON_COMPLETED, uploadId));
        }

        @Override
        public void onError(String uploadId, int errCode, String errMsg) {
            Logger.i("external uploadId(%s), errCode(%s), errMsg(%s)", uploadId, errCode, errMsg);
            if (!mReportRequestMap.containsKey(uploadId)) return;
            if (mReportRequestMap.get(uploadId).listener == null) {
                mReportRequestMap.remove(uploadId);
                return;
            }

            // obj already carries the upload id, so the error code and message travel in the
            // Bundle.
            Message msg = mMainHandle.obtainMessage(MSG_ON_ERROR, uploadId);

            Bundle data = new Bundle();
            data.putInt(KEY_ERR_CODE, errCode);
            data.putString(KEY_ERR_MSG, errMsg);

            msg.setData(data);

            mMainHandle.sendMessage(msg);
        }

        @Override
        public void onGetHelpNumber(String uploadId, String helpNumber) {
            Logger.i("external uploadId(%s), helpNumber(%s)", uploadId, helpNumber);
            if (!mReportRequestMap.containsKey(uploadId)) return;
            // Non-terminal events keep the entry even without a listener; they are just not
            // forwarded.
            if (mReportRequestMap.get(uploadId).listener == null) return;

            Message msg = mMainHandle.obtainMessage(MSG_ON_GET_HELP_NUMBER, uploadId);

            Bundle data = new Bundle();
            data.putString(KEY_HELP_NUMBER, helpNumber);

            msg.setData(data);

            mMainHandle.sendMessage(msg);
        }

        @Override
        public void onProgress(String uploadId, int progress) {
            Logger.i("external uploadId(%s), progress(%s)", uploadId, progress);
            if (!mReportRequestMap.containsKey(uploadId)) return;
            if (mReportRequestMap.get(uploadId).listener == null) return;

            Message msg = mMainHandle.obtainMessage(MSG_ON_PROGRESS, uploadId);
            // Progress fits in arg1, so no Bundle is needed.
            msg.arg1 = progress;

            mMainHandle.sendMessage(msg);
        }
    };

    private LogTaskBroadcastReceiver mLogTaskBroadcastReceiver;


    /**
     * CmfHelper is initialised before either early return, so registerLogTaskReceiver can reach
     * its context in every mode. The map, UploadService and handler exist only when both checks
     * pass.
     */
    private LogReporter(Context context, HashMap<String, String> params) {
        CmfHelper.getInstance().init(context);
        parseParams(context, params);

        if (mClientReport) return;

        if (!mLogDirsValid) return;

        mReportRequestMap = new ConcurrentHashMap<>();

        UploadService.doInit(context, null);
        mMainHandle = new MainHandle(Looper.getMainLooper(), this);
    }

    /**
     * Throws IllegalStateException until init has run.
     */
    public static LogReporter getInstance() {
        if (sSingleton == null) {
            throw new IllegalStateException("Not initialized");
        }

        return sSingleton;
    }

    /**
     * Only the first call builds the instance; later calls are ignored, even when their params
     * differ.
     */
    public static void init(Context context, HashMap<String, String> params) {
        if (sSingleton == null) {
            synchronized (LogReporter.class) {
                if (sSingleton == null) {
                    sSingleton = new LogReporter(context, params);
                }
            }
        }
    }

    /**
     * Example: stored log_dir "/a" and other_log_dirs "/b,/c" give ["/a","/b","/c"]. Only "/a"
     * gives ["/a"], and only "/b,/c" gives ["/b","/c"]. If both are empty, no branch matches and
     * mLogDirsValid stays false. Client-report mode returns before uid, app id and channel are
     * read, so they stay null.
     */
    private void parseParams(Context context, HashMap<String, String> params) {
        if (params == null) {
            mLogDirsValid = false;
            return;
        }

        if ("1".equals(params.get(CLIENT_REPORT_LOG))) {
            mClientReport = true;
            return;
        }

        mUid = params.get(UID);
        mAppId = params.get(APP_ID);
        mAppChannel = params.get(APP_CHANNEL);

        if (StringUtils.isEmpty(mAppId)) {
            // A missing or empty app id defaults to "0".
            mAppId = "0";
        }

        // The primary directory comes from SPHelper preferences, not from params.
        String logDir = SPHelper.getInstance(context).getString("log_dir");

        String otherLogDirs = params.get(OTHER_LOG_DIRS);
        String[] otherLogDirsArray = null;

        if (!StringUtils.isEmpty(otherLogDirs)) {
            // A value of only commas splits to an empty array and is treated as absent.
            otherLogDirsArray = otherLogDirs.split(",");
        }

        // The stored log directory comes first, followed by any extra directories
        if (!StringUtils.isEmpty(logDir) && (otherLogDirsArray == null || otherLogDirsArray.length == 0)) {
            mLogDirs = new String[1];
            mLogDirs[0] = logDir;
            mLogDirsValid = true;
        } else if (StringUtils.isEmpty(logDir) && otherLogDirsArray != null && otherLogDirsArray.length > 0) {
            mLogDirs = otherLogDirsArray;
            mLogDirsValid = true;
        } else if (!StringUtils.isEmpty(logDir) && otherLogDirsArray != null && otherLogDirsArray.length > 0) {
            mLogDirs = new String[otherLogDirsArray.length + 1];

            mLogDirs[0] = logDir;
            for (int i = 0; i < otherLogDirsArray.length; i ++) {
                mLogDirs[i+1] = otherLogDirsArray[i];
            }

            mLogDirsValid = true;
        }
    }

    public String getAppChannel() {
        return mAppChannel;
    }

    public String getAppid() {
        return mAppId;
    }

    public String[] getLogDirs() {
        return mLogDirs;
    }

    public String getUid() {
        return mUid;
    }

    /**
     * Does nothing if a receiver is already registered; registration errors are logged, not
     * thrown.
     */
    public void registerLogTaskReceiver() {
        if (null != mLogTaskBroadcastReceiver) {
            return;
        }

        try {
            mLogTaskBroadcastReceiver = new LogTaskBroadcastReceiver();
            IntentFilter filter = new IntentFilter(LogTaskBroadcastReceiver.ACTION_QUERY_LOG_TASK);
            CmfHelper.getInstance().getContext().registerReceiver(mLogTaskBroadcastReceiver, filter);
        } catch (Exception e) {
            Logger.e(e, null);
        }
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    /**
     * Returns null in client-report mode without calling the listener. With no valid directory it
     * calls onError with a null id and code 1, then returns null. Otherwise it returns a
     * 32-hex-character id, a UUID with its hyphens removed. Internal requests are watched by the
     * internal listener, which never calls the caller's listener.
     */
    public synchronized String startUpload(boolean internal, String logNo, String taskDesc, UploadStatusListener listener) {
        if (mClientReport) return null;

        if (!mLogDirsValid) {
            Logger.i("log directory is invalid, do not support the upload log.");
            if (listener != null) {
                listener.onError(null, 1, "上传目录为空");
            }
            return null;
        }

        String uploadId = UUID.randomUUID().toString().replace("-", "");
        LogReportRequest request = new LogReportRequest(internal, logNo, taskDesc, uploadId, listener);
        // The entry is stored before the task is submitted, so every callback from the task finds
        // it.
        mReportRequestMap.put(uploadId, request);

        LogReportTask task = new LogReportTask(
                request,
                internal ? mInternalUploadStatusListener : mExternalUploadStatusListener);
        TaskEngine.getInstance().submit(task);

        return uploadId;
    }

    /**
     * Cancels only external requests directly, then asks UploadService to stop every upload.
     * Iterating the ConcurrentHashMap while callbacks remove entries does not throw
     * ConcurrentModificationException.
     */
    public synchronized void stopAllUploads() {
        if (mClientReport || !mLogDirsValid) return;

        if (mReportRequestMap.isEmpty()) return;

        Iterator<String> idIterator = mReportRequestMap.keySet().iterator();
        while (idIterator.hasNext()) {
            LogReportRequest request = mReportRequestMap.get(idIterator.next());
            if (!request.internal) {
                request.cancel();
            }
        }
        UploadService.stopAllUploads();
    }

    /**
     * An unknown id is ignored; a known one is cancelled on the request and in UploadService.
     */
    public synchronized void stopUpload(String uploadId) {
        if (mClientReport || !mLogDirsValid) return;

        if (mReportRequestMap.containsKey(uploadId)) {
            LogReportRequest request = mReportRequestMap.get(uploadId);
            request.cancel();
            UploadService.stopUpload(uploadId);
        }
    }

    /**
     * The field is cleared only after a successful unregister, so a failed attempt can be retried.
     */
    public void unregisterLogTaskReceiver() {
        if (null == mLogTaskBroadcastReceiver) return;

        try {
            CmfHelper.getInstance().getContext().unregisterReceiver(mLogTaskBroadcastReceiver);
            mLogTaskBroadcastReceiver = null;
        } catch (Exception e) {
            Logger.e(e, null);
        }
    }

    /**
     * Runs on the main looper and reads the request's listener from the map when the message is
     * handled, not when it is posted.
     */
    private class MainHandle extends Handler {
        private final LogReporter mLogUploader;

        public MainHandle(Looper looper, LogReporter logUploader) {
            super(looper);
            mLogUploader = logUploader;
        }

        @Override
        public void handleMessage(Message msg) {
            // obj always holds the upload id set by the external listener.
            String uploadId = (String) msg.obj;
            UploadStatusListener listener = mLogUploader.mReportRequestMap.get(uploadId).listener;

            switch (msg.what) {
                case MSG_ON_GET_HELP_NUMBER:

                    listener.onGetHelpNumber(uploadId, msg.getData().getString(KEY_HELP_NUMBER));
                    break;

                case MSG_ON_PROGRESS:

                    listener.onProgress(uploadId, msg.arg1);
                    break;

                case MSG_ON_ERROR:

                    Bundle data = msg.getData();
                    listener.onError(uploadId, data.getInt(KEY_ERR_CODE), data.getString(KEY_ERR_MSG));
                    break;

                case MSG_ON_COMPLETED:

                    listener.onCompleted(uploadId);
                    break;

                case MSG_ON_CANCELLED:

                    listener.onCancelled(uploadId);
                    break;
            }
        }
    }

    /**
     * Reacts only to broadcasts whose broadcast_flag extra equals this app's package name and
     * whose action is the query action. It then starts an internal upload with no log number and
     * no listener.
     */
    public class LogTaskBroadcastReceiver extends BroadcastReceiver {
        public static final String ACTION_QUERY_LOG_TASK = "com.letv.pp.action.QUERY_LOG_TASK";
        public static final String KEY_BROADCAST_FLAG = "broadcast_flag";

        private String mAction;

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent == null) return;

                String flag = intent.getStringExtra(KEY_BROADCAST_FLAG);
                // A missing flag is null, so equals returns false and the broadcast is ignored.
                if (!context.getPackageName().equals(flag)) return;

                mAction = intent.getAction();
                Logger.i("action(%s)", mAction);

                if (!ACTION_QUERY_LOG_TASK.equals(mAction)) return;

                // The first argument is true, so results go to the internal listener and are only
                // logged.
                LogReporter.getInstance().startUpload(true, null, "日志上报任务定时自动上报", null);
            } catch (Exception e) {
                Logger.e(e, null);
            }
        }
    }
}
