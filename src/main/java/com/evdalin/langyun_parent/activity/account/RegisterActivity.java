/*
 * Drives a two-step phone sign-up: the get-code button runs codeRequest, and the OK button runs
 * registerRequest, each a KeyedLoader started on the activity's messageHandler. Each loader's
 * canLoad reads and checks the inputs into the shared phone, code and password fields and shows
 * the loading dialog, and its loadData then calls the server with those fields, so loadData
 * depends on canLoad having run first. The server calls, layout, title and success text go through
 * overridable hooks, which ForgetPwdActivity replaces to reuse the same flow for resetting a
 * password.
 */
package com.evdalin.langyun_parent.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.util.StringUtils2;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.network.ServerApi;

/**
 * 注册：手机号取验证码，填写验证码和密码后注册家长账号，成功后回到登录页。
 */
public class RegisterActivity extends BaseActivity {

    EditText telInput;
    EditText codeInput;
    EditText pwdInput;
    EditText pwdConfirmInput;

    /**
     * Written by the loaders' canLoad from the trimmed inputs and read by their loadData;
     * registerRequest reads phone again, so the submit uses whatever number is in the box at that
     * moment.
     */
    String phone, code, password;

    KeyedLoader codeRequest = new KeyedLoader("RegisterActivity.getRegisterCode") {
        String resultMessage;

        @Override
        public boolean canLoad() {
            phone = telInput.getText().toString().trim();
            if (StringUtils2.isEmpty(phone)) {
                Toast.makeText(RegisterActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                telInput.requestFocus();
                return false;
            }
            // Reached only after the phone check passes, so an empty number never opens the
            // loading dialog.
            showLoading(null, 20, false, false);
            return true;
        }

        @Override
        public String loadData() throws Exception {
            ServerFeedBack back = requestCode(phone);
            // Success is decided by the status string alone: the server's message is kept for the
            // toast and an empty string is returned, while any other status returns the server's
            // message.
            if (back.getStatus().equals("Success")) {
                resultMessage = back.getMsg();
                return "";
            }
            return back.getMsg();
        }

        @Override
        public void onSuccess() {
            // Falls back to a fixed text when the server sent no message, then moves focus to the
            // code box for the next step.
            Toast.makeText(RegisterActivity.this, StringUtils2.isEmpty(resultMessage) ? "验证码已发送" : resultMessage, Toast.LENGTH_SHORT).show();
            codeInput.requestFocus();
        }

        @Override
        public void onDismiss() {
        }

        @Override
        public void onError(Exception ex) {
            if (ex != null) {
                Toast.makeText(RegisterActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    KeyedLoader registerRequest = new KeyedLoader("RegisterActivity.submitRegister") {
        String resultMessage;

        @Override
        public boolean canLoad() {
            phone = telInput.getText().toString().trim();
            code = codeInput.getText().toString().trim();
            password = pwdInput.getText().toString().trim();
            String confirm = pwdConfirmInput.getText().toString().trim();
            if (StringUtils2.isEmpty(phone)) {
                Toast.makeText(RegisterActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                telInput.requestFocus();
                return false;
            }
            if (StringUtils2.isEmpty(code)) {
                Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                codeInput.requestFocus();
                return false;
            }
            // Length is counted after trimming, so "  12345 " counts as 5 characters and is
            // refused, while 6 to 20 characters pass.
            if (password.length() < 6 || password.length() > 20) {
                Toast.makeText(RegisterActivity.this, "密码有效长度：6-20", Toast.LENGTH_SHORT).show();
                pwdInput.requestFocus();
                return false;
            }
            // The confirmation is compared only after the length check, so a mismatch is reported
            // only for a password of valid length.
            if (!password.equals(confirm)) {
                Toast.makeText(RegisterActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                pwdConfirmInput.requestFocus();
                return false;
            }
            showLoading(null, 20, false, false);
            return true;
        }

        @Override
        public String loadData() throws Exception {
            ServerFeedBack back = submit(phone, password, code);
            if (back.getStatus().equals("Success")) {
                resultMessage = back.getMsg();
                return "";
            }
            return back.getMsg();
        }

        @Override
        public void onSuccess() {
            // Closes the form after the toast, returning the user to the previous screen.
            Toast.makeText(RegisterActivity.this, StringUtils2.isEmpty(resultMessage) ? successText() : resultMessage, Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onDismiss() {
        }

        @Override
        public void onError(Exception ex) {
            if (ex != null) {
                Toast.makeText(RegisterActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    // 忘记密码页（ForgetPwdActivity）与注册页同一流程，只换下面几处

    protected ServerFeedBack requestCode(String phone) throws Exception {
        // Hook for the code request; ForgetPwdActivity overrides it with the forgot-password call.
        return ServerApi.getInstance().getRegisterCode("", phone);
    }

    protected ServerFeedBack submit(String phone, String password, String code) throws Exception {
        // Registers with the "parent" role; like the other hooks here, it is called from the
        // loaders and replaced by ForgetPwdActivity.
        return ServerApi.getInstance().register(phone, password, "parent", code);
    }

    protected String successText() {
        return "注册成功";
    }

    protected int layoutId() {
        return R.layout.activity_register;
    }

    protected String title() {
        return "注册";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and title come from the hooks, so a subclass layout must still contain et_tel,
        // et_code, et_pwd, et_pwd2, btn_getCode and btn_ok, which are looked up below.
        setContentView(layoutId());
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle(title());

        telInput = (EditText) findViewById(R.id.et_tel);
        codeInput = (EditText) findViewById(R.id.et_code);
        pwdInput = (EditText) findViewById(R.id.et_pwd);
        pwdConfirmInput = (EditText) findViewById(R.id.et_pwd2);
        findViewById(R.id.btn_getCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeRequest.start2(messageHandler);
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerRequest.start2(messageHandler);
            }
        });
    }
}
