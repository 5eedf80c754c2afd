package com.evdalin.langyun_parent.activity.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.util.StringUtils2;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.App;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.network.ServerApi;
import com.evdalin.langyun_parent.network.UserPrefs;

/**
 * 账号安全：显示登录手机号，进入修改密码；凭短信验证码修改手机号、注销账号。
 */
public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    AlertDialog codeDialog;
    EditText telInput;
    EditText codeInput;
    // 当前对话框：true 注销账号，false 修改手机号
    boolean logoff;
    String newPhone, code;

    KeyedLoader codeRequest = new KeyedLoader("AccountSecurityActivity.getCode") {
        @Override
        public boolean canLoad() {
            newPhone = telInput.getText().toString().trim();
            if (!logoff && StringUtils2.isEmpty(newPhone)) {
                Toast.makeText(AccountSecurityActivity.this, "请输入新手机号", Toast.LENGTH_SHORT).show();
                return false;
            }
            showLoading(null, 20, false, false);
            return true;
        }

        @Override
        public String loadData() throws Exception {
            ServerFeedBack back;
            if (logoff) {
                // 注销账号的验证码发到当前登录的手机号
                back = ServerApi.getInstance().getForgetCode("parent", AppUtils.getCurrentUser().getUserTel());
            } else {
                String ts = System.currentTimeMillis() / 1000 + "";
                String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), ts);
                back = ServerApi.getInstance().updatePhoneCode(newPhone, AppUtils.getCurrentUser().getUserId(), sign, ts);
            }
            return back.getStatus().equals("Success") ? "" : back.getMsg();
        }

        @Override
        public void onSuccess() {
            Toast.makeText(AccountSecurityActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
            codeInput.requestFocus();
        }

        @Override
        public void onError(Exception ex) {
            if (ex != null) {
                Toast.makeText(AccountSecurityActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    KeyedLoader submitRequest = new KeyedLoader("AccountSecurityActivity.submit") {
        String resultMessage;

        @Override
        public boolean canLoad() {
            newPhone = telInput.getText().toString().trim();
            code = codeInput.getText().toString().trim();
            if (!logoff && StringUtils2.isEmpty(newPhone)) {
                Toast.makeText(AccountSecurityActivity.this, "请输入新手机号", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (StringUtils2.isEmpty(code)) {
                Toast.makeText(AccountSecurityActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                return false;
            }
            showLoading(null, 20, false, false);
            return true;
        }

        @Override
        public String loadData() throws Exception {
            String ts = System.currentTimeMillis() / 1000 + "";
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), ts);
            ServerFeedBack back;
            if (logoff) {
                back = ServerApi.getInstance().logOff(code, AppUtils.getCurrentUser().getUserId(), sign, ts);
            } else {
                back = ServerApi.getInstance().updatePhoneNumber(newPhone, AppUtils.getCurrentUser().getUserTel(),
                        AppUtils.getCurrentUser().getPwd(), code, AppUtils.getCurrentUser().getUserId(), sign, ts);
            }
            resultMessage = back.getMsg();
            return back.getStatus().equals("Success") ? "" : back.getMsg();
        }

        @Override
        public void onSuccess() {
            Toast.makeText(AccountSecurityActivity.this, resultMessage, Toast.LENGTH_SHORT).show();
            codeDialog.dismiss();
            if (logoff) {
                // 与退出登录相同：清空本地登录信息，回到登录页
                UserPrefs.getInstance().setFirstLogin(true);
                UserPrefs.getInstance().setLoginData("");
                UserPrefs.getInstance().setLoginAccount("", "");
                JPushInterface.stopPush(App.appContext);
                Intent intent = new Intent(AccountSecurityActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                AppUtils.getCurrentUser().setUserTel(newPhone);
                UserPrefs.getInstance().setLoginAccount(newPhone, AppUtils.getCurrentUser().getPwd());
                ((TextView) findViewById(R.id.tv_tel)).setText(newPhone);
            }
        }

        @Override
        public void onError(Exception ex) {
            if (ex != null) {
                Toast.makeText(AccountSecurityActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("账号安全");

        String tel = AppUtils.getCurrentUser().getUserTel();
        ((TextView) findViewById(R.id.tv_tel)).setText(tel == null ? "" : tel);
        findViewById(R.id.layout_pwd_modify).setOnClickListener(this);
        findViewById(R.id.layout_phone_modify).setOnClickListener(this);
        findViewById(R.id.layout_logoff).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_pwd_modify) {
            startActivity(new Intent(this, PwdModifyActivity.class));
        } else if (v.getId() == R.id.layout_phone_modify || v.getId() == R.id.layout_logoff) {
            showCodeDialog(v.getId() == R.id.layout_logoff);
        }
    }

    /** 修改手机号（新手机号 + 验证码）或注销账号（发到当前手机号的验证码） */
    private void showCodeDialog(boolean forLogoff) {
        logoff = forLogoff;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_sms_code, null);
        telInput = (EditText) view.findViewById(R.id.et_tel);
        codeInput = (EditText) view.findViewById(R.id.et_code);
        telInput.setVisibility(logoff ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.btn_getCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeRequest.start2(messageHandler);
            }
        });
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRequest.start2(messageHandler);
            }
        });
        codeDialog = new AlertDialog.Builder(this)
                .setTitle(logoff ? "注销账号" : "修改手机号")
                .setView(view)
                .setNegativeButton("取消", null)
                .create();
        codeDialog.show();
    }
}
