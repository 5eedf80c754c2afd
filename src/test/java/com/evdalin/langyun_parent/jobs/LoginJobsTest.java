/*
 * Robolectric tests walk through the start-up and account flows. They cover the splash version
 * check, the guide pages, the agreement dialog, login validation, registration, password reset,
 * the update check, and the server's 803 and 805 answers. setUp calls fresh() before every test.
 * The static helpers smsCode, child, setPassword and find read or change the JSON records inside
 * TestServer's Store through reflection. HomeJobsTest and MeJobsTest reuse them, so a test that
 * changes a record sets it back afterwards.
 */
package com.evdalin.langyun_parent.jobs;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.TestServer;
import com.evdalin.langyun_parent.activity.GuideFragmentActivity;
import com.evdalin.langyun_parent.activity.MainActivity;
import com.evdalin.langyun_parent.activity.MultLoginRemindActivity;
import com.evdalin.langyun_parent.activity.SecretWarningActivity;
import com.evdalin.langyun_parent.activity.StartPageActivity;
import com.evdalin.langyun_parent.activity.UserAgreementActivity;
import com.evdalin.langyun_parent.activity.account.ChildInfoActivity;
import com.evdalin.langyun_parent.activity.account.ForgetPwdActivity;
import com.evdalin.langyun_parent.activity.account.LoginActivity;
import com.evdalin.langyun_parent.activity.account.RegisterActivity;
import com.evdalin.langyun_parent.activity.content.MailboxAndArticleJobsTest;
import com.evdalin.langyun_parent.network.ServerApi;
import com.evdalin.langyun_parent.network.UserPrefs;
import com.evdalin.langyun_parent.service.BindService;
import com.example.lx.commlib.ResourceIds;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.Store;

