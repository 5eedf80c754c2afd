/*
 * Maps a service name to a Host through a chain of fallbacks, then parses the chosen address into
 * its scheme and authority.
 */
package com.lecloud.sdk.api.host;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 按服务名取接口服务地址。
 * 系统属性 "lecloud.host.<服务名>" 或 "lecloud.host"（如 http://127.0.0.1:8080）可改指其它服务器，
 * 前者只改一个服务，后者改全部；都没设时用下面的默认地址。
 */
public class LeHostFactory {

    public static final String GPC = "GPC";
    public static final String LIVE = "LIVE";
    public static final String GSLB = "GSLB";
    public static final String STATS = "STATS";
    public static final String FEED_BACK_LOG = "FEED_BACK_LOG";
    public static final String ACTION_PLAY_CONTROL = "ACTION_PLAY_CONTROL";
    public static final String ONLINE_PEOPLE = "ONLINE_PEOPLE";

    /**
     * Filled once in the static block and only read afterwards; ONLINE_PEOPLE and
     * ACTION_PLAY_CONTROL share the same address.
     */
    private static final Map<String, String> DEFAULT_HOSTS = new HashMap<String, String>();

    static {
        DEFAULT_HOSTS.put(GPC, "http://gpc.example");
        DEFAULT_HOSTS.put(LIVE, "http://live.example");
        DEFAULT_HOSTS.put(GSLB, "http://gslb.example");
        DEFAULT_HOSTS.put(STATS, "http://stats.example");
        DEFAULT_HOSTS.put(FEED_BACK_LOG, "http://feedback.example");
        DEFAULT_HOSTS.put(ACTION_PLAY_CONTROL, "http://action.example");
        DEFAULT_HOSTS.put(ONLINE_PEOPLE, "http://action.example");
    }

    /**
     * 从不返回 null：未知的服务名也得到一个地址
     */
    public Host getHost(String key) {
        // Lookup order: the per-service property, then the global property, then the key's
        // default, then the GPC default. TextUtils.isEmpty treats null and empty the same way, so
        // an empty property is skipped.
        String address = System.getProperty("lecloud.host." + key);
        if (TextUtils.isEmpty(address)) {
            address = System.getProperty("lecloud.host");
        }
        if (TextUtils.isEmpty(address)) {
            address = DEFAULT_HOSTS.get(key);
        }
        if (TextUtils.isEmpty(address)) {
            address = DEFAULT_HOSTS.get(GPC);
        }
        Uri uri = Uri.parse(address);
        return new Host(uri.getScheme(), uri.getEncodedAuthority());
    }
}
