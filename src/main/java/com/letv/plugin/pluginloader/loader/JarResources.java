/*
 * Wraps the Resources of a plugin file, which it finds through the class loader that JarLoader
 * created for it.
 */
package com.letv.plugin.pluginloader.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

/**
 * 插件 apk 的资源
 */
public class JarResources {

    private final Resources mResources;

    private JarResources(Resources resources) {
        mResources = resources;
    }

    /**
     * 由插件的类加载器取得其资源；插件不存在或无法解析时返回null
     */
    public static JarResources getResourceByCl(ClassLoader loader, Context context) {
        // A null loader, or one not created by JarLoader, gives null.
        String path = loader == null ? null : JarLoader.getJarPath(loader);
        if (path == null) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // A file that cannot be parsed gives null info; the resulting exception is caught and
            // null is returned.
            PackageInfo info = pm.getPackageArchiveInfo(path, 0);
            ApplicationInfo appInfo = info.applicationInfo;
            // Pointing both source dirs at the plugin file makes getResourcesForApplication read
            // resources from that file.
            appInfo.sourceDir = path;
            appInfo.publicSourceDir = path;
            return new JarResources(pm.getResourcesForApplication(appInfo));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "JarResources{" + mResources + "}";
    }
}
