/*
 * URL-encodes a value as UTF-8 and returns the raw value if that charset is reported as
 * unsupported.
 */
package com.braroto.cmf.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * HTTP 参数工具
 */
public class HttpUtils {

    /**
     * UTF-8 URL 编码
     */
    public static String getEncodedParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
