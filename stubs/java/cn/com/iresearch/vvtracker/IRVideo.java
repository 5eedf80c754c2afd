// Stand-in for the iResearch video tracker (cn.com.iresearch.vvtracker), an analytics SDK not served by Maven
// Central. It keeps the app key and counts play and end events; nothing is sent.
package cn.com.iresearch.vvtracker;

import android.content.Context;

public class IRVideo {

    private static final IRVideo INSTANCE = new IRVideo();

    private String appKey;
    private int plays;
    private int ends;

    public static IRVideo getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey) {
        this.appKey = appKey;
    }

    public void videoPlay(Context context) {
        plays++;
    }

    public void videoEnd(Context context) {
        ends++;
    }
}
