/*
 * Singleton that builds the region, log and crash endpoint URLs from three base addresses. Each
 * base is read from a system property on every call, so a changed property takes effect on the
 * next URL built.
 */
package com.braroto.cmf.utils;

/**
 * 日志相关服务的地址。各服务的根地址可由系统属性设置：
 * "cmf.g3.url"（调度与日志会话服务）、"cmf.log.url"（日志任务与上传服务）、"cmf.crash.url"（崩溃上报服务）。
 */
public class DomainHelper {

    /**
     * These defaults apply when the matching system property is unset; DEFAULT_G3_URL is also the
     * prefix that replaceG3Domain looks for.
     */
    private static final String DEFAULT_G3_URL = "http://g3.example";
    private static final String DEFAULT_LOG_URL = "http://log.example";
    private static final String DEFAULT_CRASH_URL = "http://crash.example";

    private static final DomainHelper sInstance = new DomainHelper();

    private DomainHelper() {
    }

    public static DomainHelper getInstance() {
        return sInstance;
    }

    private static String g3Url() {
        return System.getProperty("cmf.g3.url", DEFAULT_G3_URL);
    }

    private static String logUrl() {
        return System.getProperty("cmf.log.url", DEFAULT_LOG_URL);
    }

    /**
     * 查询客户端所在区域（geo）
     */
    public String getG3CnRUrl() {
        return g3Url() + "/r?format=1";
    }

    /**
     * 查询日志上报任务，参数直接拼在后面
     */
    public String getLogTaskUrl() {
        return logUrl() + "/log/task?";
    }

    /**
     * 创建日志会话（取得求助号）
     */
    public String getLogConnectionUrl() {
        return g3Url() + "/log/connection";
    }

    public String getLogUploadUrl() {
        return logUrl() + "/log/upload";
    }

    /**
     * 崩溃日志上报，参数直接拼在后面
     */
    public String getCmfCrashUrl() {
        return System.getProperty("cmf.crash.url", DEFAULT_CRASH_URL) + "/crash/upload?";
    }

    /**
     * 把默认调度域名换成当前设置的调度地址，其他地址原样返回
     */
    public String replaceG3Domain(String url) {
        // Only the prefix is swapped: the rest of the URL, path and query, is appended unchanged
        // after the current g3 base, and null passes straight through.
        if (url != null && url.startsWith(DEFAULT_G3_URL)) {
            return g3Url() + url.substring(DEFAULT_G3_URL.length());
        }
        return url;
    }
}
