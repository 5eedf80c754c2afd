/*
 * Turns the "detail" member of a Gson JsonObject into a JsonArray, so a single object and an array
 * end up in the same form.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;

public class Notice implements Serializable {

    private JsonArray data;

    private static final long serialVersionappurl = -5452596256465740029L;


    public Notice() {
    }


    /**
     * Needs a non-null json. A missing or JSON-null detail, or a primitive one, leaves data null.
     */
    public Notice(JsonObject json) {
        if (json.has("detail") && !json.get("detail").isJsonNull()) {
            if (json.get("detail").isJsonArray()) {
                data = json.get("detail").getAsJsonArray();
            } else if (json.get("detail").isJsonObject()) {
                // A lone object is wrapped in "[...]" as text and parsed again, which gives a
                // one-element array.
                String resultArr = "[" + json.get("detail").getAsJsonObject().toString() + "]";
                data = new JsonParser().parse(resultArr).getAsJsonArray();
            }
        }
    }
}
