/*
 * Turns the JSON array in a ServerFeedBack's data into a list of Notice objects, one per element,
 * through a lazily created shared instance.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用:Feedback返回Json解析助手
 */
public class FeedBackAnalyzeHelper {
    private static FeedBackAnalyzeHelper instance;

    public static FeedBackAnalyzeHelper getInstance() {
        if (instance == null) {
            instance = new FeedBackAnalyzeHelper();
        }
        return instance;
    }

    //把data数组的每一项解析为Notice
    public List<Notice> listNoticeShufflingMap(ServerFeedBack feedback) {
        JsonArray data = feedback.getData();
        List<Notice> noticeList = new ArrayList<>();
        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                // Each element must be a JSON object; Gson's getAsJsonObject throws
                // IllegalStateException for anything else, and that exception leaves this method.
                JsonObject asJsonObject = data.get(i).getAsJsonObject();
                Notice notice = new Notice(asJsonObject);
                noticeList.add(notice);
            }
        }
        return noticeList;
    }
}
