/*
 * Builds the path of the lecplayer/dmp folder under the app's files directory and returns null for
 * a null context; the folder is not created here.
 */
package com.braroto.cmf.plugin;

import android.content.Context;

import java.io.File;

/**
 * 播放器插件（LecPlayer）的本地信息
 */
public class PluginManager {

    /**
     * LecPlayer 崩溃时写 dump 文件的目录：应用 files 目录下的 lecplayer/dmp
     */
    public static String getLecPlayerDmpLogPath(Context context) {
        if (context == null) {
            return null;
        }
        return new File(context.getFilesDir(), "lecplayer" + File.separator + "dmp").getAbsolutePath();
    }
}
