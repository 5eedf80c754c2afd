/*
 * Builds an install intent for a downloaded apk. The path must name an existing regular file,
 * otherwise null is returned, so callers must check for null before startActivity.
 */
package com.evdalin.langyun_parent.activity.apkdownload.logic;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 打开已下载的文件（apk 安装包）
 */
public class DownloadOpenFile {

    /**
     * @param filePath 文件完整路径
     * @return 安装 apk 的 Intent，文件不存在时返回 null
     */
    public static Intent openFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent be started from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        return intent;
    }
}
