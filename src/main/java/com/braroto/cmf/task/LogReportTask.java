/*
 * Runs one log report request in the background and reports progress through the given
 * UploadStatusListener. runInBackground first fetches geo data. For internal requests it then
 * queries the log task service, which also schedules the next query alarm. Next it posts device
 * data to the connection service, following one redirect, to obtain a session id (the help
 * number). With that id it asks the local CDE to report its logs and starts the upload of the log
 * directories. Between network steps isRequestCanceled is checked and, once the request is
 * canceled, onCancelled is sent and the run stops.
 */
package com.braroto.cmf.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.lecloud.uploadservice.LogUploadRequest;
import com.lecloud.uploadservice.UploadStatusListener;
import com.braroto.cmf.CmfHelper;
import com.braroto.cmf.common.SilentTask;
import com.braroto.cmf.log.LogReportRequest;
import com.braroto.cmf.log.LogReporter;
import com.braroto.cmf.utils.DeviceUtils;
import com.braroto.cmf.utils.DomainHelper;
import com.braroto.cmf.utils.Logger;
import com.braroto.cmf.utils.NetworkUtils;
import com.braroto.cmf.utils.StringUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 上报日志任务
 */
public class LogReportTask extends SilentTask {

    /**
     * Seven placeholders, filled in order with CDE port, duration, frequency, task id, session id,
     * contact and remarks.
     */
    private static final String FORMAT_SUPPORT_OPEN_URL = "http://127.0.0.1:%s/support/open" +
            "?duration=%s&frequency=%s&taskid=%s&sessionId=%s&contact=%s&remarks=%s";

    /**
     * 请求类
     */
    private final LogReportRequest mRequest;

    /**
     * 状态监听器
     */
    private final UploadStatusListener mListener;

    /**
     * Set by each parseLogConnectionData call; a non-empty value makes runInBackground post the
     * connection data again to this address.
     */
    private String mRedirectToUrl;

    /**
     * 构造方法
     */
    public LogReportTask(LogReportRequest request, UploadStatusListener listener) {
        mRequest = request;
        mListener = listener;
    }

    /**
     * 请求服务码数据
     */
    private String getLogConnectionData(LogTask task, String geo, String geoName) {
        // Without a task the three task fields are sent as 0; on a JSON error the exception is
        // only logged and whatever the stringer holds is returned.
        JSONStringer stringer = new JSONStringer();
        try {
            stringer.object();
            if (task != null) {
                stringer.key("taskid").value(task.taskid);
                stringer.key("frequency").value(task.frequency);
                stringer.key("duration").value(task.duration);
            } else {
                stringer.key("taskid").value(0L);
                stringer.key("frequency").value(0L);
                stringer.key("duration").value(0L);
            }
            stringer.key("action").value("createSessionRequest");

            // The Ethernet MAC is preferred; the WLAN MAC is read only when it is empty.
            String deviceMac = NetworkUtils.getEthMac("-");
            if (StringUtils.isEmpty(deviceMac)) {
                deviceMac = NetworkUtils.getWlanMac("-");
            }
            stringer.key("deviceMac").value(deviceMac == null ? "" : deviceMac);

            String deviceIp = NetworkUtils.getIP();
            stringer.key("deviceIp").value(deviceIp == null ? "" : deviceIp);

            stringer.key("clientTime").value(System.currentTimeMillis());

            String clientVersion = CmfHelper.getInstance().getCdeVersion();
            stringer.key("clientVersion").value(clientVersion == null ? "" : clientVersion);

            LogReporter logReporter = LogReporter.getInstance();
            stringer.key("appId").value(logReporter.getAppid());

            Context context = CmfHelper.getInstance().getContext();
            String appVersion = "";
            // A missing package name is only logged, and appVersion stays empty.
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                appVersion = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.e(e.toString());
            }
            stringer.key("appVersion").value(appVersion);
            String appChannel = logReporter.getAppChannel();
            stringer.key("appChannel").value(appChannel == null ? "" : appChannel);
            stringer.key("appPackageName").value(context.getPackageName());

            stringer.key("hardwareType").value(DeviceUtils.getDeviceName());
            stringer.key("softwareType").value(DeviceUtils.getOsVersion());
            stringer.key("geo").value(geo == null ? "" : geo);
            stringer.key("geoName").value(geoName == null ? "" : geoName);
            stringer.key("contact").value(mRequest.contact);
            stringer.key("remarks").value(mRequest.remarks);

            stringer.endObject();
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return stringer.toString();
    }

