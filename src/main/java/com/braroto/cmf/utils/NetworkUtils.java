/*
 * Static network helpers: MAC and IPv4 lookup through NetworkInterface, HTTP GET and POST built on
 * one request method that returns the body text or null, and a cached network type. detectNetwork
 * must refresh that type before isEthernetNetwork or isWifiNetwork mean anything.
 */
package com.braroto.cmf.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;

/**
 * 网络工具：本机地址、HTTP 请求和当前网络类型。请求失败时返回null。
 */
public class NetworkUtils {

    /**
     * -1 means unknown or not connected; volatile so that a write by detectNetwork on one thread
     * is seen by readers on other threads.
     */
    private static volatile int sNetworkType = -1;

    public static String getEthMac(String separator) {
        return getMac("eth0", separator);
    }

    public static String getWlanMac(String separator) {
        return getMac("wlan0", separator);
    }

    private static String getMac(String name, String separator) {
        try {
            NetworkInterface ni = NetworkInterface.getByName(name);
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac == null || mac.length == 0) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mac.length; i++) {
                if (i > 0) {
                    sb.append(separator);
                }
                // %02x on a byte prints two lowercase hex digits and shows a negative byte as its
                // unsigned value, so bytes 0x0a and 0xff with separator ":" give "0a:ff".
                sb.append(String.format("%02x", mac[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 第一个非回环的 IPv4 地址
     */
    public static String getIP() {
        try {
            // Interfaces are scanned in enumeration order, and the first IPv4 address of the first
            // up, non-loopback interface wins; IPv6 addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e, null);
        }
        return null;
    }

    /**
     * @param retry          连接失败时是否重试
     * @param connectTimeout 连接超时（秒）
     * @param readTimeout    读超时（秒）
     * @param retryTime      重试的总时长（秒），超过后不再重试
     */
    public static String doHttpGet(String url, boolean retry, int connectTimeout, int readTimeout, int retryTime) {
        // Example with retryTime 5 and instant failures: attempts run at about 0, 1, 2, 3, 4 and 5
        // seconds, then now plus one second passes the deadline and null is returned. retryTime 0
        // allows a single attempt, and slow timeouts reduce the number of attempts.
        long deadline = System.currentTimeMillis() + retryTime * 1000L;
        while (true) {
            try {
                // A non-200 reply comes back as null and is returned here without retrying,
                // because only an IOException reaches the retry path.
                return request(url, null, connectTimeout, readTimeout);
            } catch (IOException e) {
                Logger.i("http get %s failed: %s", url, e.toString());
                if (!retry || System.currentTimeMillis() + 1000 > deadline) {
                    return null;
                }
                try {
                    // An interrupt during the one-second pause ends the retries with null.
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    return null;
                }
            }
        }
    }

    /**
     * @param retry 连接失败时是否再试一次
     */
    public static String doHttpPost(String url, String body, boolean retry) {
        // With retry there are two back-to-back attempts and no pause. A null body becomes "", so
        // the request is still sent as a POST with a 10 s connect timeout and a 30 s read timeout.
        for (int i = 0; i < (retry ? 2 : 1); i++) {
            try {
                return request(url, body == null ? "" : body, 10, 30);
            } catch (IOException e) {
                Logger.i("http post %s failed: %s", url, e.toString());
            }
        }
        return null;
    }

    /**
     * 非200的应答返回null，不重试
     */
    private static String request(String url, String body, int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(connectTimeout * 1000);
            conn.setReadTimeout(readTimeout * 1000);
            // A non-null body is what selects POST with a JSON content type; GET passes null.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.i("http %s answered %s", url, conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // Reads the whole body into memory in 4 KB chunks and decodes it as UTF-8, whatever
            // charset the server declares.
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Disconnect runs on every path, including the non-200 return and thrown IOExceptions.
            conn.disconnect();
        }
    }

    /**
     * 读取当前网络类型，供 isEthernetNetwork/isWifiNetwork 使用
     */
    public static void detectNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Stores ConnectivityManager's type constant for a connected active network. No
            // network, a network that is not connected, or any exception gives -1, so both is*
            // checks return false.
            sNetworkType = info != null && info.isConnected() ? info.getType() : -1;
        } catch (Exception e) {
            sNetworkType = -1;
        }
    }

    public static boolean isEthernetNetwork() {
        return sNetworkType == ConnectivityManager.TYPE_ETHERNET;
    }

    public static boolean isWifiNetwork() {
        return sNetworkType == ConnectivityManager.TYPE_WIFI;
    }
}
