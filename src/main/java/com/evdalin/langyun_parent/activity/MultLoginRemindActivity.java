/*
 * Shows a non-cancellable alert saying the account signed in on another device. Its button signs
 * the user out locally and reopens the login screen. Sign-out resets the first-login flag, clears
 * cached login data in UserPrefs and stops JPush, then starts LoginActivity in a fresh task.
 */
package com.evdalin.langyun_parent.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.example.lx.commlib.util.DialogUtils;
import com.evdalin.langyun_parent.App;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.account.LoginActivity;
import com.evdalin.langyun_parent.network.UserPrefs;

/**
 * 功能：多设备登录提醒页面，提示重新登录
 */

public class MultLoginRemindActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mult_login_remind);
        // The dialog has a single button. setCancelable(false) and
        // setCanceledOnTouchOutside(false) below stop Back and outside taps from closing it, so
        // this listener is the only way to leave.
        AlertDialog dialog = DialogUtils.createAlertDialog(this, "帐号异常提示", "您的帐号在其他设备登录，请重新登录",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which==DialogInterface.BUTTON_POSITIVE) {
                            //重置首次登录标志位
                            UserPrefs.getInstance().setFirstLogin(true);
                            //清空账户缓存
                            UserPrefs.getInstance().setLoginData("");
                            //停止jpush
                            JPushInterface.stopPush(App.appContext);
                            Intent intent=new Intent(MultLoginRemindActivity.this, LoginActivity.class);
                            intent.putExtra("loadUserInfo", true);
                            // NEW_TASK with CLEAR_TASK removes every activity in the task, this
                            // one included, so Back from the login screen cannot return here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                        // Runs for any button, so a non-positive press only closes the dialog.
                        dialog.dismiss();
                    }
                }, "立即重登");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
