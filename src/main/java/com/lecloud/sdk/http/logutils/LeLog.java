/*
 * Sends log messages to Android logcat, and in the *Print variants also to a shared LeFileLogger,
 * with the current thread's name and id put in front of every message. The static initializer sets
 * up all shared state once: the tag filter, the file logger, the version string and the banner
 * text. The d/i/e methods log to the console under the caller's tag. The dPrint/iPrint/ePrint
 * methods copy the line to the console under the "LeFileLogger" tag and write the raw message to
 * the file. getCurrentLog and readFileSdcardFile each build a report: a device header, then logcat
 * output or a file's contents.
 */
package com.lecloud.sdk.http.logutils;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import com.lecloud.sdk.http.httputils.DataUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.util.EncodingUtils;

@TargetApi(4)
public class LeLog {
    /**
     * In file mode, a message whose tag is in this set is still written to the file but gets no
     * "LeFileLogger" console line; the only tag added here is "console".
     */
    private static Set<String> filterTag;
    private static LeFileLogger fileLog;
    private static String versionName;
    /**
     * Banner whose lines are split by "<br>", which turns into newlines on the console;
     * ePringShenShou puts it before its message.
     */
    public static String shenshou;

    public enum LeLogMode {
        KLogConsoleOnly,
        KLogConsoleFile
    }

    static {
        // Printed as the SDK version in both report headers.
        versionName = "4.4";
        filterTag = new HashSet();
        filterTag.add("console");
        fileLog = new LeFileLogger();
        StringBuilder builder = new StringBuilder();
        builder.append("<br>")
                .append("  ┃＼╭╭╭╭╭／┃<br>")
                .append("  ┃　　　　　　　┃ 　<br>")
                .append("  ┃　　　━　　　┃<br>")
                .append("  ┃　┳┛　┗┳　┃糟糕，憋不住拉出来了啦～<br>")
                .append("  ┃　　　　　　　┃<br> ")
                .append(" ┃　  ╰┬┬┬╯　 ┃<br> ")
                .append(" ┃　　 ╰—╯　  ┃ <br> ")
                .append(" ┗━┓　　　┏━┛<br>")
                .append("　　  ┃　　　┃　　<br> ")
                .append("　　 ┃　　　┃ <br>")
                .append("　　  ┃　　　┗━━━┓ <br>")
                .append("　　  ┃　　　　　　　┣━━━━┓ <br>")
                .append("　　  ┃　　　　　　　┏━━━━┛ 　　◢<br> ")
                .append("　　 ┗┓┓┏━┳┓┏┛ 　　　　　　◢◤◢◣<br>")
                .append("　　 　 ┃┫┫　┃┫┫ 　　　　　　◢◣◢◤█◣<br> ")
                .append("　　 　┗┻┛　┗┻┛ 　　　　　◢█◢◣◥◣█◣<br> ");
        shenshou = builder.toString();
    }

    /**
     * Hands deletion of the log folder to the file logger; the null check only matters if static
     * init failed.
     */
    public static void clearLog() {
        if (fileLog != null) {
            fileLog.freeLogFolder();
        }
    }

