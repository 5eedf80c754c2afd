/*
 * Stand-in for the JPush SDK's common service (cn.jpush.android.service.JCommonService): the push
 * service host the app declares; with no push server there is nothing for it to do.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
