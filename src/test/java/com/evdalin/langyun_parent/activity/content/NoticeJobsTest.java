/*
 * Robolectric tests for the notice lists of each type (class, in-garden and leave), the notice and
 * leave detail screens, and deleting the parent's own leave requests. Each test logs in as the
 * same parent and closes its screens afterwards. list opens NoticeListActivity with a NOTICE_TYPE,
 * and row finds a list row by its content text; the mailbox tests use row too. askForLeave creates
 * leave requests directly through ServerApi, so the lists can be checked before and after they
 * exist. confirm presses the latest dialog's positive button and then lets the resulting request
 * finish.
 */
package com.evdalin.langyun_parent.activity.content;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.LoggedIn;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.JPush;
import com.evdalin.langyun_parent.network.ServerApi;
import com.example.lx.commlib.view.ninegrid.ImagePagerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;

import static com.evdalin.langyun_parent.LoggedIn.idle;
import static com.evdalin.langyun_parent.LoggedIn.next;
import static com.evdalin.langyun_parent.LoggedIn.open;
import static com.evdalin.langyun_parent.LoggedIn.returnTo;
import static com.evdalin.langyun_parent.LoggedIn.text;
import static com.evdalin.langyun_parent.LoggedIn.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 班级/园内/请假通知列表、通知详情、请假详情和删除自己的请假。 */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {

    @Before
    public void setUp() throws Exception {
        LoggedIn.parent("13800000000");
    }

    @After
    public void tearDown() throws Exception {
        LoggedIn.closeScreens();
    }

    /**
     * NOTICE_TYPE selects which list the one screen loads and which title it shows.
     */
    private static NoticeListActivity list(String type) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), NoticeListActivity.class).putExtra("NOTICE_TYPE", type));
    }

    /**
     * The inner ListView of the pull-to-refresh wrapper holds the adapter and the header views.
     */
    private static ListView rows(NoticeListActivity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
    }

    /** The row whose content is this text, or null. */
    static View row(ListView lv, String content) {
        // Starts past the header views so they are never matched; each row is built again from the
        // adapter, so the result reflects the current data.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            // Calling equals on the argument means a row whose text is null simply doesn't match.
            if (content.equals(text(row, R.id.tv_content))) {
                return row;
            }
        }
        return null;
    }

    /** A one-day personal leave some days ahead, asked through the server as LeaveActivity asks it. */
    private static void askForLeave(int inDays, String reason) throws Exception {
        // Start of the day inDays from today in the device's time zone, in epoch seconds.
        long start = LocalDate.now().plusDays(inDays).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        String uid = AppUtils.getCurrentUser().getUserId();
        String ts = System.currentTimeMillis() / 1000 + "";
        // start + 86399 is the last second of that same day, since a day has 86400 seconds; the
        // values are joined with dashes into one field.
        ServerApi.getInstance().askForLeave(start + "-" + (start + 86399) + "-2-501-张小宝-张爸爸-" + uid, reason, "501", uid,
                ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), ts), ts);
    }

    private static void confirm() throws Exception {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** 班级通知：本班的通知，发布人、标题；上拉没有下一页 */
    @Test
    public void classNoticesListAndPage() throws Exception {
        NoticeListActivity list = list("classNotice");
        assertEquals("班级通知", title(list));
        ListView lv = rows(list);
        // Two class notices once the header views are left out.
        assertEquals(2, lv.getAdapter().getCount() - lv.getHeaderViewsCount());
        View first = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("明天带水彩笔", text(first, R.id.tv_title));
        assertEquals("李老师", text(first, R.id.tv_name));

        // Pulling up (true) asks for the next page; there is none after these two notices, so the
        // screen shows a toast.
        LoggedIn.pull((PullToRefreshListView) list.findViewById(R.id.listView), true);
        assertEquals("没有更多", ShadowToast.getTextOfLatestToast());
    }

    /** 园内通知：点开看标题、日期、内容和图片，点图片看大图 */
    @Test
    public void gardenNoticeOpensWithDateAndPictures() throws Exception {
        NoticeListActivity list = list("inGarden");
        row(rows(list), "本周六全园消毒，请勿入园。").findViewById(R.id.layout_item).performClick();
        NoticeActivity notice = open(next(list));
        assertEquals("园内消毒通知", text(notice, R.id.tv_notice_title));
        // The date is printed as an ISO date plus the time, so the expected text is worked out
        // from today, two days back.
        assertEquals(LocalDate.now().minusDays(2) + " 08:30", text(notice, R.id.tv_date));
        View pic = notice.findViewById(R.id.recyclerview).findViewById(R.id.iv_img);
        // The click listener may sit on a parent of the image view, so the loop climbs to the
        // nearest ancestor that has one.
        while (!pic.hasOnClickListeners()) {
            pic = (View) pic.getParent();
        }
        pic.performClick();
        Intent pager = next(notice);
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        // The pager receives only this notice's one picture.
        assertEquals(1, pager.getStringArrayExtra("EXTRA_IMAGE_LIST").length);
    }

    /** 老师撤回（删除）的通知：打开时显示“已删除” */
    @Test
    public void deletedNoticeShowsItsPanel() throws Exception {
        // Opens the notice by type and id directly, without going through a list.
        NoticeActivity notice = open(new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class)
                .putExtra("NOTICE_TYPE", "classNotice").putExtra("NOTICE_ID", "40"));
        assertEquals(View.VISIBLE, notice.findViewById(R.id.layout_notice_deleted).getVisibility());
        // A deleted notice shows the deleted panel and leaves the title empty.
        assertEquals("", text(notice, R.id.tv_notice_title));
    }

    /** 请假通知：推送来了就刷新；点开看老师的回复 */
    @Test
    public void leaveListRefreshesOnPushAndShowsTheReply() throws Exception {
        NoticeListActivity list = list("askForLeave");
        // The leave must not be listed before the request is made.
        assertNull(row(rows(list), "参加婚礼"));
        askForLeave(40, "参加婚礼");
        JPush push = new JPush();
        push.setJpushType("askForLeave");
        // Sends the push broadcast the list listens for; the askForLeave type is what makes it
        // reload.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("JPUSH").putExtra("JPUSH", push));
        // Advances the main looper 300 ms so work posted with a delay after the broadcast runs,
        // then idle completes the reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        idle();
        assertTrue(row(rows(list), "参加婚礼") != null);

        // This existing leave already has a teacher reply, so its detail shows the reply panel.
        row(rows(list), "发烧").findViewById(R.id.layout_item).performClick();
        TakeOffDetailActivity detail = open(next(list));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_reply).getVisibility());
        assertEquals("好的，注意休息", text(detail, R.id.tv_reply_content));
        assertEquals("张小宝", text(detail, R.id.tv_takeoff_baby));
    }

    /** 首页动态里的请假：打开请假详情 */
    @Test
    public void leaveDynamicOpensItsDetail() throws Exception {
        // homeDynamic returns the intent of the home feed entry with this author and content.
        TakeOffDetailActivity detail = open(LoggedIn.homeDynamic("张爸爸", "回老家探亲"));
        assertEquals("回老家探亲", text(detail, R.id.tv_ask_content));
        assertEquals("事假", text(detail, R.id.tv_takeoff_type));
        // This leave has no reply, so the reply panel stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.layout_reply).getVisibility());
    }

    /** 删除自己的请假：列表里长按，或在详情里点“删除”；服务器上也没有了 */
    @Test
    public void ownLeaveIsDeletedFromTheListAndFromItsDetail() throws Exception {
        // Two of the parent's own leaves: one is deleted from the list, the other from its detail
        // screen.
        askForLeave(50, "外出旅游");
        askForLeave(51, "看望老人");
        NoticeListActivity list = list("askForLeave");
        row(rows(list), "外出旅游").findViewById(R.id.layout_item).performLongClick();
        confirm();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(row(rows(list), "外出旅游"));

        row(rows(list), "看望老人").findViewById(R.id.layout_item).performClick();
        Intent started = next(list);
        TakeOffDetailActivity detail = open(started);
        // On the detail screen the title bar's right button asks for the delete confirmation.
        LoggedIn.topRight(detail);
        confirm();
        // returnTo gives the list the detail's result, so the row disappears without a reload.
        returnTo(list, started, detail);
        assertNull(row(rows(list), "看望老人"));
        // Reopening the old intent finds the leave gone and shows a toast instead of the details.
        open(started);
        assertEquals("该请假信息已被删除", ShadowToast.getTextOfLatestToast());

        // A freshly loaded list confirms both deletions on the server, and that other leaves
        // remain.
        ListView again = rows(list("askForLeave"));
        assertNull(row(again, "外出旅游"));
        assertNull(row(again, "看望老人"));
        assertTrue(row(again, "发烧") != null);
    }
}