import static com.evdalin.langyun_parent.jobs.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, guide, agreement, login, forced re-login. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void setUp() {
        fresh();
    }

    private static LoginActivity loginScreen(String tel, String pwd) {
        // Clearing the flag keeps the agreement dialog from appearing. The refusal test shows the
        // dialog appears and finishes the screen while the flag is set.
        UserPrefs.getInstance().setNeedSecretWarning(false);
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_tel, tel);
        type(login, R.id.et_pwd, pwd);
        return login;
    }

    @Test
    public void newerVersionAtStartShowsTheDialogThenGoesOn() throws Exception {
        // The installed package's version name is changed in place, and StartPageActivity reads it
        // on start.
        PackageInfo pi = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // The dialog title shows "V0.9" for "0.9-beta", so the "-beta" suffix is dropped before
        // the version is sent or shown.
        pi.versionName = "0.9-beta";
        StartPageActivity splash = open(StartPageActivity.class);
        AlertDialog dialog = dialog();
        assertEquals("当前版本 V0.9，发现新版本 V1.0.0", shadowOf(dialog).getTitle().toString());
        // Declining the update continues the start flow. On a first run it goes to the guide.
        press(dialog, NO);
        next(splash, GuideFragmentActivity.class);
    }

    @Test
    public void failedVersionCheckGoesOnToLoginWhenNoAccountIsSaved() throws Exception {
        // With first run off, the guide is skipped.
        UserPrefs.getInstance().setFirstRun(false);
        // 版本号为空：服务器拒绝版本检查
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "-beta";
        StartPageActivity splash = open(StartPageActivity.class);
        // No saved account means the splash must fall through to login, even though the version
        // check failed.
        next(splash, LoginActivity.class);
    }

    @Test
    public void guideEnterOpensLogin() throws Exception {
        GuideFragmentActivity guide = open(GuideFragmentActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        // Each page change is idled on the main looper so the pager settles. The loop ends on the
        // page at index 3, where the enter button is clicked.
        for (int i = 1; i < 4; i++) {
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        click(guide, R.id.enter);
        next(guide, LoginActivity.class);
        // Besides starting login, the guide must finish itself so Back cannot return to it.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void agreementDialogOpensBothPagesAndAgreeIsKept() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        AlertDialog dialog = dialog();
        TextView message = (TextView) dialog.findViewById(R.id.tv_message);
        Spanned text = (Spanned) message.getText();
        // The message text carries two clickable spans in order: the first opens the user
        // agreement and the second opens the privacy page. Each is invoked directly on the message
        // view.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        spans[0].onClick(message);
        Intent agreement = next(login, UserAgreementActivity.class);
        spans[1].onClick(message);
        Intent privacy = next(login, SecretWarningActivity.class);
        // Agreeing must persist, so the dialog is not shown again.
        press(dialog, YES);
        assertFalse(UserPrefs.getInstance().isNeedSecretWarning());

        // 用户协议和隐私政策都来自服务器
        UserAgreementActivity a = open(UserAgreementActivity.class, agreement);
        WebView web = (WebView) a.findViewById(R.id.webView);
        // The agreement page arrives as HTML loaded with a base URL. The privacy page is loaded by
        // URL, so the two WebViews are waited on and read differently.
        settle(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("用户协议"));
        SecretWarningActivity s = open(SecretWarningActivity.class, privacy);
        WebView web2 = (WebView) s.findViewById(R.id.webView);
        settle(() -> shadowOf(web2).getLastLoadedUrl() != null);
        assertTrue(MailboxAndArticleJobsTest.page(web2).contains("我们只在提供服务所需的范围内使用您的信息"));
    }

    @Test
    public void refusingTheAgreementClosesLogin() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        press(dialog(), NO);
        // Refusing finishes the login screen and leaves the flag set, so the dialog is shown on
        // the next open.
        assertTrue(login.isFinishing());
        assertTrue(UserPrefs.getInstance().isNeedSecretWarning());
    }

    @Test
    public void loginChecksFieldsThenShowsTheServerMessageThenOpensHome() throws Exception {
        // The empty fields are checked locally in order, phone number first and then password.
        // Each message is visible at once through getTextOfLatestToast.
        LoginActivity login = loginScreen("", "");
        click(login, R.id.btn_ok);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_tel, "13800000000");
        click(login, R.id.btn_ok);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_pwd, "wrong1");
        click(login, R.id.btn_ok);
        // A wrong password reaches the server, and its message is shown as a toast.
        toast("账号或密码错误");
        type(login, R.id.et_pwd, "123456");
        click(login, R.id.btn_ok);
        next(login, MainActivity.class);
        // A successful login saves the phone number as the remembered account's key and clears the
        // first-login flag.
        assertEquals("13800000000", UserPrefs.getInstance().getLoginAccount().getKey());
        assertFalse(UserPrefs.getInstance().isFirstLogin());
    }

    @Test
    public void parentWhoseChildrenAreAllForbiddenStaysOnLogin() throws Exception {
        // child returns the live record, so marking child 504 forbidden changes what the server
        // answers. The finally block sets it back to 0.
        JsonObject child = child("504");
        child.addProperty("forbidden", 1);
        try {
            LoginActivity login = loginScreen("13700000000", "123456");
            click(login, R.id.btn_ok);
            toast(login.getString(R.string.account_overtime_or_forbiden));
            // No activity may be started: the parent stays on the login screen, with only the
            // toast shown.
            assertTrue(shadowOf(login).getNextStartedActivity() == null);
        } finally {
            child.addProperty("forbidden", 0);
        }
    }

    @Test
    public void registerThenLoginWithoutChildren() throws Exception {
        LoginActivity login = loginScreen("", "");
        // The right-hand top-bar text opens registration. Its intent is then used to open
        // RegisterActivity.
        login.findViewById(ResourceIds.id.tv_topBar_right).performClick();
        RegisterActivity reg = open(RegisterActivity.class, next(login, RegisterActivity.class));
        type(reg, R.id.et_tel, "13912345678");
        click(reg, R.id.btn_getCode);
        toast("验证码已发送");
        // The code is read back from the server's log, because the test has no phone to receive
        // it.
        type(reg, R.id.et_code, smsCode("13912345678"));
        type(reg, R.id.et_pwd, "abc123");
        // The mismatch between the two passwords is rejected before any request. A matching second
        // entry then leads to "注册成功" and the screen finishing.
        type(reg, R.id.et_pwd2, "abc124");
        click(reg, R.id.btn_ok);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_pwd2, "abc123");
        click(reg, R.id.btn_ok);
        toast("注册成功");
        assertTrue(reg.isFinishing());

        // 新账号还没有孩子
        type(login, R.id.et_tel, "13912345678");
        type(login, R.id.et_pwd, "abc123");
        click(login, R.id.btn_ok);
        // A new account has no children, so login stops with the child_all_unavalible message
        // instead of opening home.
        toast(login.getString(R.string.child_all_unavalible));
    }

    @Test
    public void forgotPasswordThenLoginWithTheNewOne() throws Exception {
        LoginActivity login = loginScreen("13800000001", "");
        click(login, R.id.tv_forgetPwd);
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, next(login, ForgetPwdActivity.class));
        type(forget, R.id.et_tel, "13800000001");
        click(forget, R.id.btn_getCode);
        toast("验证码已发送");
        type(forget, R.id.et_code, smsCode("13800000001"));
        type(forget, R.id.et_pwd, "654321");
        type(forget, R.id.et_pwd2, "654321");
        click(forget, R.id.btn_ok);
        // The reset screen finishes only after the server accepts the new password, so the wait
        // comes before the login attempt.
        settle(forget::isFinishing);

        type(login, R.id.et_pwd, "654321");
        click(login, R.id.btn_ok);
        next(login, MainActivity.class);
        // The account's password is put back in the store so later tests can log in with the usual
        // one.
        setPassword("13800000001", "123456");
    }

    @Test
    public void updateCheckFromLoginSaysLatest() throws Exception {
        LoginActivity login = loginScreen("", "");
        click(login, R.id.tv_upgrade);
        toast("已是最新版 V1.0");
    }

    @Test
    public void secondLoginElsewhereForcesReLoginWithTheAccountFilledIn() throws Exception {
        loggedIn("13800000000", "123456");
        // The service is built and created directly, since Robolectric records a service the app
        // starts but does not run it.
        Robolectric.buildService(BindService.class).create();
        // 另一台设备登录同一账号，本机下一次请求得到 803
        ServerApi.getInstance().login("13800000000", "123456", "other-device", "parent");
        ChildInfoActivity info = open(ChildInfoActivity.class);
        // A one-slot array lets the lambda store the intent it polls for. The forced re-login
        // screen is started through the application context.
        final Intent[] remind = new Intent[1];
        settle(() -> (remind[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(MultLoginRemindActivity.class.getName(), remind[0].getComponent().getClassName());
        // The failed child-info request also shows its own error toast, alongside the redirect.
        toast("幼儿信息获取失败");
        MultLoginRemindActivity r = open(MultLoginRemindActivity.class, remind[0]);
        press(dialog(), YES);
        Intent again = next(r, LoginActivity.class);
        // Confirming the dialog must set first-login again and open login with the saved phone
        // number and password filled in.
        assertTrue(UserPrefs.getInstance().isFirstLogin());
        LoginActivity login = open(LoginActivity.class, again);
        assertEquals("13800000000", text(login, R.id.et_tel));
        assertEquals("123456", text(login, R.id.et_pwd));
    }

    @Test
    public void code805ShowsTheNoAuthorityToast() throws Exception {
        loggedIn("13800000000", "123456");
        Robolectric.buildService(BindService.class).create();
        // 家长不能发班级通知：服务器答 805
        String ts = System.currentTimeMillis() / 1000 + "";
        String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), ts);
        // postNotice is called directly rather than through a screen. The response code must be
        // 805, and the app must still show the no-authority toast.
        assertEquals(805, ServerApi.getInstance().postNotice("classNotice", "t", "c", "", "",
                AppUtils.getCurrentUser().getUserId(), sign, ts).getCode());
        toast("您没有该功能权限，请联系园长开通");
    }

    /** The code the server replacement "sent" to this phone (its log). */
    static String smsCode(String phone) {
        List<String> lines = TestServer.get().store().logLines();
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith("SMS to " + phone)) {
                return lines.get(i).substring(lines.get(i).lastIndexOf(' ') + 1);
            }
        }
        throw new AssertionError("no SMS to " + phone);
    }

    @SuppressWarnings("unchecked")
    static JsonObject child(String id) throws Exception {
        return find("children", "id", id);
    }

    static void setPassword(String phone, String pwd) throws Exception {
        // Changing the record in place is enough for the next login to use the new password.
        find("users", "phone", phone).addProperty("password", pwd);
    }

    @SuppressWarnings("unchecked")
    static JsonObject find(String list, String key, String value) throws Exception {
        Field f = Store.class.getDeclaredField(list);
        f.setAccessible(true);
        for (JsonObject o : (List<JsonObject>) f.get(TestServer.get().store())) {
            if (value.equals(o.get(key).getAsString())) {
                return o;
            }
        }
        throw new AssertionError(value);
    }
}
