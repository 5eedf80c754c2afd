// Stand-in for the Qiniu Android SDK's ResponseInfo (com.qiniu:qiniu-android-sdk): the outcome of one upload.
package com.qiniu.android.http;

public final class ResponseInfo {

    /** HTTP status, or -1 when the server could not be reached. */
    public final int statusCode;
    public final String reqId;
    public final String error;

    public ResponseInfo(int statusCode, String reqId, String error) {
        this.statusCode = statusCode;
        this.reqId = reqId;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{statusCode:" + statusCode + ", reqId:" + reqId + ", error:" + error + "}";
    }
}
