// Stand-in for the Qiniu Android SDK's AutoZone (com.qiniu:qiniu-android-sdk): there is no zone to choose here,
// uploads go to the URL in the system property qiniu.upload.url (see UploadManager).
package com.qiniu.android.common;

public final class AutoZone {

    public static final AutoZone autoZone = new AutoZone();

    private AutoZone() {
    }
}
