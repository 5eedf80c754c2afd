/*
 * Builds and updates a status-bar download notification with a custom progress layout. The
 * NotificationManager is held statically and is fetched by the first constructed instance. Call
 * order matters: initNotification creates the notification and its RemoteViews at 0%,
 * refreshNotification then changes that same content view, and downloadCompleteNotify or
 * clearNotification cancels it by id.
 */
package com.letv.ads.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.letv.ads.plugin.R;

public class DownloadNotification {
    
    private Context mContext;
    private String mApkNameCn;

    private Notification mNotification;
    /**
     * Shared by all instances. It is filled only when still null, so later instances reuse the
     * manager from the first context.
     */
    private static NotificationManager sNotificationManager;
    private int mNotificationId = 1;
    
    public DownloadNotification(Context context, String apkNameCN, int notificationId) {
        if (sNotificationManager == null) {
            sNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mContext = context;
        mApkNameCn = apkNameCN;
        mNotificationId = 1;
        // This bare Notification has no content view. It exists only so that the non-null guards
        // in initNotification and clearNotification pass.
        mNotification = new Notification();
    }

    public void clearNotification() {
        if (mNotification != null && sNotificationManager != null) {
            sNotificationManager.cancel(mNotificationId);
        }
    }
    
    public void downloadCompleteNotify() {
        clearNotification();
    }
    
    public void initNotification() {
        if (mNotification == null || sNotificationManager == null) {
            return;
        }
        // A fresh Notification replaces the bare one. FLAG_AUTO_CANCEL dismisses it when tapped,
        // and the bar starts at 0 of a maximum of 100.
        mNotification = new Notification();
        mNotification.icon = R.drawable.notification_icon;
        mNotification.tickerText = mContext.getString(R.string.update_asynctask_downloading);
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification_updata_layout);
        // The label is the localized prefix string followed directly by the app name, with no
        // separator added.
        contentView.setTextViewText(R.id.app_name, mContext.getString(R.string.recommend_download_apk) + mApkNameCn);
        contentView.setTextViewText(R.id.progress_text, "0%");
        contentView.setProgressBar(R.id.progress_value, 100, 0, false);
        mNotification.contentView = contentView;
        sNotificationManager.notify(mNotificationId, mNotification);
    }
    
    /**
     * The contentView is set only in initNotification, so calling this first dereferences a null
     * view. The progress value should be within 0..100 to match the bar maximum; for example, 42
     * draws the bar at 42 and the text "42%".
     */
    public void refreshNotification(int progress) {
        if (mNotification == null || sNotificationManager == null) {
            return;
        }
        mNotification.contentView.setProgressBar(R.id.progress_value, 100, progress, false);
        mNotification.contentView.setTextViewText(R.id.progress_text, progress + "%");
        // Re-posting under the same id updates the existing notification in place instead of
        // adding a new one.
        sNotificationManager.notify(mNotificationId, mNotification);
    }
}
