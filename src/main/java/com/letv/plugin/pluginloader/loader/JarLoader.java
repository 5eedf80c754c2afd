/*
 * Creates one DexClassLoader per plugin file in the jar directory and caches it by file name. It
 * also maps each loader back to its file path for JarResources, and synchronized methods guard
 * both maps. loadClass goes through that cache and returns null when the file is missing or the
 * class cannot be loaded.
 */
package com.letv.plugin.pluginloader.loader;

import android.content.Context;
import android.util.Log;

import com.letv.plugin.pluginloader.util.JarUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import dalvik.system.DexClassLoader;

/**
 * 从已安装的插件 apk 加载类。插件不存在时返回null。
 */
public class JarLoader {

    private static final String TAG = "JarLoader";

    private static final Map<String, ClassLoader> sLoaders = new HashMap<String, ClassLoader>();

    private static final Map<ClassLoader, String> sJarPaths = new HashMap<ClassLoader, String>();

    public static synchronized ClassLoader getJarClassLoader(Context context, String jarName, String packageName) {
        // A cached loader is returned without checking that its file still exists.
        ClassLoader loader = sLoaders.get(jarName);
        if (loader != null) {
            return loader;
        }
        File jar = new File(JarUtil.getJarDir(context), jarName);
        // A missing file is not cached, so a later install is found on the next call.
        if (!jar.isFile()) {
            Log.w(TAG, "plugin " + jarName + " (" + packageName + ") not installed");
            return null;
        }
        File optimized = context.getDir("ad_dex", Context.MODE_PRIVATE);
        // The app's class loader is the parent, so classes it can load resolve there before the
        // plugin; no native library path is given.
        loader = new DexClassLoader(jar.getAbsolutePath(), optimized.getAbsolutePath(), null, context.getClassLoader());
        sLoaders.put(jarName, loader);
        sJarPaths.put(loader, jar.getAbsolutePath());
        return loader;
    }

    public static Class<?> loadClass(Context context, String jarName, String packageName, String className) {
        ClassLoader loader = getJarClassLoader(context, jarName, packageName);
        if (loader == null) {
            return null;
        }
        try {
            // For example, package "a.b" and class "C" load "a.b.C".
            return loader.loadClass(packageName + "." + className);
        } catch (Throwable e) {
            Log.e(TAG, "load " + packageName + "." + className + " failed", e);
            return null;
        }
    }

    /**
     * 类加载器对应的插件文件路径
     */
    static synchronized String getJarPath(ClassLoader loader) {
        // Only loaders created here have a path; any other loader gives null.
        return sJarPaths.get(loader);
    }
}
