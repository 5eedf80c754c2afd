/*
 * Parses a reply JSON string with Gson into status, msg, code and data, and turns the result into
 * a message for the user through ServerApi's error table. The raw text is kept in the public
 * getJson field.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evdalin.langyun_parent.network.ServerApi;

public class ServerFeedBack {
    public String     getJson = "";
    private String    status;
    private String    msg     = "";
    private int       code;
    private JsonArray data;

    public ServerFeedBack() {
    }

    /**
     * The text must parse to a JSON object, or Gson throws. Each missing or JSON-null key keeps
     * its default: status null, msg empty, code 0, data null. A single data object is wrapped into
     * a one-element array, so callers always read data as an array.
     */
    public ServerFeedBack(String getJson) {
        this.getJson = getJson;
        JsonObject object = new JsonParser().parse(getJson).getAsJsonObject();
        if (object.has("status") && !object.get("status").isJsonNull()) {
            status = object.get("status").getAsString();
        }
        if (object.has("msg") && !object.get("msg").isJsonNull()) {
            msg = object.get("msg").getAsString();
        }
        if (object.has("code") && !object.get("code").isJsonNull()) {
            code = object.get("code").getAsInt();
        }
        if (object.has("data") && !object.get("data").isJsonNull()) {
            if (object.get("data").isJsonArray()) {
                data = object.get("data").getAsJsonArray();
            } else if (object.get("data").isJsonObject()) {
                String resultArr = "[" + object.get("data").getAsJsonObject().toString() + "]";
                data = new JsonParser().parse(resultArr).getAsJsonArray();
            }
        }
    }

    public int getCode() {
        return code;
    }

    public JsonArray getData() {
        return data;
    }

    /**
     * A reply without status is treated as not successful here.
     */
    public String getMsg() {
        // The checks run in order. A "Success" status returns msg; otherwise code 800 also returns
        // msg; otherwise a code found in ServerApi.getErrorMessages returns that text; otherwise a
        // fixed unknown-error text is returned. Example: status "Fail", code 800 and msg "x"
        // return "x".
        String currentMsg  = "";
        if ("Success".equals(status)) {
            currentMsg = msg;
        } else if (code==800) {
            currentMsg = msg;
        } else if (ServerApi.getErrorMessages().containsKey(code)) {
            currentMsg = ServerApi.getErrorMessages().get(code);
        } else {
            currentMsg = "未知错误";
        }
        return currentMsg;
    }

    public String getStatus() {
        return status;
    }
}
