/*
 * Runs one HTTP request per instance as an AsyncTask. doInBackground builds the query from
 * buildUrlParameter and the address from setUrl or buildUrl, then applies the timeouts from
 * buildHttpClientParameter and the headers from buildHttpHeadParameter. It then reads the body and
 * passes it to parseData. httpCode, statusCode and logContent are written on the worker thread and
 * can be read by the listener once onPostExecute delivers the result on the main thread. Being an
 * AsyncTask, each instance runs only once, so every call needs a new request.
 */
package com.lecloud.sdk.http.request;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lecloud.sdk.http.logutils.LeLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;

/**
 * SDK 的 HTTP 请求基类：在线程池中请求 buildUrl()（或 setUrl 给出的地址）加上 buildUrlParameter() 的参数，
 * 把返回内容交给 parseData，结果在主线程回调 OnResultListener。
 * 失败时结果为 null，错误码 = getBaseEc()（3 位）+ getStatusCode()（4 位）：
 * "0000" 成功，"01xx" 网络错误或超时，"02xx" HTTP 状态不是 200 或数据无法解析。
 */
public abstract class HttpRequest extends AsyncTask<Object, Object, Object> {

    private static final String TAG = "HttpRequest";
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    public static final String STATUS_OK = "0000";
    public static final String STATUS_NET_ERROR = "0101";
    public static final String STATUS_TIMEOUT = "0102";
    public static final String STATUS_UNKNOWN_HOST = "0103";
    public static final String STATUS_HTTP_ERROR = "0201";
    public static final String STATUS_PARSE_ERROR = "0202";

    /**
     * buildHttpClientParameter() 可以给出的超时设置（毫秒）
     */
    public static final String CONNECT_TIMEOUT = "connectTimeout";
    public static final String READ_TIMEOUT = "readTimeout";

    protected Context mContext;
    private String url;
    private String userAgent;
    private int requestMethod = METHOD_GET;
    private OnResultListener onResultListener;
    /**
     * Stays "" when no response code was received, for example on a timeout or an unknown host.
     */
    private String httpCode = "";
    /**
     * Starts as STATUS_OK and is overwritten on each outcome in doInBackground.
     */
    private String statusCode = STATUS_OK;
    private String logContent = "";

    public interface OnResultListener {
        void OnRequestResult(HttpRequest request, Object result);
    }

    public HttpRequest() {
    }

    public HttpRequest(Context context, String url, String userAgent) {
        this.mContext = context;
        this.url = url;
        this.userAgent = userAgent;
    }

    public abstract Map<String, String> buildHttpHeadParameter();

    public abstract Map<String, String> buildUrlParameter();

    public abstract Map<String, String> buildHttpClientParameter();

    public abstract Uri.Builder buildUrl();

    public abstract Object parseData(Object data);

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRequestMethod(int requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    public void executeOnPoolExecutor() {
        // Uses the shared AsyncTask pool so several requests can run at once instead of queuing on
        // the serial default executor.
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    /**
     * 错误码的前三位，标识请求的种类
     */
    public String getBaseEc() {
        // Subclasses override this. Joined with statusCode, a GpcRequest timeout gives "501" +
        // "0102" = "5010102".
        return "500";
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getHttpCode() {
        return httpCode;
    }

    public String getLogContent() {
        return logContent;
    }

    public String getRequestTag() {
        return getClass().getSimpleName();
    }

    public String getRequestVer() {
        return "1.0";
    }

    /**
     * 请求地址：setUrl 给出的地址优先，否则用 buildUrl()；GET 请求带上 buildUrlParameter() 的参数
     */
    protected String buildRequestUrl(String query) {
        Uri.Builder builder = !TextUtils.isEmpty(url) ? Uri.parse(url).buildUpon() : buildUrl();
        String base = builder.build().toString();
        if (TextUtils.isEmpty(query)) {
            return base;
        }
        // Uses "&" whenever the base string already contains a "?".
        return base + (base.contains("?") ? "&" : "?") + query;
    }

    private String buildQuery() {
        Map<String, String> params = buildUrlParameter();
        if (params == null || params.isEmpty()) {
            return "";
        }
        Uri.Builder query = new Uri.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value becomes "key=" rather than the text "null"; appendQueryParameter
            // percent-encodes keys and values, and getEncodedQuery keeps them encoded.
            query.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return query.build().getEncodedQuery();
    }

    /**
     * Falls back to def when the key is missing (parseInt(null) throws) or not a number:
     * {"connectTimeout":"3000"} gives 3000, "3s" gives def.
     */
    private static int intParam(Map<String, String> map, String key, int def) {
        try {
            return Integer.parseInt(map.get(key));
        } catch (Exception e) {
            return def;
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        long start = System.currentTimeMillis();
        String query = buildQuery();
        // POST keeps the URL without a query; the same encoded query is written as the form body
        // below.
        String requestUrl = buildRequestUrl(requestMethod == METHOD_POST ? null : query);
        HttpURLConnection conn = null;
        try {
            Map<String, String> client = buildHttpClientParameter();
            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            // Defaults are 10000 ms to connect and 15000 ms to read.
            conn.setConnectTimeout(client == null ? 10000 : intParam(client, CONNECT_TIMEOUT, 10000));
            conn.setReadTimeout(client == null ? 15000 : intParam(client, READ_TIMEOUT, 15000));
            if (!TextUtils.isEmpty(userAgent)) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            Map<String, String> heads = buildHttpHeadParameter();
            if (heads != null) {
                for (Map.Entry<String, String> entry : heads.entrySet()) {
                    // Set after User-Agent, so a "User-Agent" entry here replaces the
                    // constructor's value.
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if (requestMethod == METHOD_POST) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                // buildQuery returns "" rather than null when there are no parameters, so an empty
                // body is written.
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            httpCode = String.valueOf(code);
            // Any status other than 200, including other 2xx codes such as 204, is a failure;
            // httpCode keeps the number.
            if (code != HttpURLConnection.HTTP_OK) {
                statusCode = STATUS_HTTP_ERROR;
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads the whole body into memory before parsing.
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            in.close();
            // Always decoded as UTF-8, whatever charset the response declares.
            Object result = parseData(body.toString("UTF-8"));
            // A subclass marks bad content by returning null from parseData.
            statusCode = result == null ? STATUS_PARSE_ERROR : STATUS_OK;
            return result;
        } catch (SocketTimeoutException e) {
            statusCode = STATUS_TIMEOUT;
        } catch (UnknownHostException e) {
            statusCode = STATUS_UNKNOWN_HOST;
        } catch (java.io.IOException e) {
            statusCode = STATUS_NET_ERROR;
        } catch (Exception e) {
            statusCode = STATUS_PARSE_ERROR;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // Built and logged on every outcome, including the early return for a non-200 status,
            // because finally runs after return.
            logContent = getRequestTag() + " url:" + requestUrl + " httpCode:" + httpCode + " status:" + statusCode
                    + " time:" + (System.currentTimeMillis() - start) + "ms";
            LeLog.d(TAG, logContent);
        }
        // Reached only after a caught exception, with statusCode already set.
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (onResultListener != null) {
            // Called on the main thread; a null result means failure, and getStatusCode and
            // getHttpCode tell why.
            onResultListener.OnRequestResult(this, result);
        }
    }
}
