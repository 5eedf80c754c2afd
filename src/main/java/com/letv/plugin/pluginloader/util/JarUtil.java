/*
 * Copies the plugin apk files shipped in the app's assets folder ad_jars into the app's private
 * directory of the same name. A file of the same name already there is overwritten. initJars with
 * no name copies every .apk; with a name it copies only the asset with exactly that name. A
 * missing or unlistable asset folder makes it return without copying anything, and a failed copy
 * is logged and its partly written target deleted.
 */
package com.letv.plugin.pluginloader.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 插件包的安装：把 assets/ad_jars 下的插件 apk 复制到应用私有目录 ad_jars，供 JarLoader 加载。
 * 没有随应用提供插件时什么也不做。
 */
public class JarUtil {

    private static final String TAG = "JarUtil";

    /**
     * The same name is used for the asset subfolder read in initJars and for the private directory
     * passed to getDir.
     */
    public static final String JAR_DIR = "ad_jars";

    public static File getJarDir(Context context) {
        return context.getDir(JAR_DIR, Context.MODE_PRIVATE);
    }

    public static void initJars(Context context) {
        // An empty name turns off the name filter, because the check in the copy loop ignores
        // jarName when it is null or empty.
        initJars(context, "");
    }

    /**
     * @param jarName 只安装这个插件；为空时安装全部
     */
    public static synchronized void initJars(Context context, String jarName) {
        // The method is synchronized, so two threads installing at once never write the same
        // target file together.
        AssetManager am = context.getAssets();
        String[] names;
        try {
            names = am.list(JAR_DIR);
        } catch (IOException e) {
            return;
        }
        // A null list means there is nothing to copy, so the method returns as it does when
        // listing fails.
        if (names == null) {
            return;
        }
        for (String name : names) {
            // For example, with jarName "a.apk" and assets ["a.apk", "b.apk", "x.txt"], only a.apk
            // is copied; x.txt is skipped whatever the name.
            if (!name.endsWith(".apk") || (jarName != null && jarName.length() > 0 && !jarName.equals(name))) {
                continue;
            }
            File target = new File(getJarDir(context), name);
            try {
                InputStream in = am.open(JAR_DIR + "/" + name);
                // FileOutputStream truncates an existing target, so a reinstall replaces the old
                // plugin rather than appending to it.
                OutputStream out = new FileOutputStream(target);
                byte[] buffer = new byte[8192];
                int count;
                // read returns -1 at the end of the asset, and each chunk of up to 8192 bytes is
                // written only for the count actually read.
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                out.close();
                in.close();
            } catch (IOException e) {
                Log.e(TAG, "copy " + name + " failed", e);
                // Removes the partial copy, so no truncated apk remains under the asset's name.
                target.delete();
            }
        }
    }
}
