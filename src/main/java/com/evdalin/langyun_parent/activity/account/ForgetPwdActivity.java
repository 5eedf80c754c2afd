/*
 * Reuses the whole phone-code flow of RegisterActivity and overrides only its hooks. The code
 * request and the final submit go to the forgot-password and reset-password server calls with the
 * "parent" role, and the layout, title and success toast are replaced.
 */
package com.evdalin.langyun_parent.activity.account;

import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.network.ServerApi;

/**
 * 忘记密码：手机号取验证码，填写验证码和新密码后重置密码，成功后回到登录页。
 */
public class ForgetPwdActivity extends RegisterActivity {

    @Override
    protected ServerFeedBack requestCode(String phone) throws Exception {
        return ServerApi.getInstance().getForgetCode("parent", phone);
    }

    @Override
    protected ServerFeedBack submit(String phone, String password, String code) throws Exception {
        return ServerApi.getInstance().resetPassword("parent", phone, password, code);
    }

    @Override
    protected String successText() {
        return "密码已重置，请登录";
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected String title() {
        return "忘记密码";
    }
}
