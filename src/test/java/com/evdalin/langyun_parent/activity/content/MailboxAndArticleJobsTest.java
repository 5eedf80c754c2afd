/*
 * Robolectric tests that drive the parent app's mailbox, help questions, parenting-article screen
 * and system-notice screen against the test server. Each test logs in as the same parent first and
 * closes every opened screen afterwards. A screen is started with open, the intent a click fires
 * is taken with next, and idle lets background requests and toasts finish before anything is
 * asserted. Rows are found by their content text through NoticeJobsTest.row. page downloads
 * whatever a WebView last loaded from the test server, so an article body is checked against the
 * server's real page.
 */
package com.evdalin.langyun_parent.activity.content;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.evdalin.langyun_parent.LoggedIn;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.TestServer;
import com.evdalin.langyun_parent.activity.account.HelpActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.evdalin.langyun_parent.LoggedIn.homeTile;
import static com.evdalin.langyun_parent.LoggedIn.idle;
import static com.evdalin.langyun_parent.LoggedIn.next;
import static com.evdalin.langyun_parent.LoggedIn.open;
import static com.evdalin.langyun_parent.LoggedIn.returnTo;
import static com.evdalin.langyun_parent.LoggedIn.text;
import static com.evdalin.langyun_parent.LoggedIn.title;
import static com.evdalin.langyun_parent.activity.content.NoticeJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 园长信箱（列表、会话和回复、写信、删除）、操作指南问答、育儿资讯和系统通知。 */
@RunWith(RobolectricTestRunner.class)
public class MailboxAndArticleJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from a logged-in session as this parent.
        LoggedIn.parent("13800000000");
    }

    @After
    public void tearDown() throws Exception {
        // Closes every screen the test opened, so no activity carries over into the next test.
        LoggedIn.closeScreens();
    }

    /**
     * Builds a fresh mailbox screen on each call; tests call it again to see what the server now
     * returns rather than what an older screen still holds.
     */
    private static MailListActivity mailbox() throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), MailListActivity.class));
    }

    /**
     * The list is wrapped in a pull-to-refresh view, so the adapter and header count have to be
     * read from its inner ListView.
     */
    private static ListView rows(android.app.Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView();
    }

    /** 信箱：只有自己的来信；点开看会话，回复后重新打开还在 */
    @Test
    public void mailThreadShowsRepliesAndKeepsMine() throws Exception {
        MailListActivity list = mailbox();
        // The mailbox lists only this parent's own letters, so this letter must not appear.
        assertNull(row(rows(list), "午睡时间可以调整吗"));
        row(rows(list), "建议增加户外活动时间").findViewById(R.id.layout_item).performClick();
        // next returns the started intent without running it, so its extras can be checked before
        // open launches the conversation.
        Intent thread = next(list);
        assertEquals("1班", thread.getStringExtra("CLASS_NAME"));
        MailActivity mail = open(thread);
        ListView chat = mail.findViewById(R.id.listView);
        // The conversation starts with the parent's letter and is followed by replies; parent and
        // teacher text sit in different views, so each entry is read from the view for its side.
        assertEquals(3, chat.getAdapter().getCount());
        assertEquals("建议增加户外活动时间", text(chat.getAdapter().getView(0, null, chat), R.id.tv_content_parent));
        assertEquals("收到，谢谢建议", text(chat.getAdapter().getView(1, null, chat), R.id.tv_content_teacher));

        ((EditText) mail.findViewById(R.id.et_input)).setText("好的，期待");
        mail.findViewById(R.id.btn_ok).performClick();
        // Lets the reply request finish and the toast post before the checks below.
        idle();
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // The sent reply is appended to the open conversation, which grows from 3 entries to 4.
        assertEquals(4, chat.getAdapter().getCount());

        // Reopening the same intent reloads the conversation from the server, which proves the
        // reply was stored there.
        ListView again = open(thread).findViewById(R.id.listView);
        android.view.View mine = again.getAdapter().getView(3, null, again);
        // Joining both sides' views passes whichever side renders the reply, but only if the other
        // view is empty.
        assertEquals("好的，期待", text(mine, R.id.tv_content_teacher) + text(mine, R.id.tv_content_parent));
    }

    /** 写信：“发布”，输入内容，发布后列表里有，服务器上也有；长按删除后不再显示 */
    @Test
    public void newMessageIsListedAndARemovedOneStaysHidden() throws Exception {
        MailListActivity list = mailbox();
        // The title bar's right button starts the compose screen.
        LoggedIn.topRight(list);
        Intent started = next(list);
        MailPublishActivity publish = open(started);
        ((EditText) publish.findViewById(R.id.et_input)).setText("希望多组织亲子活动");
        // The counter shows typed characters out of 300; the nine-character text gives "9/300".
        assertEquals("9/300", text(publish, R.id.tv_input_length));
        publish.findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // returnTo delivers the compose screen's result to the list, which shows the new letter
        // without being reopened.
        returnTo(list, started, publish);
        assertTrue(row(rows(list), "希望多组织亲子活动") != null);

        // A new list is opened so the long click acts on the letter as the server now lists it.
        list = mailbox();
        row(rows(list), "希望多组织亲子活动").findViewById(R.id.layout_item).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(row(rows(list), "希望多组织亲子活动"));
        // The deleted letter stays gone on a freshly loaded list, and the other letter is still
        // there.
        assertNull(row(rows(mailbox()), "希望多组织亲子活动"));
        assertTrue(row(rows(mailbox()), "建议增加户外活动时间") != null);
    }

    /** 帮助里的操作指南：问题列表，点开看回答 */
    @Test
    public void questionOpensItsAnswer() throws Exception {
        HelpActivity help = open(new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class));
        help.findViewById(R.id.layout_question).performClick();
        QueListActivity questions = open(next(help));
        ListView lv = rows(questions);
        // Header views are subtracted so only the two questions are counted.
        assertEquals(2, lv.getAdapter().getCount() - lv.getHeaderViewsCount());
        // Taps the second question, one position past the headers.
        LoggedIn.tap(lv, lv.getHeaderViewsCount() + 1);
        QueAnswerActivity answer = open(next(questions));
        assertEquals("忘记密码怎么办？", text(answer, R.id.tv_que));
        assertTrue(text(answer, R.id.tv_anwser).contains("忘记密码"));
    }

    public static String page(WebView web) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        // The page must come from the test server so its bytes can be fetched; the URL is the
        // failure message.
        assertTrue(url, url.startsWith(TestServer.get().baseUrl() + "/"));
        // Fetches the loaded page over HTTP and decodes it as UTF-8 so its text can be searched.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** 首页“育儿资讯”：文章列表，点开在网页里看（服务器上的文章页） */
    @Test
    public void parentingArticleOpensInTheWebView() throws Exception {
        // homeTile returns the intent that the home screen's tile with this label starts.
        ChildArticleListActivity articles = open(homeTile("育儿资讯"));
        ListView lv = rows(articles);
        // The first data row sits right after the header views.
        assertEquals("如何培养孩子阅读习惯", text(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv), R.id.tv_title));
        LoggedIn.tap(lv, lv.getHeaderViewsCount());
        WebViewDetailActivity detail = open(next(articles));
        assertEquals("资讯详情", title(detail));
        assertEquals("如何培养孩子阅读习惯", text(detail, R.id.tv_notice_title));
        assertTrue(page(detail.findViewById(R.id.webView)).contains("每天固定十分钟亲子阅读"));
    }

    /** 系统通知：同一个列表界面，点开看通知页 */
    @Test
    public void systemNoticeOpensInTheWebView() throws Exception {
        // The same list screen, given NOTICE_TYPE "system", lists system notices instead of
        // articles.
        ChildArticleListActivity notices = open(new Intent(RuntimeEnvironment.getApplication(), ChildArticleListActivity.class)
                .putExtra("NOTICE_TYPE", "system"));
        ListView lv = rows(notices);
        assertEquals(2, lv.getAdapter().getCount() - lv.getHeaderViewsCount());
        LoggedIn.tap(lv, lv.getHeaderViewsCount());
        WebViewDetailActivity detail = open(next(notices));
        // The detail title depends on the item type, so it reads "通知详情" here instead of "资讯详情".
        assertEquals("通知详情", title(detail));
        assertEquals("新版本功能介绍", text(detail, R.id.tv_notice_title));
        assertTrue(page(detail.findViewById(R.id.webView)).contains("宝宝成长档案上线啦"));
    }
}
