/*
 * Runs the flow from the splash screen to the first real screen. onCreate clears cached login data
 * and posts a delayed message; handling that message starts a version check against the server.
 * Either outcome of the check reaches openNextScreen, directly or after an upgrade dialog.
 * openNextScreen opens the guide on the first run. It opens the login screen when the first-login
 * flag is set or no account is saved. Otherwise it asks for permissions and then logs in
 * automatically with the saved account, which leads to MainActivity or, when login fails or no
 * child is usable, to LoginActivity.
 */
package com.evdalin.langyun_parent.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.google.gson.JsonObject;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.account.LoginActivity;
import com.evdalin.langyun_parent.datamanager.entity.KeyValue;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.datamanager.entity.VersionEntity;
import com.evdalin.langyun_parent.network.ServerApi;
import com.evdalin.langyun_parent.network.UserPrefs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

public class StartPageActivity extends BaseActivity {

    /**
     * Delay in milliseconds between onCreate and the start of the version check.
     */
    private final int splashDelayMs = 500;
    /**
     * Its hashCode is the Message what value posted in onCreate and matched in onMessageHandled.
     */
    private final String mainMessageKey = "START_MAIN_ACTIVITY";
    /**
     * Asks for phone-state and storage permissions and starts auto-login only in onFinish.
     */
    private void checkPermissionsAndLogin() {
        List<PermissionItem> info = new ArrayList<>();
        info.add(new PermissionItem(Manifest.permission.READ_PHONE_STATE,
                com.example.lx.commlib.AppUtils.getPermissionDescription(Manifest.permission.READ_PHONE_STATE), R.drawable.permission_ic_phone));
        info.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                com.example.lx.commlib.AppUtils.getPermissionDescription(Manifest.permission.WRITE_EXTERNAL_STORAGE), R.drawable.permission_ic_storage));
        // onClose, onDeny and onGuarantee do nothing, so the screen moves on only through
        // onFinish.
        HiPermission.create(this)
                .permissions(info)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onFinish() {
                        loginRequest.start2(messageHandler);
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                    }
                });
    }

    KeyedLoader loginRequest = new KeyedLoader("StartPageActivity.login") {
        // The saved account key and value are copied in canLoad so that loadData and onSuccess use
        // the same pair; onSuccess writes it back with setLoginAccount.
        String savedKey;
        String savedValue;

        @Override
        public void onError(Exception ex) {
            // Also called from onSuccess with a null exception when the child index rules out
            // login; in both cases it opens LoginActivity and finishes this page.
            Intent intent = new Intent(StartPageActivity.this, LoginActivity.class);
            startActivity(intent);
            StartPageActivity.this.finish();
        }

        @Override
        public boolean canLoad() {
            KeyValue keyValue = UserPrefs.getInstance().getLoginAccount();
            savedKey = keyValue.getKey();
            savedValue = keyValue.getValue();
            return true;
        }

        @Override
        public String loadData() throws Exception {
            // Logs in as role "parent" with the saved pair and this device's id. Any status other
            // than "Success" returns the server message instead of an empty string.
            ServerFeedBack feedback = ServerApi.getInstance().login(savedKey, savedValue, AppUtils.getDeviceId2(), "parent");
            if (feedback.getStatus().equals("Success")) {
                // The user record is the first element of the data array. Its JSON becomes the
                // cached login data, and the saved value is set as the current user's password.
                JsonObject userInfoJo = feedback.getData().get(0).getAsJsonObject();
                //仅刷到当前的数据
                UserPrefs.getInstance().setCurrentChildIndex(-1);
                UserPrefs.getInstance().setLoginData(userInfoJo.toString());
                AppUtils.getCurrentUser().setPwd(savedValue);
            } else {
                return feedback.getMsg();
            }
            return "";
        }

        @Override
        public void onSuccess() {
            // -1 means no usable child and -2 means the account expired or is disabled; in both
            // cases a toast tells why and the login screen opens, as after a failed login.
            if (AppUtils.getCurrentUser().getCurrentChildIndex() == -1) {
                Toast.makeText(StartPageActivity.this, getString(R.string.child_all_unavalible), Toast.LENGTH_SHORT).show();
                onError(null);
            } else {
                //检查用户currentChildIndex是否为-2,为-2不让其登录
                if (AppUtils.getCurrentUser().getCurrentChildIndex() == -2) {
                    Toast.makeText(StartPageActivity.this, getString(R.string.account_overtime_or_forbiden), Toast.LENGTH_SHORT).show();
                    onError(null);
                } else {
                    // Only a usable child index marks the first login as done and stores the
                    // account, so the next launch takes the automatic login path again.
                    UserPrefs.getInstance().setFirstLogin(false);
                    UserPrefs.getInstance().setLoginAccount(savedKey, savedValue);
                    Intent intent = new Intent(StartPageActivity.this, MainActivity.class);
                    startActivity(intent);
                    StartPageActivity.this.finish();
                }
            }
        }

        @Override
        public void onDismiss() {
        }
    };

    /**
     * 检查APP版本信息，并提示升级
     */
    KeyedLoader checkVersionRequest = new KeyedLoader("StartPageActivity.checkVersion") {

        String currentVersionName = "";

        @Override
        public void onError(Exception ex) {
            openNextScreen();
        }

        @Override
        public boolean canLoad() {
            return true;
        }

        @Override
        public String loadData() throws PackageManager.NameNotFoundException, IOException {
            // Keeps only the part of versionName before the first hyphen; for example,
            // "2.4.0-beta" becomes "2.4.0". That string is sent to checkVersion and shown in the
            // dialog title.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersionName = pi.versionName;
            currentVersionName = currentVersionName.split("-")[0];
            ServerFeedBack feedback = ServerApi.getInstance().checkVersion(currentVersionName);
            if (feedback.getStatus().equals("Success")) {
                if (feedback.getData() != null && feedback.getData().size() > 0) {
                    VersionEntity checkVersionInfo = com.example.lx.commlib.AppUtils.fromJson2(feedback.getData().get(0).getAsJsonObject().toString(), VersionEntity.class);
                    // AppUtils.versionInfo is set only when compareVersion accepts the server
                    // entry; an empty data array or a false result leaves it unchanged.
                    if (checkVersionInfo.compareVersion(currentVersionName)) {
                        AppUtils.versionInfo = checkVersionInfo;
                    }
                }
            } else {
                return feedback.getMsg();
            }
            return "";
        }

        @Override
        public void onSuccess() {
            try {
                // With no stored version info, or when no upgrade is needed, the flow goes
                // straight to openNextScreen.
                if (AppUtils.versionInfo != null && AppUtils.versionInfo.isNeedUpgrade()) {
                    AlertDialog dialog = com.example.lx.commlib.util.DialogUtils
                            .createAlertDialog(StartPageActivity.this,
                                    String.format("当前版本 V%s，发现新版本 V%s", currentVersionName, AppUtils.versionInfo.getVersion()),
                                    "更新日志：暂无",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Every button ends in openNextScreen. The positive
                                            // button first opens the first download URL in a
                                            // viewer app when the URL list is not empty.
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                //立即更新
                                                if (AppUtils.versionInfo.getUrl().size() > 0) {
                                                    Intent intent = new Intent();
                                                    intent.setAction(Intent.ACTION_VIEW);
                                                    Uri uri = Uri.parse(AppUtils.versionInfo.getUrl().get(0).getUrl());
                                                    intent.setData(uri);
                                                    startActivity(intent);
                                                }
                                            }
                                            openNextScreen();
                                            dialog.dismiss();
                                        }
                                    },
                                    "稍后再说",
                                    "立即更新");
                    // Cancelling by Back or an outside tap skips the click listener, so the cancel
                    // listener calls openNextScreen instead.
                    dialog.setCancelable(true);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            openNextScreen();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                } else {
                    openNextScreen();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDismiss() {

        }
    };

    @Override
    public void finish() {
        // Every finish() on this activity, including those in the loaders and in openNextScreen,
        // is routed to BaseActivity.finishDirectly.
        finishDirectly();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);

        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        // Cached login data is cleared on each launch, so the automatic login must fetch and store
        // fresh user data before MainActivity opens.
        UserPrefs.getInstance().setLoginData("");

        // Posting through messageHandler with a delay keeps the splash visible for splashDelayMs
        // before the version check starts.
        messageHandler.sendEmptyMessageDelayed(mainMessageKey.hashCode(), splashDelayMs);
    }

    @Override
    protected void onMessageHandled(Message msg) {
        if (msg.what == mainMessageKey.hashCode()) {
            checkVersionRequest.start2(messageHandler);
        }
        // The base class receives every message, including the one handled above.
        super.onMessageHandled(msg);
    }

    /**
     * Decision order is first run, then the first-login flag, then the saved account. For example,
     * a later launch with the first-login flag false and both key and value non-empty goes to
     * permissions and automatic login instead of opening a screen here.
     */
    private void openNextScreen() {
        Intent intent;
        if (UserPrefs.getInstance().isFirstRun()) {
            // The first-run flag is cleared and the install time recorded before the guide opens,
            // so the guide is chosen only once.
            UserPrefs.getInstance().setFirstRun(false);
            UserPrefs.getInstance().setInstallTime(System.currentTimeMillis());
            intent = new Intent(StartPageActivity.this, GuideFragmentActivity.class);
        } else {
            //检查首次登录标志，是首次登录则进入登录界面
            if (UserPrefs.getInstance().isFirstLogin()) {
                intent = new Intent(StartPageActivity.this, LoginActivity.class);
            } else {
                KeyValue keyValue = UserPrefs.getInstance().getLoginAccount();
                String savedKey = keyValue.getKey();
                String savedValue = keyValue.getValue();
                //检查本地存储账号，有值会自动登录
                if ("".equals(savedKey) || "".equals(savedValue)) {
                    intent = new Intent(StartPageActivity.this, LoginActivity.class);
                } else {
                    checkPermissionsAndLogin();
                    // Returns early because this page stays open until the login loader opens the
                    // next screen and finishes it.
                    return;
                }
            }
        }
        startActivity(intent);
        StartPageActivity.this.finish();
    }

}
