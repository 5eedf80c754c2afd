// Stand-in for the Qiniu Android SDK's UpCompletionHandler (com.qiniu:qiniu-android-sdk).
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {

    /** Called on the main thread when an upload ends; response is the server's JSON reply, or null. */
    void complete(String key, ResponseInfo info, JSONObject response);
}
