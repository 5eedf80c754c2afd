/*
 * Keeps a TCP connection open to a presence server and reports this device over it as
 * newline-terminated UTF-8 JSON. startConnection opens the socket on a background thread, then
 * startHeartbeat schedules a timer task every 30 seconds. The task's first run sends a login
 * message and a Toggle, and later runs send a heartbeat. Any connect or send failure goes to
 * closeConnection, which cancels the timer, closes the socket and clears the shared fields. While
 * running is true it then schedules startConnection again on the main thread. The service also
 * listens for two app broadcasts, which open a reminder screen or show a toast.
 */
package com.evdalin.langyun_parent.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evdalin.langyun_parent.App;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.activity.MultLoginRemindActivity;
import com.evdalin.langyun_parent.model.GenericHolder;
import com.evdalin.langyun_parent.model.Marker;
import com.evdalin.langyun_parent.model.Placeholder;
import com.evdalin.langyun_parent.model.TextFields;
import com.evdalin.langyun_parent.model.Toggle;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class BindService extends Service {

    /**
     * Set by the connect thread and cleared by closeConnection; while it or connectThread is
     * non-null, startConnection starts no new attempt.
     */
    private Socket socket;
    private OutputStream outputStream;
    private Timer timer = new Timer();

    private TimerTask heartbeatTask;
    private TimerTask pendingTask;

    private Gson gson = new Gson();

    private Thread connectThread;

    private boolean running = true;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Decides whether the next timer run sends the login or a heartbeat; every close resets it, so
     * a new connection logs in again.
     */
    private boolean loggedIn = false;

    final String binder = "login";
    final String actionHeartbeat = "heartbeat";
    final String keyAction = "action";
    final String platformAndroid = "AndroidPhone";
    final String appPrefix = "BrightcloudApp";

    public BindService() {
    }


    // 启动一个线程来连接
    private void startConnection() {
        // closeConnection nulls both fields, so a reconnect passes this check while an attempt
        // already under way is not duplicated.
        if (socket == null && connectThread == null) {
            connectThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The Socket constructor connects and blocks, which is why it runs off the
                        // main thread; host and port come from system properties, with built-in
                        // defaults.
                        socket = new Socket(System.getProperty("langyun.presence.host", "statistics.brightcloud.example"), Integer.getInteger("langyun.presence.port", 8910));
                        socket.setSoTimeout(30000);
                        socket.setTcpNoDelay(true);
                        socket.setKeepAlive(true);
                        if (socket.isConnected()) {
                            Log.e("Socket", "socket连接成功...");
                            outputStream = socket.getOutputStream();
                            startHeartbeat();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Socket", "初始化错误，重连");
                        // closeConnection schedules the retry, so a failed connect is retried the
                        // same way as a dropped one.
                        closeConnection();
                    }
                }
            });
            connectThread.start();
        }
    }

    // 发送数据操作
    private synchronized void sendMessage(Object message) throws IOException {

        // Wraps the payload in a holder labelled keyAction with count 1; sendMessage, sendLogin
        // and sendHeartbeat all lock the service, so their lines do not interleave on the stream.
        if (outputStream != null) {
            GenericHolder<Object, Object> holder = new GenericHolder<>();
            holder.setLabel(keyAction);
            holder.setCount(1);
            holder.setItem(message);
            Log.e("Socket", gson.toJson(holder));
            outputStream.write((gson.toJson(holder) + '\n').getBytes("utf-8"));
            outputStream.flush();
        }
    }

    // 定时发送数据任务
    private synchronized void startHeartbeat() {
        Log.e("Socket", "发送心跳数据");
        // closeConnection cancels the timer and the task and sets them to null, and neither can
        // schedule again once cancelled, so a reconnect builds fresh ones.
        if (timer == null) {
            timer = new Timer();
        }

        if (heartbeatTask == null) {
            heartbeatTask = new TimerTask() {
                @Override
                public void run() {
                    try {

                        if (gson == null) {
                            gson = new Gson();
                        }

                        // The first run after a connect sends the login, then a Toggle with
                        // enabled set to true.
                        if (!loggedIn) {
                            sendLogin();
                            final Toggle m = new Toggle();
                            m.setEnabled(true);
                            sendMessage(m);
                            loggedIn = true;
                        } else {
                            sendHeartbeat();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Socket", "发送心跳失败，说明断开连接了或者出现了其他错误，执行重连操作");
                        // Any send error, including a failed package lookup in sendLogin, tears
                        // the connection down and leads to the delayed reconnect.
                        closeConnection();
                    }
                }
            };
        }
        // A delay of 0 sends the login at once; after that the task repeats every 30 seconds.
        timer.schedule(heartbeatTask, 0L, 30000L);
    }

    // 注册操作
    private synchronized void sendLogin() throws PackageManager.NameNotFoundException, IOException {
        if (outputStream != null) {
            Log.e("Socket", "注册");
            GenericHolder<Object, Object> message = new GenericHolder<>();
            TextFields msg = new TextFields();
            message.setLabel(binder);
            message.setCount(1);
            // The first field is the device id; the second is the platform tag plus the device
            // model.
            msg.setFirst(AppUtils.getDeviceId2());
            msg.setSecond(platformAndroid + "_" + Build.MODEL);
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The third field is appPrefix, then the user type (parent when null), the OS release
            // and the version name cut at its first hyphen; with a null user type, release 13 and
            // versionName 2.3.1-beta, the part after the prefix is parent_13_2.3.1.
            msg.setThird(appPrefix + (AppUtils.getCurrentUser().getUserType() == null ? "parent" : AppUtils.getCurrentUser().getUserType()) + "_" + Build.VERSION.RELEASE + "_" + pi.versionName.split("-")[0]);
            loggedIn = true;
            message.setItem(msg);
            message.setExtra(new Placeholder());
            Log.e("Socket", gson.toJson(message));
            outputStream.write((gson.toJson(message) + '\n').getBytes("utf-8"));
            outputStream.flush();
        }
    }

    // 心跳操作
    private synchronized void sendHeartbeat() throws IOException {
        if (outputStream != null) {
            Log.e("Socket", "发送心跳");
            GenericHolder<Object, Object> callItemHolder = new GenericHolder<>();
            callItemHolder.setLabel(actionHeartbeat);
            callItemHolder.setCount(1);
            callItemHolder.setItem(new Marker());
            Log.e("Socket", gson.toJson(callItemHolder));
            outputStream.write((gson.toJson(callItemHolder) + '\n').getBytes("utf-8"));
            outputStream.flush();
        }
    }


    // 关闭连接操作
    private void closeConnection() {
        // The tasks and the timer are stopped before the stream and socket close, so no new timer
        // run starts on a closed stream.
        loggedIn = false;
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }

        if (pendingTask != null) {
            pendingTask.cancel();
            pendingTask = null;
        }

        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }

        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
        }

        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }

        if (connectThread != null) {
            // The thread is not interrupted; clearing the reference only lets startConnection
            // create a new one.
            connectThread = null;
        }

        // While the service runs, a dropped or failed connection is tried again one heartbeat
        // period later.
        if (running) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // running is checked again because onDestroy may run during the 30-second
                    // wait.
                    if (running) startConnection();
                }
            }, 30000L);
        }
    }

    /**
     * LocalBinder has no members, so clients that bind get a handle with no methods to call.
     */
    private IBinder binder2 = new LocalBinder();

    public class LocalBinder extends Binder {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // 必须要实现的方法
        return binder2;
    }


    @Override
    public void onCreate() {
        //开启服务的时候执行
        registerAppReceiver(new IntentFilter("MULT_PLACE_LOGIN"));
        // receiver is set by a field initializer, so it already exists when onCreate registers it
        // for both actions.
        registerAppReceiver(new IntentFilter("NO_AUTHORITY"));
        //初始化socket连接
        startConnection();

        super.onCreate();
    }

    private void registerAppReceiver(IntentFilter filter) {
        // From Android 13 a receiver registered at runtime must say whether it is exported; this
        // one is not, so other apps cannot deliver these broadcasts to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        //销毁的时候执行
        unregisterReceiver(receiver);
        // running turns false before closeConnection, so that call schedules no reconnect.
        running = false;
        closeConnection();
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //启动服务的时候执行
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returning true makes the system call onRebind when clients bind again later.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        //解绑的时候执行
        return true;
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("MULT_PLACE_LOGIN")) {
                Intent intent1 = new Intent(App.appContext, MultLoginRemindActivity.class);
                // Starting an activity from a non-activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.appContext.startActivity(intent1);
            } else if (intent.getAction().equals("NO_AUTHORITY")) {
                Toast.makeText(App.appContext, "您没有该功能权限，请联系园长开通",Toast.LENGTH_SHORT).show();
            }
        }
    };
}