    /**
     * 查询日志上报任务
     */
    private String getLogTaskUrl(String geo) {
        // The parameters follow the base URL directly with no separator, so the URL from
        // getLogTaskUrl must already end where a query parameter can begin.
        StringBuilder builder = new StringBuilder(DomainHelper.getInstance().getLogTaskUrl());

        LogReporter logReporter = LogReporter.getInstance();
        builder.append("appid=").append(URLEncoder.encode(logReporter.getAppid()));

        String ethMac = NetworkUtils.getEthMac("-");
        String wlanMac = NetworkUtils.getWlanMac("-");
        // Both MACs are sent when present, joined by a comma; for example Ethernet "aa-bb" and
        // WLAN "cc-dd" give "aa-bb,cc-dd". Empty values are left out of the URL.
        String deviceMac = ethMac;
        if (StringUtils.isEmpty(deviceMac)) {
            deviceMac = wlanMac;
        } else if (!StringUtils.isEmpty(wlanMac)) {
            deviceMac += "," + wlanMac;
        }
        if (!StringUtils.isEmpty(deviceMac)) {
            builder.append("&mac=").append(URLEncoder.encode(deviceMac));
        }

        String deviceIp = NetworkUtils.getIP();
        if (!StringUtils.isEmpty(deviceIp)) {
            builder.append("&ip=").append(URLEncoder.encode(deviceIp));
        }

        Context context = CmfHelper.getInstance().getContext();
        String imei = DeviceUtils.getIMEI(context);
        if (!StringUtils.isEmpty(imei)) {
            builder.append("&imei=").append(URLEncoder.encode(imei));
        }

        if (!StringUtils.isEmpty(logReporter.getUid())) {
            builder.append("&uid=").append(URLEncoder.encode(logReporter.getUid()));
        }

        String cdeVersion = CmfHelper.getInstance().getCdeVersion();
        if (!StringUtils.isEmpty(cdeVersion)) {
            builder.append("&cdever=").append(URLEncoder.encode(cdeVersion));
        }

        if (!StringUtils.isEmpty(geo)) {
            builder.append("&geo=").append(URLEncoder.encode(geo));
        }

        return builder.toString();
    }

    /**
     * 上传日志参数信息
     */
    private Map<String, String> getUploadParams(String sessionId, LogTask task, String geo) {
        // Unlike the task query URL, uid, cdever and geo are put here even when empty or null.
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "player");
        params.put("sessionid", sessionId);

        String ethMac = NetworkUtils.getEthMac("-");
        if (StringUtils.isEmpty(ethMac)) {
            ethMac = NetworkUtils.getWlanMac("-");
        }
        // Only one MAC is sent: Ethernet if present, otherwise WLAN.
        params.put("mac", ethMac);

        params.put("ip", NetworkUtils.getIP());

        params.put("imei", DeviceUtils.getIMEI(CmfHelper.getInstance().getContext()));

        LogReporter logReporter = LogReporter.getInstance();
        params.put("uid", logReporter.getUid());

        params.put("appid", logReporter.getAppid());

        params.put("cdever", CmfHelper.getInstance().getCdeVersion());

        params.put("geo", geo);

