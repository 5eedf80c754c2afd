/*
 * Looks up a public method by name and parameter types and invokes it, turning every failure into
 * a log line and a null result.
 */
package com.letv.ads.utils;

import java.lang.reflect.Method;

/**
 * 反射调用广告插件中的方法。类为null、方法不存在或调用出错时都只记日志并返回null。
 */
public class ReflectionUtils {

    private static final String TAG = "ReflectionUtils";

    /**
     * @param target 调用对象，静态方法为null
     * @param types  参数类型，无参方法为null
     */
    public static Object callADObjectMethod(Object target, Class<?> cls, String name, Class<?>[] types, Object... args) {
        if (cls == null) {
            LogInfo.log(TAG, "call " + name + " on null class");
            return null;
        }
        try {
            // getMethod finds only public methods, inherited ones included.
            Method method = cls.getMethod(name, types);
            return method.invoke(target, args);
        } catch (Throwable e) {
            LogInfo.log(TAG, "call " + cls.getName() + "." + name + " failed: " + e);
            return null;
        }
    }

    public static void callADVoidMethod(Object target, Class<?> cls, String name, Class<?>[] types, Object... args) {
        callADObjectMethod(target, cls, name, types, args);
    }
}
