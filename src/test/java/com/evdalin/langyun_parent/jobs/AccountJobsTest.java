/*
 * Runs the account screens against the test server, starting every test logged in through
 * Ui.loggedIn. The screens covered are settings and logout, switching account, password and phone
 * changes, help and feedback, the about page's update check, and account deletion. Ui's click,
 * next and open chain the screens: next asserts the class of the activity just started and returns
 * its intent, and open launches that intent. Tests that change shared server data restore it in a
 * finally block, so later tests still log in with the seeded account.
 */
package com.evdalin.langyun_parent.jobs;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.TestServer;
import com.evdalin.langyun_parent.activity.AboutUsActivity;
import com.evdalin.langyun_parent.activity.FeedbackActivity;
import com.evdalin.langyun_parent.activity.MainActivity;
import com.evdalin.langyun_parent.activity.SettingActivity;
import com.evdalin.langyun_parent.activity.StartPageActivity;
import com.evdalin.langyun_parent.activity.UserAgreementActivity;
import com.evdalin.langyun_parent.activity.account.AccountSecurityActivity;
import com.evdalin.langyun_parent.activity.account.ChildSwitchActivity;
import com.evdalin.langyun_parent.activity.account.HelpActivity;
import com.evdalin.langyun_parent.activity.account.LoginActivity;
import com.evdalin.langyun_parent.activity.account.PersionInfoActivity;
import com.evdalin.langyun_parent.activity.account.PwdModifyActivity;
import com.evdalin.langyun_parent.activity.content.QueListActivity;
import com.evdalin.langyun_parent.network.UserPrefs;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.evdalin.langyun_parent.jobs.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, account security, help and about. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() throws Exception {
        // Every test begins with the same logged-in parent account.
        loggedIn("13800000000", "123456");
    }

    @Test
    public void settingsMenuOpensItsScreensAndLogoutClearsTheLogin() throws Exception {
        SettingActivity s = open(SettingActivity.class);
        click(s, R.id.layout_child_switch);
        // The settings rows are checked only for the screen each one starts; those screens are not
        // opened.
        next(s, ChildSwitchActivity.class);
        click(s, R.id.layout_personal_info);
        next(s, PersionInfoActivity.class);
        click(s, R.id.layout_account_security);
        next(s, AccountSecurityActivity.class);

        // The log size is taken before logout, so only lines written after it are searched below.
        int before = TestServer.get().store().logLines().size();
        click(s, R.id.btn_logout);
        Intent login = next(s, LoginActivity.class);
        // CLEAR_TASK on the login intent means the back stack is cleared, not just the settings
        // screen.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Logout must empty the stored login data and set the first-login flag again.
        assertEquals("", UserPrefs.getInstance().getLoginData());
        assertTrue(UserPrefs.getInstance().isFirstLogin());
        assertTrue(TestServer.get().store().logLines().subList(before, TestServer.get().store().logLines().size())
                .contains("POST /Handheld/logout -> 200 退出成功"));

        // 换一个账号登录：当前用户是新账号，不带上一个账号的孩子
        UserPrefs.getInstance().setNeedSecretWarning(false);
        LoginActivity l = open(LoginActivity.class, login);
        type(l, R.id.et_tel, "13700000000");
        type(l, R.id.et_pwd, "123456");
        click(l, R.id.btn_ok);
        next(l, MainActivity.class);
        // The current user must be the new account with its single child, with nothing kept from
        // the previous login.
        assertEquals("1003", AppUtils.getCurrentUser().getUserId());
        assertEquals(1, AppUtils.getCurrentUser().getChildList().size());
    }

    @Test
    public void passwordChangeRulesThenTheNewPasswordLogsInAtTheNextStart() throws Exception {
        AccountSecurityActivity sec = open(AccountSecurityActivity.class);
        assertEquals("13800000000", text(sec, R.id.tv_tel));
        click(sec, R.id.layout_pwd_modify);
        PwdModifyActivity p = open(PwdModifyActivity.class, next(sec, PwdModifyActivity.class));
        // The checks fire in this order: empty old password, empty new password, a five-character
        // new password rejected under the 6 to 20 rule, empty confirmation, and a mismatch. Only
        // then does the change succeed.
        click(p, R.id.btn_ok);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(p, R.id.et_pwd, "123456");
        click(p, R.id.btn_ok);
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        type(p, R.id.et_pwd_new, "12345");
        click(p, R.id.btn_ok);
        assertEquals("密码有效长度：6-20", ShadowToast.getTextOfLatestToast());
        type(p, R.id.et_pwd_new, "abcdef");
        click(p, R.id.btn_ok);
        assertEquals("请再次输入新密码", ShadowToast.getTextOfLatestToast());
        type(p, R.id.et_pwd_new2, "abcdeg");
        click(p, R.id.btn_ok);
        assertEquals("新密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(p, R.id.et_pwd_new2, "abcdef");
        click(p, R.id.btn_ok);
        toast("修改成功");
        assertTrue(p.isFinishing());
        // The finally block sets the password back to the one setUp uses, even when the restart
        // check fails.
        try {
            // 下次启动用新密码自动登录
            StartPageActivity splash = open(StartPageActivity.class);
            next(splash, MainActivity.class);
        } finally {
            LoginJobsTest.setPassword("13800000000", "123456");
        }
    }

    @Test
    public void helpListsQuestionsAndFeedbackIsSent() throws Exception {
        HelpActivity help = open(HelpActivity.class);
        click(help, R.id.layout_question);
        QueListActivity q = open(QueListActivity.class, next(help, QueListActivity.class));
        ListView list = ((PullToRefreshListView) q.findViewById(R.id.listView)).getRefreshableView();
        // The wait lasts until the list holds exactly two question rows beyond its header views.
        settle(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);

        click(help, R.id.layout_feedback);
        FeedbackActivity f = open(FeedbackActivity.class, next(help, FeedbackActivity.class));
        // Input made only of spaces is rejected as empty.
        type(f, R.id.et_input, "   ");
        click(f, R.id.btn_ok);
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        type(f, R.id.et_input, "希望增加视频");
        // The counter shows the six characters typed against the 500 limit.
        assertEquals("6/500", text(f, R.id.tv_input_length));
        click(f, R.id.btn_ok);
        toast("反馈成功");
        assertTrue(f.isFinishing());
        // The server log must record the feedback under the logged-in user's id.
        assertTrue(TestServer.get().store().logLines().contains("feedback from 1001: 希望增加视频"));
    }

    @Test
    public void aboutShowsTheVersionChecksForUpdatesAndOpensTheAgreement() throws Exception {
        AboutUsActivity about = open(AboutUsActivity.class);
        assertEquals(about.getString(R.string.app_name) + "  V1.0", text(about, R.id.tv_version));
        click(about, R.id.layout_upgrade);
        // When the version is current, only a toast appears and the unread upgrade dot stays
        // hidden.
        toast("已是最新版");
        assertEquals(View.GONE, about.findViewById(R.id.unread_upgrade).getVisibility());
        click(about, R.id.layout_userAgreement);
        next(about, UserAgreementActivity.class);

        // The package's versionName is lowered to "0.9", so the next check finds the server's
        // V1.0.0 newer and opens the upgrade dialog.
        PackageInfo pi = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        pi.versionName = "0.9";
        click(about, R.id.layout_upgrade);
        assertEquals("发现新版本 V1.0.0", shadowOf(dialog()).getTitle().toString());
        // Confirming the dialog starts an ACTION_VIEW intent for the apk file and marks the
        // version info as needing an upgrade.
        press(dialog(), YES);
        Intent view = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("apk/langyun_parent.apk"));
        assertTrue(AppUtils.versionInfo.isNeedUpgrade());
    }

    @Test
    public void phoneIsChangedWithAnSmsCodeAndLogsIn() throws Exception {
        AccountSecurityActivity sec = open(AccountSecurityActivity.class);
        click(sec, R.id.layout_phone_modify);
        android.app.AlertDialog d = dialog();
        ((android.widget.EditText) d.findViewById(R.id.et_tel)).setText("13811112222");
        d.findViewById(R.id.btn_getCode).performClick();
        toast("验证码已发送");
        ((android.widget.EditText) d.findViewById(R.id.et_code)).setText(LoginJobsTest.smsCode("13811112222"));
        d.findViewById(R.id.btn_ok).performClick();
        try {
            toast("修改成功");
            assertEquals("13811112222", text(sec, R.id.tv_tel));
            assertEquals("13811112222", UserPrefs.getInstance().getLoginAccount().getKey());
            // A login with the new number must succeed against the server.
            assertEquals("Success", com.evdalin.langyun_parent.network.ServerApi.getInstance()
                    .login("13811112222", "123456", "x", "parent").getStatus());
        } finally {
            // The old number is written back both in the users table and in the family lists of
            // children 501 and 503, wherever the member's userId is 1001.
            LoginJobsTest.find("users", "id", "1001").addProperty("phone", "13800000000");
            for (String child : new String[]{"501", "503"}) {
                for (com.google.gson.JsonElement m : LoginJobsTest.child(child).getAsJsonArray("family")) {
                    if ("1001".equals(m.getAsJsonObject().get("userId").getAsString())) {
                        m.getAsJsonObject().addProperty("phone", "13800000000");
                    }
                }
            }
        }
    }

    @Test
    public void accountIsDeletedWithAnSmsCode() throws Exception {
        com.evdalin.langyun_parent.network.ServerApi api = com.evdalin.langyun_parent.network.ServerApi.getInstance();
        // A new account is registered here so the deletion never removes the shared account the
        // other tests log in with.
        api.getRegisterCode("", "13955556666");
        api.register("13955556666", "123456", "parent", LoginJobsTest.smsCode("13955556666"));
        loggedIn("13955556666", "123456");
        AccountSecurityActivity sec = open(AccountSecurityActivity.class);
        click(sec, R.id.layout_logoff);
        android.app.AlertDialog d = dialog();
        d.findViewById(R.id.btn_getCode).performClick();
        toast("验证码已发送");
        ((android.widget.EditText) d.findViewById(R.id.et_code)).setText(LoginJobsTest.smsCode("13955556666"));
        d.findViewById(R.id.btn_ok).performClick();
        // After deletion the app returns to login with the stored login data cleared.
        next(sec, LoginActivity.class);
        assertEquals("", UserPrefs.getInstance().getLoginData());
        // The deleted account can no longer log in.
        assertEquals("Error", api.login("13955556666", "123456", "x", "parent").getStatus());
    }
}
