/*
 * Uploads player crash dump files from the plugin's dump directory and removes each file once its
 * upload completes. doInit must run first: it stores the context, initialises UploadService and
 * creates the task-to-file map that startReportTask and the listener callbacks use. The caller
 * fills the shared PostParams and RequestParams through the getters. startReportTask then builds
 * one query string per dump file from RequestParams and starts one upload per file, sending
 * PostParams as form fields. UPLOAD_STATUS_LISTENER maps each returned task id back to its file
 * path to log the result and delete the file.
 */
package com.braroto.cmf.statistics;

import android.content.Context;

import com.lecloud.uploadservice.LogUploadRequest;
import com.lecloud.uploadservice.UploadService;
import com.lecloud.uploadservice.UploadStatusListener;
import com.braroto.cmf.plugin.PluginManager;
import com.braroto.cmf.utils.DomainHelper;
import com.braroto.cmf.utils.HttpUtils;
import com.braroto.cmf.utils.Logger;
import com.braroto.cmf.utils.NetworkUtils;
import com.braroto.cmf.utils.SPHelper;
import com.braroto.cmf.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CrashLogReporter {

    /**
     * One listener is shared by every upload started here; each callback finds its file through
     * sTaskFileMap, so only ids recorded by startReportTask lead to logging or deletion.
     */
    private static final UploadStatusListener UPLOAD_STATUS_LISTENER = new UploadStatusListener() {

        @Override
        public void onCancelled(String uploadTaskId) {
            String filePath = sTaskFileMap.get(uploadTaskId);
            if (!StringUtils.isEmpty(filePath)) {
                Logger.i("Dump log file %s upload canceled", filePath);
            }
        }

        @Override
        public void onCompleted(String uploadTaskId) {
            String filePath = sTaskFileMap.get(uploadTaskId);
            if (!StringUtils.isEmpty(filePath)) {
                // A completed upload deletes the local dump file, so later report runs do not send
                // it again; the delete result is not checked and the following log line runs
                // either way.
                Logger.i("Dump log file %s upload success", filePath);

                //删除已上传文件
                (new File(filePath)).delete();

                Logger.i("Delete dump log file: %s", filePath);
            }
        }

        @Override
        public void onError(String uploadTaskId, int error, String msg) {
            String filePath = sTaskFileMap.get(uploadTaskId);
            if (!StringUtils.isEmpty(filePath)) {
                Logger.i("Dump log file %s upload error due to: %s", filePath, msg);
            }
        }

        @Override
        public void onProgress(String uploadTaskId, int progress) {
            //do nothing
        }

        @Override
        public void onGetHelpNumber(String uploadId, String number) {
            //do nothing
        }
    };

    /**
     * Lazily created by getInstance.
     */
    private static CrashLogReporter sInstance;

    /**
     * Set by doInit; startReportTask needs it for the network check, the dump path and the
     * preferences read.
     */
    private static Context sContext;

    /**
     * Upload task id to absolute dump file path; filled when an upload starts, emptied by
     * stopReportTask.
     */
    private static Map<String, String> sTaskFileMap;

    /**
     * Read once in the constructor, so a later change in DomainHelper does not reach an existing
     * instance.
     */
    private final String serverUrl;

    private final RequestParams requestParams;

    private final PostParams postParams;

    /**
     * Both parameter holders start empty; callers are expected to fill them before
     * startReportTask.
     */
    private CrashLogReporter() {
        serverUrl = DomainHelper.getInstance().getCmfCrashUrl();
        requestParams = new RequestParams();
        postParams = new PostParams();
    }

    /**
     * Calling this again replaces the map, so ids of uploads already running are no longer found
     * by the listener.
     */
    public static void doInit(Context context) {
        sContext = context;

        UploadService.doInit(sContext, null);

        sTaskFileMap = new HashMap<String, String>();

        Logger.i("CrashLogReporter init");
    }

    /**
     * Creates the instance on first call; the constructor reads DomainHelper at that moment.
     */
    public static CrashLogReporter getInstance() {
        if (sInstance == null) {
            sInstance = new CrashLogReporter();
        }
        return sInstance;
    }

    public PostParams getPostParams() {
        return postParams;
    }

    public RequestParams getRequestParams() {
        return requestParams;
    }

    /**
     * Returns false when the report cannot run (no Ethernet or Wi-Fi, empty or missing dump path,
     * unreadable directory) and true when there is nothing to send or once uploads have been
     * started; uploads finish asynchronously through the listener.
     */
    public boolean startReportTask() {
        //检测网络
        NetworkUtils.detectNetwork(sContext);
        // detectNetwork runs first, then only an Ethernet or Wi-Fi connection lets the report go
        // ahead.
        if (!NetworkUtils.isEthernetNetwork() && !NetworkUtils.isWifiNetwork()) {
            Logger.i("Network unavailable, abandon report task");
            return false;
        }

        //检测dump日志是否存在
        String dumpLogPath = PluginManager.getLecPlayerDmpLogPath(sContext);
        if (StringUtils.isEmpty(dumpLogPath)) {
            Logger.e("Empty lecplayer dump path");
            return false;
        }

        File dumpLogDir = new File(dumpLogPath);
        if (!dumpLogDir.exists()) {
            Logger.e("Lecplayer dump log path not exist");
            return false;
        }

        //无dump文件不上报
        File[] dumpLogFiles = dumpLogDir.listFiles();
        // listFiles gives null when the path is not a directory or cannot be read, which is told
        // apart from an empty directory below.
        if (dumpLogFiles == null) {
            Logger.e("Lecplayer dump log path not readable");
            return false;
        }
        // An empty directory counts as success because there is nothing to report.
        if (dumpLogFiles.length < 1) {
            Logger.i("Lecplayer dump log not exist, task complete");
            return true;
        }

        //开始上报
        for (File dumpLogFile : dumpLogFiles) {
            // Subdirectories are skipped; only plain files become uploads.
            if (!dumpLogFile.isDirectory()) {
                //设置上报地址
                requestParams.setAction(1);
                // lastModified is in milliseconds, so dividing by 1000 stores seconds; for example
                // 1500000123456 becomes 1500000123.
                requestParams.setCrashTs(dumpLogFile.lastModified() / 1000);
                // The text after the last dot is the description: "core.dmp" gives "dmp"; with no
                // dot lastIndexOf returns -1, so the whole name is used.
                requestParams.setCrashDescription(dumpLogFile.getName().substring(dumpLogFile.getName().lastIndexOf(".") + 1));

                // requestParams is shared, so it is updated for each file before encoding and each
                // URL carries that file's time and description.
                String url = serverUrl + requestParams.getEncodedParams();
                Logger.i("Server url: " + url);

                LogUploadRequest request = new LogUploadRequest(url);

                //设置监听器
                request.setUploadStatusListener(UPLOAD_STATUS_LISTENER);

                // Each upload sends the dump file and the path stored under the "log_dir"
                // preference, with PostParams as form fields.
                String taskId = request.startUpload(new String[]{
                                dumpLogFile.getAbsolutePath(),
                                SPHelper.getInstance(sContext).getString("log_dir")
                        },
                        postParams.convertToMap(),
                        null);

                // Only a non-empty task id is recorded; without one the listener cannot match the
                // upload back to its file.
                if (!StringUtils.isEmpty(taskId)) {
                    sTaskFileMap.put(taskId, dumpLogFile.getAbsolutePath());
                }

                Logger.i("Start upload task, dump log file: " + dumpLogFile.getAbsolutePath());
            }
        }

        return true;
    }

    /**
     * Clearing the map before stopping means callbacks arriving afterwards find no path, so no
     * file gets deleted by them.
     */
    public void stopReportTask() {
        sTaskFileMap.clear();
        UploadService.stopAllUploads();
        Logger.i("Crash report task stopped");
    }

    /**
     * Form fields sent with each dump upload; set by the caller through its setters.
     */
    public static class PostParams {

        private String type;

        private String sessionId;

        private String mac;

        private String ip;

        private String imei;

        private String uid;

        private String appId;

        private String cdeVersion;

        private String geo;

        /**
         * type, sessionid, mac, ip, imei and appid are always put, even when null; uid, cdever and
         * geo are put only when non-empty.
         */
        public Map<String, String> convertToMap() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", type);
            params.put("sessionid", sessionId);
            params.put("mac", mac);
            params.put("ip", ip);
            params.put("imei", imei);
            if (!StringUtils.isEmpty(uid)) {
                params.put("uid", uid);
            }
            params.put("appid", appId);
            if (!StringUtils.isEmpty(cdeVersion)) {
                params.put("cdever", cdeVersion);
            }
            if (!StringUtils.isEmpty(geo)) {
                params.put("geo", geo);
            }
            return params;
        }

        public String getAppId() {
            return appId;
        }

        public String getCdeVersion() {
            return cdeVersion;
        }

        public String getGeo() {
            return geo;
        }

        public String getImei() {
            return imei;
        }

        public String getIp() {
            return ip;
        }

        public String getMac() {
            return mac;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getType() {
            return type;
        }

        public String getUid() {
            return uid;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setCdeVersion(String cdeVersion) {
            this.cdeVersion = cdeVersion;
        }

        public void setGeo(String geo) {
            this.geo = geo;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * Builds the query string appended to the crash server URL.
     */
    public static class RequestParams {

        /**
         * 1, 2 and 3 map to the "act" values "pf", "cde" and "pl" in getEncodedParams.
         */
        private int action; //act

        private long crashTs;

        private String crashDescription;

        private String p1;

        private String p2;

        private String platId;

        private String splatId;

        private String channel;

        private String customerId;

        private long reportTs;

        private String deviceId; //设备id

        private String mac;

        private String appId;

        private String deviceType;

        /**
         * Kept across calls, so each getEncodedParams call overwrites the same keys; an "act" from
         * an earlier call stays when action is outside 1 to 3.
         */
        private final Map<String, String> paramMap;

        public RequestParams() {
            paramMap = new HashMap<String, String>();
        }

        public int getAction() {
            return action;
        }

        public String getAppId() {
            return appId;
        }

        public String getChannel() {
            return channel;
        }

        public String getCrashDescription() {
            return crashDescription;
        }

        public long getCrashTs() {
            return crashTs;
        }

        public String getCustomerId() {
            return customerId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceType() {
            return deviceType;
        }

        /**
         * Every key is written on each call, then joined as key=value pairs separated by "&"; null
         * values become empty, others go through HttpUtils.getEncodedParam.
         */
        public String getEncodedParams() {
            if (action == 1) {
                paramMap.put("act", "pf");
            } else if (action == 2) {
                paramMap.put("act", "cde");
            } else if (action == 3) {
                paramMap.put("act", "pl");
            }
            paramMap.put("p1", p1);
            paramMap.put("p2", p2);
            paramMap.put("platid", platId);
            paramMap.put("splatid", splatId);
            paramMap.put("ch", channel);
            paramMap.put("custid", customerId);
            // The request time is the current time in seconds, taken at encoding time rather than
            // from reportTs.
            paramMap.put("time", "" + System.currentTimeMillis() / 1000);
            paramMap.put("did", deviceId);
            paramMap.put("mac", mac);
            paramMap.put("appid", appId);
            paramMap.put("dt", deviceType);
            paramMap.put("cdesc", crashDescription);
            paramMap.put("ctime", "" + crashTs);

            StringBuilder builder = new StringBuilder();
            // Entries come out in HashMap order, not in the order they were put; hasNext decides
            // whether a "&" follows, so there is no trailing separator.
            for (Iterator<Map.Entry<String, String>> iterator = paramMap.entrySet().iterator();
                 iterator.hasNext(); ) {
                Map.Entry<String, String> entry = iterator.next();
                builder.append(entry.getKey()).append("=")
                        .append(entry.getValue() == null ? "" : HttpUtils.getEncodedParam(entry.getValue()))
                        .append(iterator.hasNext() ? "&" : "");
            }
            return builder.toString();
        }

        public String getMac() {
            return mac;
        }

        public String getP1() {
            return p1;
        }

        public String getP2() {
            return p2;
        }

        public String getPlatId() {
            return platId;
        }

        public long getReportTs() {
            return reportTs;
        }

        public String getSplatId() {
            return splatId;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setCrashDescription(String crashDescription) {
            this.crashDescription = crashDescription;
        }

        public void setCrashTs(long crashTs) {
            this.crashTs = crashTs;
        }

        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setP1(String p1) {
            this.p1 = p1;
        }

        public void setP2(String p2) {
            this.p2 = p2;
        }

        public void setPlatId(String platId) {
            this.platId = platId;
        }

        public void setReportTs(long reportTs) {
            this.reportTs = reportTs;
        }

        public void setSplatId(String splatId) {
            this.splatId = splatId;
        }
    }
}
