/*
 * Serializable model of one downloadable game, filled from a single JSON object in the server's
 * list. Each field is copied only when its key is present and not JSON null. Missing keys leave
 * strings null and numbers at 0.
 */
package com.evdalin.langyun_parent.activity.apkdownload;

import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * apk 数据模型
 * Apk
 */

public class Apk implements Serializable {

    private String id;//id
    private String icon;//图标
    private String name;//名称
    private String info;//简介
    private String appKey;//唯一key
    private long size;//文件大小
    private String date;//更新时间
    private long downloadCount;//下载次数

    /**
     * Leaves every field at its default value.
     */
    public Apk(){

    }

    /**
     * The JSON key "appkey" is lowercase but feeds appKey. size arrives as a string and is parsed,
     * so "1048576" becomes 1048576L. downloadCount is read directly as a number. Keys are
     * independent, so a partial object still builds an Apk.
     */
    public Apk(JsonObject jsonObject){
        if(jsonObject.has("id") && !jsonObject.get("id").isJsonNull()) {
            id = jsonObject.get("id").getAsString();
        }
        if(jsonObject.has("icon") && !jsonObject.get("icon").isJsonNull()) {
            icon = jsonObject.get("icon").getAsString();
        }
        if(jsonObject.has("name") && !jsonObject.get("name").isJsonNull()) {
            name = jsonObject.get("name").getAsString();
        }
        if(jsonObject.has("info") && !jsonObject.get("info").isJsonNull()) {
            info = jsonObject.get("info").getAsString();
        }
        if(jsonObject.has("appkey") && !jsonObject.get("appkey").isJsonNull()) {
            appKey = jsonObject.get("appkey").getAsString();
        }
        if(jsonObject.has("size") && !jsonObject.get("size").isJsonNull()) {
            size = Long.parseLong( jsonObject.get("size").getAsString());
        }
        if(jsonObject.has("url") && !jsonObject.get("url").isJsonNull()) {
            url = jsonObject.get("url").getAsString();
        }
        if(jsonObject.has("version") && !jsonObject.get("version").isJsonNull()) {
            version = jsonObject.get("version").getAsString();
        }
        if(jsonObject.has("date") && !jsonObject.get("date").isJsonNull()) {
            date = jsonObject.get("date").getAsString();
        }
        if(jsonObject.has("downloadCount") && !jsonObject.get("downloadCount").isJsonNull()) {
            downloadCount = jsonObject.get("downloadCount").getAsLong();
        }

    }


    /**
     * url is both the download source and, in LoadingFragment, the key for matching this entry to
     * an existing download task.
     */
    private String url;//下载路径
    private String version;//版本号

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getAppKey() {
        return appKey;
    }

    public long getSize() {
        return size;
    }

    public String getDate() {
        return date;
    }

    public long getDownloadCount() {
        return downloadCount;
    }


    public String getUrl() {
        return url;
    }


}