    /**
     * "logcat -c" clears the device log buffer, so a later getCurrentLog sees only entries written
     * after this call.
     */
    public static void clearLogCate() {
        try {
            Runtime.getRuntime().exec("logcat -c");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "<br>" becomes "\n" only for the console, and the file gets the message unchanged. Example:
     * tag "net", thread "main" id 1, text "a<br>b" gives the console line
     * "[DEBUG][net][main-1]a\nb" under tag LeFileLogger, while the file gets "[main-1]a<br>b".
     */
    private static void printDebug(LeLogMode mode, String str, String str2) {
        String msg = getPrefix() + str2;
        if (mode == LeLogMode.KLogConsoleFile) {
            if (!filterTag.contains(str)) {
                Log.d("LeFileLogger", "[DEBUG][" + str + "]" + msg.replaceAll("<br>", "\n"));
            }
            fileLog.d(str, msg);
            return;
        }
        Log.d(str, msg.replaceAll("<br>", "\n"));
    }

    public static void d(String str, String str2) {
        printDebug(LeLogMode.KLogConsoleOnly, str, str2);
    }

    public static void dPrint(String str, String str2) {
        printDebug(LeLogMode.KLogConsoleFile, str, str2);
    }

    private static void printError(LeLogMode mode, String str, String str2) {
        String msg = getPrefix() + str2;
        if (mode == LeLogMode.KLogConsoleFile) {
            if (!filterTag.contains(str)) {
                Log.e("LeFileLogger", "[ERROR][" + str + "]" + msg.replaceAll("<br>", "\n"));
            }
            fileLog.e(str, msg);
            return;
        }
        Log.e(str, msg.replaceAll("<br>", "\n"));
    }

    /**
     * The stack trace follows a newline; if getStackTraceString returns "", the message ends in a
     * bare newline.
     */
    private static void printErrorWithThrowable(LeLogMode mode, String str, String str2, Throwable th) {
        printError(mode, str, str2 + "\n" + getStackTraceString(th));
    }

    public static void e(String str, String str2, Throwable th) {
        printError(LeLogMode.KLogConsoleOnly, str, str2 + "\n" + getStackTraceString(th));
    }

    /**
     * Writes to both console and file with no filterTag check, under the caller's tag.
     */
    public static void ePringShenShou(String str, String str2) {
        String msg = shenshou + getPrefix() + str2;
        Log.e(str, msg.replaceAll("<br>", "\n"));
        fileLog.e(str, msg);
    }

    public static void ePrint(String str, String str2) {
        printError(LeLogMode.KLogConsoleFile, str, str2);
    }

    public static void ePrint(String str, String str2, Throwable th) {
        printErrorWithThrowable(LeLogMode.KLogConsoleFile, str, str2, th);
    }

    public static void freeLogFiles() {
        fileLog.checkAndFreeLogFiles();
    }

    /**
     * Builds the header, then dumps logcat with -d (print and exit), -v time, and -s limited to
     * the listed tags. This includes the "LeFileLogger" copies made by the *Print methods.
     */
    public static String getCurrentLog() {
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append("===============================================================\n");
        stringBuilder.append("播放器sdk版本:" + versionName);
        stringBuilder.append("\n");
        stringBuilder.append("设备名称:" + DataUtils.getDeviceName());
        stringBuilder.append("\n");
        stringBuilder.append("设备品牌:" + DataUtils.getBrandName());
        stringBuilder.append("\n");
        stringBuilder.append("android版本:" + Build.VERSION.SDK_INT);
        stringBuilder.append("\n");
        try {
            List<String> arrayList = new ArrayList();
            arrayList.add("logcat");
            arrayList.add("-d");
            arrayList.add("-v");
            arrayList.add("time");
            arrayList.add("-s");
            arrayList.add("cdelog");
            arrayList.add("LeFileLogger");
            arrayList.add("LECMediaPlayer");
            arrayList.add("LetvPlayer.java");
            arrayList.add("LecPlayerPlus.java");
            Process exec = Runtime.getRuntime().exec(arrayList.toArray(new String[arrayList.size()]));
            // Lines are read until EOF, when the closing separator is added. On IOException the
            // text read so far is returned without that separator.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(exec.getInputStream()), 20480);
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine != null) {
                    stringBuilder.append(readLine);
                    stringBuilder.append("\n");
                } else {
                    stringBuilder.append("===============================================================\n");
                    return stringBuilder.toString();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return stringBuilder.toString();
        }
    }

    public static String getPrefix() {
        Thread currentThread = Thread.currentThread();
        return "[" + currentThread.getName() + "-" + currentThread.getId() + "]";
    }

    /**
     * Returns "" for a null throwable, so callers can append the result as is.
     */
    public static String getStackTraceString(Throwable th) {
        if (th == null) {
            return "";
        }
        // No stack trace when any cause is an unknown host
        Throwable th2 = th;
        while (th2 != null) {
            if (th2 instanceof UnknownHostException) {
                return "";
            }
            th2 = th2.getCause();
        }
        // Prints the full trace of the original throwable, causes included, into a string instead
        // of to stderr.
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter, false);
        th.printStackTrace(printWriter);
        printWriter.flush();
        return stringWriter.toString();
    }

    private static void printInfo(LeLogMode mode, String str, String str2) {
        String msg = getPrefix() + str2;
        if (mode == LeLogMode.KLogConsoleFile) {
            if (!filterTag.contains(str)) {
                Log.i("LeFileLogger", "[INFO][" + str + "]" + msg.replaceAll("<br>", "\n"));
            }
            fileLog.i(str, msg);
            return;
        }
        Log.i(str, msg.replaceAll("<br>", "\n"));
    }

    public static void i(String str, String str2) {
        printInfo(LeLogMode.KLogConsoleOnly, str, str2);
    }

    public static void iPrint(String str, String str2) {
        printInfo(LeLogMode.KLogConsoleFile, str, str2);
    }

    /**
     * Walks the current thread's frames, so the output also shows this logging call's own frames.
     * The result goes through printDebug, so the mode picks console only or console plus file.
     */
    public static void logStackTrace(LeLogMode mode, String str, String str2) {
        StringBuilder stringBuilder = new StringBuilder(getPrefix() + str2 + " stacktrace:\n");
        for (StackTraceElement append : Thread.currentThread().getStackTrace()) {
            stringBuilder.append("    " + append + "\n");
        }
        printDebug(mode, str, stringBuilder.toString());
    }

    /**
     * Reads the whole file in one read, sized by available(). If any exception occurs, the body
     * stays "" but the device header is still returned. Unlike getCurrentLog, this adds no closing
     * separator.
     */
    public static String readFileSdcardFile(String str) {
        String str2 = "";
        try {
            InputStream fileInputStream = new FileInputStream(str);
            byte[] bArr = new byte[fileInputStream.available()];
            fileInputStream.read(bArr);
            str2 = EncodingUtils.getString(bArr, "UTF-8");
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String str3 = "播放器sdk版本:" + versionName;
        return "===============================================================\n" + str3 + "\n" + ("设备名称:" + DataUtils.getDeviceName()) + "\n" + ("设备品牌:" + DataUtils.getBrandName()) + "\n" + ("android版本:" + Build.VERSION.SDK_INT) + "\n" + str2;
    }
}
