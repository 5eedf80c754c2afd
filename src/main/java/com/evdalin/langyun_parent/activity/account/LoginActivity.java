/*
 * Shows a login form, checks that phone and password are filled in, asks for phone-state and
 * storage permissions, and only then runs loginTask through messageHandler; a good reply is stored
 * in UserPrefs and leads to MainActivity. A second loader, versionTask, started from the upgrade
 * view, asks the server for a newer version and offers its download link in a dialog. On creation,
 * while the stored warning flag is set, a non-cancelable agreement dialog with two clickable spans
 * must be answered first; otherwise saved credentials may be prefilled. Each loader keeps its own
 * fields across its canLoad, loadData and callback steps.
 */
package com.evdalin.langyun_parent.activity.account;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.util.DialogUtils;
import com.example.lx.commlib.util.StringUtils2;
import com.google.gson.JsonObject;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.MainActivity;
import com.evdalin.langyun_parent.activity.SecretWarningActivity;
import com.evdalin.langyun_parent.activity.UserAgreementActivity;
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

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Login loader: canLoad captures the inputs, loadData calls the server, and onSuccess or
     * onError report the result on this screen.
     */
    KeyedLoader loginTask = new KeyedLoader("LoginActivity.login") {

        // Filled in by canLoad and read later by loadData and onSuccess, so all steps use the same
        // trimmed values even if the text fields change in between.
        String phone;
        String password;

        @Override
        public boolean canLoad() {
            // Shows the progress indicator before any input is read; canLoad always returns true,
            // so validation has to happen before start2, as onClick does.
            showLoading(null, 20, false, false);
            phone = telInput.getText().toString().trim();
            password = pwdInput.getText().toString().trim();
            return true;
        }

        @Override
        public String loadData() throws Exception {
            // Returns the server message when the status is not "Success", otherwise an empty
            // string.
            String errorMsg = "";

            // The device id and the fixed role string "parent" are sent along with the
            // credentials.
            ServerFeedBack back = ServerApi.getInstance().login(phone, password, AppUtils.getDeviceId2(), "parent");
            if (back.getStatus().equals("Success")) {
                // 登录成功
                JsonObject dataFromServer = back.getData().get(0).getAsJsonObject();
                // The child index is reset to -1 before the new login data is stored; onSuccess
                // reads the index back through AppUtils.getCurrentUser() and treats -1 and -2 as
                // refusals.
                UserPrefs.getInstance().setCurrentChildIndex(-1);
                UserPrefs.getInstance().setLoginData(dataFromServer.toString());
                // The password is kept on the current user object after the login data is saved,
                // so it targets the user built from that data.
                AppUtils.getCurrentUser().setPwd(password);
            } else {
                errorMsg = back.getMsg();
            }
            return errorMsg;
        }

        @Override
        public void onSuccess() {
            // Index -1 shows the no-available-child message and -2 the expired or forbidden
            // account message; in both cases the user stays on this screen and nothing further is
            // saved.
            if (AppUtils.getCurrentUser().getCurrentChildIndex() == -1) {
                Toast.makeText(LoginActivity.this, getString(R.string.child_all_unavalible), Toast.LENGTH_SHORT).show();
                return;
            } else if (AppUtils.getCurrentUser().getCurrentChildIndex() == -2) {
                Toast.makeText(LoginActivity.this, getString(R.string.account_overtime_or_forbiden), Toast.LENGTH_SHORT).show();
                return;
            }

            // Only a login that gets past both index checks clears the first-login flag and stores
            // phone and password, which onCreate can later put back into the fields.
            UserPrefs.getInstance().setFirstLogin(false);
            UserPrefs.getInstance().setLoginAccount(phone, password);
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onError(Exception e) {
            // The null check keeps a missing exception from failing in getMessage(); nothing is
            // shown in that case.
            if (e != null)
                Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDismiss() {
        }
    };

    EditText telInput;
    EditText pwdInput;
    /**
     * Version loader: fetches the latest version for the installed one and, in onSuccess, either
     * offers an update dialog or reports that the app is current.
     */
    KeyedLoader versionTask = new KeyedLoader("LoginActivity.checkVersion") {
        String appVersion = "";

        @Override
        public boolean canLoad() {
            showLoading("获取版本信息，请稍候...", 20, false, false);
            return true;
        }

        @Override
        public String loadData() throws PackageManager.NameNotFoundException, IOException {
            String errorMsg = "";
            // Only the part before the first "-" is sent, so a versionName such as "2.3.1-debug"
            // becomes "2.3.1"; a name without "-" is sent unchanged.
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName.split("-")[0];
            ServerFeedBack back = ServerApi.getInstance().checkVersion(appVersion);
            if (back.getStatus().equals("Success")) {
                // An empty or missing data array leaves AppUtils.versionInfo untouched, as does a
                // compareVersion result of false.
                if (back.getData() != null && back.getData().size() > 0) {
                    VersionEntity versionInfo = com.example.lx.commlib.AppUtils.fromJson2(back.getData().get(0).getAsJsonObject().toString(), VersionEntity.class);
                    if (versionInfo.compareVersion(appVersion)) {
                        // This static field is never cleared here, so a value stored by an earlier
                        // check is still used by onSuccess.
                        AppUtils.versionInfo = versionInfo;
                    }
                }
            } else {
                errorMsg = back.getMsg();
            }
            return errorMsg;
        }

        @Override
        public void onSuccess() {
            try {
                // The dialog appears only when a version object is stored and it reports
                // isNeedUpgrade(); any other case shows the current version as latest.
                if (AppUtils.versionInfo != null && AppUtils.versionInfo.isNeedUpgrade()) {
                    AlertDialog alertDialog = DialogUtils.createAlertDialog(LoginActivity.this, String.format("当前版本 V%s，发现新版本 V%s", appVersion, AppUtils.versionInfo.getVersion()), "更新日志：", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button ("立即更新") opens the first URL of the list
                            // with ACTION_VIEW; the negative button just falls through to dismiss.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // An empty URL list shows an error toast instead of launching a
                                // browser.
                                if (AppUtils.versionInfo.getUrl().size() > 0) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    String url = AppUtils.versionInfo.getUrl().get(0).getUrl();
                                    intent.setData(Uri.parse(url));
                                    LoginActivity.this.startActivity(intent);
                                } else {
                                    Toast.makeText(LoginActivity.this, "版本信息有误,请联系管理员", Toast.LENGTH_SHORT).show();
                                }
                            }
                            dialog.dismiss();
                        }
                    }, "稍后再说", "立即更新");

                    alertDialog.setCancelable(true);
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.show();
                } else {
                    Toast.makeText(LoginActivity.this, String.format("已是最新版 V%s", appVersion), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any exception while building or showing the dialog is only printed, so the user
                // then sees neither the dialog nor a toast.
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Exception e) {
            Toast.makeText(LoginActivity.this, "获取版本信息失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDismiss() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Tints the status bar with the red top-bar color through StatusBarUtil.
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("登录");
        setTopBarLeftIconVisibility(View.GONE);
        setTopBarRightText("注册");
        setRightClickListener(new OnRightClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });

        telInput = (EditText) findViewById(R.id.et_tel);
        pwdInput = (EditText) findViewById(R.id.et_pwd);

        // While the warning flag is set, the agreement dialog is shown and the saved-account
        // prefill in the else branch is skipped for this launch.
        if (UserPrefs.getInstance().isNeedSecretWarning()) {
            String agreementStr = "您在使用星河/晓晓产品或服务前，请认真阅读并充分理解《用户协议》、《隐私政策》的相关说明：\n" +
                    "1、我们需要/可能需要收集和使用您的个人信息包括您须授权和可选择授权我们收集、使用的信息。\n" +
                    "2、您可以访问、删除、修改您的个人信息，管理您的账户。\n" +
                    "3、您点击“拒绝”，您将无法完成注册及无法使用星河/晓晓的产品和服务；您点击“同意”，视为您同意《用户协议》和《隐私政策》的完整内容。\n" +
                    "请认真阅读完整版《用户协议》、《隐私政策》";
            final SpannableString ss = new SpannableString(agreementStr);

            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ff49a449"));
            // lastIndexOf picks the titles in the closing sentence, not the first mention earlier
            // in the text.
            int index = agreementStr.lastIndexOf("《用户协议》");
            // The colour span covers both titles and the separator: 13 characters, from "《用户协议》"
            // (6) plus "、" (1) plus "《隐私政策》" (6).
            ss.setSpan(span, index, index + "《用户协议》、《隐私政策》".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            UserAgreementSpan userAgreementSpan = new UserAgreementSpan();
            // The agreement link covers 7 characters, the title plus the following "、", so tapping
            // the separator also opens the agreement page.
            ss.setSpan(userAgreementSpan, index, index + "《用户协议》、".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            SecretWarningSpan spandemo = new SecretWarningSpan();
            // index is reused for the last "《隐私政策》", whose 6 characters get the privacy link.
            index = agreementStr.lastIndexOf("《隐私政策》");
            ss.setSpan(spandemo, index, index + "《隐私政策》".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            android.support.v7.app.AlertDialog.Builder builder2 = new android.support.v7.app.AlertDialog.Builder(this);
            builder2.setTitle("用户协议及隐私政策说明");

            View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_useragent_secret, null);
            final TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
            tvMessage.setText(ss);
            // 必须添加，否则点击响应事件无效
            tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

            builder2.setView(view);

            // The dialog cannot be dismissed by back or outside touch, so the user has to choose
            // one of the two buttons.
            builder2.setCancelable(false);
            builder2.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // Refusing closes this activity through the overridden finish().
                    finish();
                }
            });
            builder2.setPositiveButton("同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Agreeing only clears the flag; the screen stays open for login and the
                    // dialog is not shown again on later launches.
                    UserPrefs.getInstance().setNeedSecretWarning(false);
                }
            });

            builder2.show();
        } else {
            // Saved credentials are filled in only when the launching intent carries loadUserInfo
            // set to true.
            if (getIntent().hasExtra("loadUserInfo") && getIntent().getBooleanExtra("loadUserInfo", false)) {
                KeyValue account = UserPrefs.getInstance().getLoginAccount();
                if (account != null) {
                    // Null key or value becomes an empty field rather than the text "null".
                    telInput.setText(account.getKey() == null ? "" : account.getKey());
                    pwdInput.setText(account.getValue() == null ? "" : account.getValue());
                }
            }
        }
    }

    @Override
    public void finish() {
        // Every finish() here, including the one after a good login and the one from the refuse
        // button, is routed to finishDirectly().
        finishDirectly();
    }

    @Override
    public void onClick(View v) {
        // Handles the forgot-password link, the login button and the upgrade view by view id.
        switch (v.getId()) {
            case R.id.tv_forgetPwd:
                Intent i = new Intent(this, ForgetPwdActivity.class);
                startActivity(i);
                break;
            case R.id.btn_ok:
                // Trimmed values are checked here and read again by loginTask.canLoad, so the
                // login uses the same trimming.
                String phone = telInput.getText().toString().trim();
                String pwd = pwdInput.getText().toString().trim();

                if (StringUtils2.isEmpty(phone)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    telInput.requestFocus();
                    return;
                }
                if (StringUtils2.isEmpty(pwd)) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                    pwdInput.requestFocus();
                    return;
                }

                // Login starts only after the permission step, never directly from this click.
                checkPermissionsAndLogin();
                break;
            case R.id.tv_upgrade:
                versionTask.start2(messageHandler);
                break;
        }
    }

    // 申请权限，全部处理完后开始登录
    private void checkPermissionsAndLogin() {
        List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
        permissionItems.add(new PermissionItem(Manifest.permission.READ_PHONE_STATE,
                com.example.lx.commlib.AppUtils.getPermissionDescription(Manifest.permission.READ_PHONE_STATE), R.drawable.permission_ic_phone));

        permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                com.example.lx.commlib.AppUtils.getPermissionDescription(Manifest.permission.WRITE_EXTERNAL_STORAGE), R.drawable.permission_ic_storage));

        // loginTask starts only from onFinish; onClose, onDeny and onGuarantee do nothing, so in
        // those cases the user has to tap login again.
        HiPermission.create(this).permissions(permissionItems).checkMutiPermission(new PermissionCallback() {
            @Override
            public void onClose() {
            }

            @Override
            public void onFinish() {
                loginTask.start2(messageHandler);
            }

            @Override
            public void onDeny(String s, int i) {

            }

            @Override
            public void onGuarantee(String s, int i) {
            }
        });
    }

    /**
     * Clickable part of the agreement dialog text that opens UserAgreementActivity.
     */
    class UserAgreementSpan extends ClickableSpan {
        public UserAgreementSpan() {
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(LoginActivity.this, UserAgreementActivity.class);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the default link colour is not applied and the
            // ForegroundColorSpan colour remains visible.
            ds.setUnderlineText(false);    //去除超链接的下划线
        }
    }

    /**
     * Clickable part of the agreement dialog text that opens SecretWarningActivity, drawn the same
     * way as UserAgreementSpan.
     */
    class SecretWarningSpan extends ClickableSpan {
        public SecretWarningSpan() {
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(LoginActivity.this, SecretWarningActivity.class);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);    //去除超链接的下划线
        }
    }
}
