/*
 * Null-or-empty string test used by the upload classes; a string of spaces counts as non-empty.
 */
package com.lecloud.uploadservice.utils;

/**
 * 上传服务的工具方法
 */
public class Utils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