        return params;
    }

    /**
     * 通知CDE进行日志上报
     */
    private void notifyCdeReportLog(String sessionId, LogTask task) {
        // A port of zero or below means the local CDE cannot be reached, so no notification is
        // sent.
        long cdePort = CmfHelper.getInstance().getCdePort();
        if (cdePort <= 0) {
            Logger.i("CDE port is invalid(%s)", cdePort);
            return;
        }
        long duration = 0;
        long frequency = 0;
        long taskid = 0;
        if (task != null) {
            taskid = task.taskid;
            duration = task.duration;
            frequency = task.frequency;
        }
        // The URL always has a session id; an empty one becomes "0".
        if (StringUtils.isEmpty(sessionId)) {
            sessionId = "0";
        }
        // With port 6990 and no task this gives duration, frequency and taskid of 0; contact and
        // remarks are URL-encoded, the other values are not.
        String url = String.format(FORMAT_SUPPORT_OPEN_URL, cdePort, duration,
                frequency, taskid, sessionId,
                URLEncoder.encode(mRequest.contact), URLEncoder.encode(mRequest.remarks));
        NetworkUtils.doHttpGet(url, false, 5, 30, 0);
    }

    /**
     * 解析获取g3服务码
     */
    private String parseLogConnectionData(String json) {
        // Reset first so a redirect from an earlier response is not followed again when this
        // response has none.
        mRedirectToUrl = null;
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        String sessionId = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            mRedirectToUrl = jsonObject.optString("redirectTo");
            // optString gives an empty string for a missing key, so a response without sessionId
            // yields "" and one that is not valid JSON yields null.
            sessionId = jsonObject.optString("sessionId");
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return sessionId;
    }

    /**
     * 解析日志服务任务
     */
    private LogTask parseLogTaskData(String json) {
        LogTask logTask = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            logTask = new LogTask();
            // The alarm is scheduled from "rit" before errorcode is read, so even an error
            // response sets or cancels the next query; a missing "rit" reads as 0 and cancels it.
            startLogTaskAlarm(jsonObject.optLong("rit"));
            // If errorcode or the data fields are missing, the task is still returned with what
            // was read; a missing errorcode leaves -1, which runInBackground treats as no task.
            logTask.errorcode = jsonObject.getInt("errorcode");
            if (logTask.errorcode == 0) {
                jsonObject = jsonObject.getJSONObject("data");
                logTask.taskid = jsonObject.getLong("taskid");
                logTask.frequency = jsonObject.getLong("frequency");
                logTask.duration = jsonObject.getLong("duration");
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return logTask;
    }

    /**
     * 启动查询上报日志任务
     */
    private void startLogTaskAlarm(long second) {
        // Zero or a negative interval unregisters the receiver and schedules nothing.
        if (second <= 0) {
            LogReporter.getInstance().unregisterLogTaskReceiver();
            return;
        }
        LogReporter.getInstance().registerLogTaskReceiver();
        try {
            Logger.i("request interval time(%s)", StringUtils.formatTime2(second * 1000));
            Intent intent = new Intent("com.letv.pp.action.QUERY_LOG_TASK");
            Context context = CmfHelper.getInstance().getContext();
            intent.putExtra("broadcast_flag", context.getPackageName());
            // FLAG_ONE_SHOT makes the pending broadcast usable once, so each new task response
            // must schedule the next query.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                    intent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The delay is in seconds, so "rit" 3600 fires 3600000 ms after the current
            // elapsedRealtime; ELAPSED_REALTIME does not wake a sleeping device.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + second * 1000,
                    pendingIntent);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 开始上传日志
     */
    private String startUploadLog(String sessionId, LogTask task, String geo) {
        // The request carries the caller's upload id and the listener, and deletes the uploaded
        // files after a successful upload.
        LogUploadRequest uploadRequest = new LogUploadRequest(mRequest.uploadId,
                DomainHelper.getInstance().getLogUploadUrl());
        uploadRequest.setUploadStatusListener(mListener);
        uploadRequest.setAutoDeleteFilesAfterSuccessfulUpload(true);
        // The id sent with the upload is a 17-digit timestamp, then "_sessionId" and "_taskid"
        // when present; session 8812 and task 5 add "_8812_5".
        String uploadId = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
                .toString();
        if (!StringUtils.isEmpty(sessionId)) {
            uploadId += "_" + sessionId;
        }
        if (task != null) {
            uploadId += "_" + task.taskid;
        }
        return uploadRequest.startUpload(LogReporter.getInstance().getLogDirs(),
                getUploadParams(sessionId, task, geo), uploadId);
    }

    /**
     * 请求是否被取消了
     */
    public boolean isRequestCanceled() {
        // When canceled this calls onCancelled on each check, so callers return right after a true
        // result to send it once.
        if (!mRequest.isCanceled()) {
            return false;
        }
        mListener.onCancelled(mRequest.uploadId);
        return true;
    }

    @Override
    public void runInBackground() {
        if (isRequestCanceled()) {
            return;
        }

        //请求g3 cn r接口
        String url = DomainHelper.getInstance().getG3CnRUrl();
        // A missing or unparsable reply leaves geo and desc null; parse errors are ignored and the
        // report continues.
        String json = NetworkUtils.doHttpGet(url, true, 5, 5, 20);
        Logger.d("json request g3cn r(%s)", json);

        String geo = null;
        String desc = null;
        if (!StringUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                geo = jsonObject.optString("geo");
                desc = jsonObject.optString("desc");
            } catch (Exception e) {
            }
        }

        if (isRequestCanceled()) {
            return;
        }

        LogTask task = null;
        // Only internal requests ask the log task service; other requests go straight to the
        // connection step with a null task.
        if (mRequest.internal) {
            url = getLogTaskUrl(geo);
            json = NetworkUtils.doHttpGet(url, true, 5, 5, 30);
            Logger.i("json request log task(%s)", json);
            if (StringUtils.isEmpty(json)) {
                mListener.onError(mRequest.uploadId, 19, "请求查询日志上报任务失败");
                return;
            }
            task = parseLogTaskData(json);
            // No task, or a non-zero errorcode, ends the run as completed without uploading.
            if (task == null || task.errorcode != 0) {
                mListener.onCompleted(mRequest.uploadId);
                return;
            }
            if (isRequestCanceled()) {
                return;
            }
        }

        //请求服务码数据
        url = DomainHelper.getInstance().getLogConnectionUrl();
        // desc is sent as geoName in the connection data.
        json = NetworkUtils.doHttpPost(url, getLogConnectionData(task, geo, desc), false);
        Logger.i("json request log connection(%s)", json);

        String sessionId = parseLogConnectionData(json);
        if (isRequestCanceled()) {
            return;
        }

        // At most one redirect is followed; replaceG3Domain rewrites its host before the data is
        // posted again.
        if (!StringUtils.isEmpty(mRedirectToUrl)) {
            mRedirectToUrl = DomainHelper.getInstance().replaceG3Domain(mRedirectToUrl);
            json = NetworkUtils.doHttpPost(mRedirectToUrl, getLogConnectionData(task, geo, desc),
                    false);
            Logger.i("json redirect request log connection(%s)", json);
            sessionId = parseLogConnectionData(json);
            if (isRequestCanceled()) {
                return;
            }
        }
        // An empty or null session id after the connection steps is reported as error 20 and
        // nothing is uploaded.
        if (StringUtils.isEmpty(sessionId)) {
            mListener.onError(mRequest.uploadId, 20, "请求获取服务码失败");
            return;
        }

        // The session id is handed to the listener as the help number before the CDE notice and
        // the upload start.
        mListener.onGetHelpNumber(mRequest.uploadId, sessionId);

        //通知cde进行日志上报
        notifyCdeReportLog(sessionId, task);

        //开始上传日志
        startUploadLog(sessionId, task, geo);
    }

    /**
     * 日志任务类
     */
    public class LogTask {

        /**
         * Starts at -1 so a task whose errorcode was never read counts as failed.
         */
        public int errorcode = -1;

        public long taskid;

        public long frequency;

        public long duration;
    }
}
