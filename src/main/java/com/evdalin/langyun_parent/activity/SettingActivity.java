/*
 * Settings screen. onClick sends taps on the child switching, personal info and account security
 * rows to their activities. The logout button starts a loader that sends a signed logout request,
 * and the loader's onDismiss then clears the local session and opens the login screen in a new
 * task. The signature is built from the current user's token, a device id and a timestamp in
 * seconds, and that same timestamp is sent with it.
 */
package com.evdalin.langyun_parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.App;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.account.AccountSecurityActivity;
import com.evdalin.langyun_parent.activity.account.ChildSwitchActivity;
import com.evdalin.langyun_parent.activity.account.LoginActivity;
import com.evdalin.langyun_parent.activity.account.PersionInfoActivity;
import com.evdalin.langyun_parent.network.ServerApi;
import com.evdalin.langyun_parent.network.UserPrefs;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        Intent intent;
        // A view whose id matches no case falls through the switch and nothing happens.
        switch (v.getId()) {
            case R.id.layout_child_switch://孩子切换
                intent = new Intent(this, ChildSwitchActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_personal_info://我的信息
                intent = new Intent(this, PersionInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_account_security://账号安全
                intent = new Intent(this, AccountSecurityActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_logout://退出登录
                logoutRequest.start2(messageHandler);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("设置");
    }

    KeyedLoader logoutRequest = new KeyedLoader("SettingActivity.logoutReq") {
        @Override
        public void onError(Exception ex) {
        }

        @Override
        public boolean canLoad() {
            showLoading(null, 20, false, false);
            return true;
        }

        @Override
        public String loadData() throws Exception {
            // Unix time in whole seconds as a string; for example, 1700000000123 ms becomes
            // "1700000000". The same ts value is passed to both sign and logout.
            String ts = System.currentTimeMillis() / 1000 + "";
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), ts);
            ServerApi.getInstance().logout(AppUtils.getCurrentUser().getUserId(), sign, ts);
            return "";
        }

        @Override
        public void onSuccess() {
        }

        // onSuccess and onError are empty, so this is the only place the first-login flag, the
        // cached login data and push are reset.
        @Override
        public void onDismiss() {

            //重置首次登录标志位
            UserPrefs.getInstance().setFirstLogin(true);
            //清空账户缓存
            UserPrefs.getInstance().setLoginData("");
            //停止jpush
            JPushInterface.stopPush(App.appContext);
            Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
            // Clears the whole task so Back from the login screen cannot reopen settings or other
            // signed-in screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    };

}
