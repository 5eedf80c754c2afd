package com.evdalin.langyun_parent.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.lx.commlib.base.BaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;

/**
 * 账号安全：显示登录手机号，进入修改密码。
 */
public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("账号安全");

        String tel = AppUtils.getCurrentUser().getUserTel();
        ((TextView) findViewById(R.id.tv_tel)).setText(tel == null ? "" : tel);
        findViewById(R.id.layout_pwd_modify).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_pwd_modify) {
            startActivity(new Intent(this, PwdModifyActivity.class));
        }
    }
}
