/*
 * Sends blocking HTTP POST requests through one shared OkHttpClient and returns each response body
 * as a String. getInstance creates the single instance and the client on its first call, so
 * requests must come through it or after initClient. Both post methods are synchronized on the
 * instance, so calls run one at a time, and because execute blocks they must run off the Android
 * main thread.
 */
package com.evdalin.langyun_parent.util;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 作用:okhttp请求utils
 */
public class HttpRequestUtil {
    private static String TAG = "OkHttpUtil";

    private static HttpRequestUtil instance;

    public static HttpRequestUtil getInstance() {
        if (instance == null) {
            instance = new HttpRequestUtil();
            initClient();
        }
        return instance;
    }

    public static void initClient() {
        client = new OkHttpClient();
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient client = null;

    //post 请求 数据结构为json
    public synchronized String postJson(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // execute returns for any HTTP status, so an error page body comes back as text; only
        // network failures throw IOException.
        Response response = client.newCall(request).execute();
        try {
            return response.body().string();
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }


    public synchronized String postForm(String url, String[] postMap) throws IOException {
        Request request;
        Response response;
        FormBody body;
        FormBody.Builder paramBuilder = new FormBody.Builder();

        //判断数组中的参数和值是否存在
        if (postMap != null && postMap.length > 0 && postMap.length % 2 == 0) {
            for (int i = 0, length = postMap.length / 2; i < length; i++) {
                String key = postMap[i * 2];
                String value = postMap[i * 2 + 1];
                if (value != null) paramBuilder.add(key, value);
            }
        }
        body = paramBuilder.build();
        request = new Request.Builder()
                .header("content-type", "application/x-www-form-urlencoded")
                .url(url)
                .post(body)
                .build();
        response = client.newCall(request).execute();
        try {
            return response.body().string();
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

}
