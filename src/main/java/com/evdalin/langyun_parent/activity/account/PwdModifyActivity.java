/*
 * Changes the signed-in parent's password. canLoad reads and checks the three fields. loadData
 * then sends the old and new passwords with the user's phone number and a signed timestamp. On
 * success, the new password is stored in the cached user and in UserPrefs, and the screen closes.
 */
package com.evdalin.langyun_parent.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.network.ServerApi;
import com.evdalin.langyun_parent.network.UserPrefs;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;

public class PwdModifyActivity extends BaseActivity {

    EditText oldPwdInput;
    EditText newPwdInput;
    EditText confirmPwdInput;

    KeyedLoader submitRequest = new KeyedLoader("RegisterActivity.register") {

        // Captured in canLoad so that loadData and onSuccess use the same values.
        String resultMessage, oldPassword, newPassword, confirmPassword;

        @Override
        public void onError(Exception e) {
            if (e != null){
                Toast.makeText(PwdModifyActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public boolean canLoad() {
            showLoading(null, 20, false, false);
            oldPassword = oldPwdInput.getText().toString().trim();
            newPassword = newPwdInput.getText().toString().trim();
            confirmPassword = confirmPwdInput.getText().toString().trim();

            // The checks run in order and the first one that fails shows its prompt and stops the
            // request. For example, new password "abc12" with an empty confirm field fails the
            // length check before the confirm field is looked at.
            if ("".equals(oldPassword)) {
                Toast.makeText(PwdModifyActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                oldPwdInput.requestFocus();
                return false;
            }
            if ("".equals(newPassword)) {
                Toast.makeText(PwdModifyActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
                newPwdInput.requestFocus();
                return false;
            }
            // The length is counted after trimming, and the bounds are inclusive: 6 and 20
            // characters pass, 5 and 21 fail.
            if (newPassword.length() < 6 || newPassword.length() > 20) {
                Toast.makeText(PwdModifyActivity.this, "密码有效长度：6-20", Toast.LENGTH_SHORT).show();
                newPwdInput.requestFocus();
                return false;
            }
            if ("".equals(confirmPassword)) {
                Toast.makeText(PwdModifyActivity.this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
                confirmPwdInput.requestFocus();
                return false;
            }
            // A mismatch only shows a message. Focus is not moved, since either new-password field
            // could be the wrong one.
            if (!newPassword.equals(confirmPassword)) {
                Toast.makeText(PwdModifyActivity.this, "新密码输入不一致", Toast.LENGTH_SHORT).show();
                return false;
            }

            return true;
        }

        @Override
        public String loadData() throws Exception {
            String errorMessage = "";
            String timestemp = "" + System.currentTimeMillis() / 1000;
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), timestemp);
            // The account is identified by role "parent" and the user's phone number, and the old
            // password is checked by the server.
            ServerFeedBack resultDatas = ServerApi.getInstance().updatePassword("parent", AppUtils.getCurrentUser().getUserTel(), oldPassword, newPassword,
                    AppUtils.getCurrentUser().getUserId(), sign, timestemp);
            if (resultDatas.getStatus().equals("Success")) {
                resultMessage = resultDatas.getMsg();
            } else {
                errorMessage = resultDatas.getMsg();
            }
            return errorMessage;
        }

        @Override
        public void onSuccess() {
            Toast.makeText(PwdModifyActivity.this, resultMessage, Toast.LENGTH_SHORT).show();
            // Updated only after the server reports success, so the cached password still matches
            // the server if the change fails.
            AppUtils.getCurrentUser().setPwd(newPassword);
            // The saved account keeps the new password, so the next auto-login still works.
            UserPrefs.getInstance().setLoginAccount(AppUtils.getCurrentUser().getUserTel(), newPassword);
            finish();
        }

        @Override
        public void onDismiss() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_modify);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("修改密码");

        oldPwdInput = (EditText) findViewById(R.id.et_pwd);
        newPwdInput = (EditText) findViewById(R.id.et_pwd_new);
        confirmPwdInput = (EditText) findViewById(R.id.et_pwd_new2);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap starts the loader, and all validation happens in its canLoad.
                submitRequest.start2(messageHandler);
            }
        });
    }
}
