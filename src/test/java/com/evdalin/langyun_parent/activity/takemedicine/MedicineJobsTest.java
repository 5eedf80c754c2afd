/*
 * Exercises the take-medicine screens end to end against the test server: the list reached from
 * the home tile, adding an entrust with its field checks, the detail and edit round trip, deleting
 * in edit mode, and the teachers' feeding records. Every test logs in the same parent first and
 * closes all screens afterwards. Screens are opened from the intent the previous screen started
 * (next then open). Finished screens are handed back with returnTo, which walks back in the
 * reverse order they were opened. Rows are looked up by symptom text, not by position, so seeded
 * and newly added entrusts can be found in any order.
 */
package com.evdalin.langyun_parent.activity.takemedicine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.LoggedIn;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.network.ServerApi;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import antistatic.spinnerwheel.AbstractWheel;

import static com.evdalin.langyun_parent.LoggedIn.homeTile;
import static com.evdalin.langyun_parent.LoggedIn.idle;
import static com.evdalin.langyun_parent.LoggedIn.next;
import static com.evdalin.langyun_parent.LoggedIn.open;
import static com.evdalin.langyun_parent.LoggedIn.returnTo;
import static com.evdalin.langyun_parent.LoggedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 用药记录：委托列表（分页）、添加、编辑、删除、详情、老师的喂药记录。 */
@RunWith(RobolectricTestRunner.class)
public class MedicineJobsTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts logged in as the same parent, so every list below is that account's
        // entrusts.
        LoggedIn.parent("13800000000");
    }

    @After
    public void tearDown() throws Exception {
        // Screens opened in one test are closed here so they never carry into the next test.
        LoggedIn.closeScreens();
    }

    /**
     * The pull-to-refresh widget wraps a plain ListView; tests read and click the rows through
     * that inner view.
     */
    private static ListView rows(TakeMedicineActivity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
    }

    /** The row of the entrust with this symptom. */
    private static View row(TakeMedicineActivity list, String symptom) {
        ListView lv = rows(list);
        // Starts past the header views so a header is never matched. Each row is built fresh with
        // getView(i, null, lv), and the first match wins. The result is null when no row has the
        // symptom, which the delete test relies on.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (symptom.equals(text(row, R.id.tv_symptoms))) {
                return row;
            }
        }
        return null;
    }

    /**
     * Only for steps that raise a toast. The assertion reads the latest toast, so a stale toast
     * from an earlier step would pass or fail the check wrongly.
     */
    private static void send(AddDrugActivity add, String toast) {
        add.findViewById(R.id.but_send).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** 首页“用药记录”：列表，上拉没有下一页 */
    @Test
    public void homeTileListsTheEntrusts() throws Exception {
        // The home tile is found by its label and the screen it starts is launched.
        TakeMedicineActivity list = open(homeTile("用药记录"));
        View row = row(list, "感冒");
        assertEquals("张小宝", text(row, R.id.tv_names));
        assertEquals("小班1班", text(row, R.id.tv_classs));

        // With the seeded entrusts fitting on one page, the pull with true must answer with the
        // no-more toast instead of loading rows.
        LoggedIn.pull((PullToRefreshListView) list.findViewById(R.id.listView), true);
        assertEquals("没有更多", ShadowToast.getTextOfLatestToast());
    }

    /** 添加：空字段各有提示，时间经小时选择，天数加一，提交后列表刷新 */
    @Test
    public void addEntrustChecksFieldsAndRefreshesTheList() throws Exception {
        TakeMedicineActivity list = open(homeTile("用药记录"));
        list.findViewById(R.id.but_addmedicine).performClick();
        Intent started = next(list);
        AddDrugActivity add = open(started);
        // Each required field is left empty until its own message has been seen. This pins the
        // order of the checks: symptom, drug name, dosage, then time.
        send(add, "请输入幼儿症状");
        ((EditText) add.findViewById(R.id.et_symptom)).setText("咳嗽");
        send(add, "请输入药物名称");
        ((EditText) add.findViewById(R.id.et_drugname)).setText("止咳糖浆");
        send(add, "请输入剂量服法");
        ((EditText) add.findViewById(R.id.et_dosage)).setText("10ml");
        send(add, "请添加用药时间");

        // Opening the time picker posts work to the main looper, so idle() runs before the wheels
        // are touched.
        add.findViewById(R.id.ll_add).performClick();
        idle();
        ((AbstractWheel) add.findViewById(R.id.spinnerwheel_hour)).setCurrentItem(8);
        ((AbstractWheel) add.findViewById(R.id.spinnerwheel_minute)).setCurrentItem(30);
        add.findViewById(R.id.tv_ok).performClick();
        idle();
        ListView times = add.findViewById(R.id.lv_list);
        // Wheel items 8 and 30 come out as "8:30", so the hour shows without a leading zero.
        assertEquals("8:30", text(times.getAdapter().getView(0, null, times), R.id.textView24));
        // A single click on iv_subtract must leave et_time reading "2".
        add.findViewById(R.id.iv_subtract).performClick();
        assertEquals("2", text(add, R.id.et_time));

        add.findViewById(R.id.but_send).performClick();
        idle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Handing the finished add screen back to the list through the intent that started it must
        // reload the list, so the new symptom row appears.
        returnTo(list, started, add);
        assertTrue(row(list, "咳嗽") != null);
    }

    /** 详情：症状、剂量、药名、天数、时间；编辑后保存，回到列表刷新 */
    @Test
    public void detailShowsTheEntrustAndEditsIt() throws Exception {
        TakeMedicineActivity list = open(homeTile("用药记录"));
        // relative_medication_1 is the part of a row that opens the detail, while
        // relative_medication_2 opens the feeding records.
        row(list, "感冒").findViewById(R.id.relative_medication_1).performClick();
        Intent toDetail = next(list);
        TakeMedicineDetailsActivity detail = open(toDetail);
        assertEquals("小儿感冒颗粒", text(detail, R.id.tv_instruction));
        assertEquals("3天", text(detail, R.id.tv_useDays));
        // Two entries in list_item are the seeded entrust's dosing times.
        assertEquals(2, ((ListView) detail.findViewById(R.id.list_item)).getAdapter().getCount());

        LoggedIn.topRight(detail);
        Intent toEdit = next(detail);
        AddDrugActivity edit = open(toEdit);
        assertEquals("5ml", ((EditText) edit.findViewById(R.id.et_dosage)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_dosage)).setText("6ml");
        edit.findViewById(R.id.but_send).performClick();
        idle();
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        // The screens unwind in reverse order, edit then detail, so each one receives its own
        // return.
        returnTo(detail, toEdit, edit);
        returnTo(list, toDetail, detail);
        // The detail is opened again rather than reused, so the dosage is read back after the edit
        // was saved.
        row(list, "感冒").findViewById(R.id.relative_medication_1).performClick();
        assertEquals("6ml", text(open(next(list)), R.id.tv_dosage));
    }

    /** 编辑模式下删除一条（确认后），列表和服务器都没有了 */
    @Test
    public void deleteEntrustAfterConfirming() throws Exception {
        // The timestamp is in whole seconds, and the same string is passed to sign and to the
        // request, so the signature matches it.
        String ts = System.currentTimeMillis() / 1000 + "";
        // The entrust is created straight on the server for child 501, so deleting it leaves the
        // seeded rows the other tests look up.
        ServerApi.getInstance().addPharmacy("501", "腹泻", "1袋", "蒙脱石散", "10:00", "1", "",
                AppUtils.getCurrentUser().getUserId(), ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), ts), ts);
        TakeMedicineActivity list = open(homeTile("用药记录"));
        // The top-right button switches the list into edit mode, which is what makes the delete
        // icon visible.
        LoggedIn.topRight(list);
        View row = row(list, "腹泻");
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_delete).getVisibility());
        row.findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(null, row(list, "腹泻"));
        // A freshly opened list reloads from the server, so this proves the delete reached the
        // server and did not only drop the row locally.
        assertEquals(null, row(open(homeTile("用药记录")), "腹泻"));
    }

    /** 首页动态里的喂药记录：打开那份委托的喂药记录 */
    @Test
    public void feedingDynamicOpensTheRecords() throws Exception {
        // The home dynamic is found by sender and title, and the screen it starts is opened.
        MedicineRecordActivity records = open(LoggedIn.homeDynamic("赵老师", "张小宝的喂药记录"));
        assertEquals(2, ((ListView) records.findViewById(R.id.iv_record)).getAdapter().getCount());
    }

    /** 喂药记录：老师、说明、时间 */
    @Test
    public void feedingRecordsListTheTeachers() throws Exception {
        TakeMedicineActivity list = open(homeTile("用药记录"));
        row(list, "感冒").findViewById(R.id.relative_medication_2).performClick();
        MedicineRecordActivity records = open(next(list));
        ListView lv = records.findViewById(R.id.iv_record);
        assertEquals(2, lv.getAdapter().getCount());
        // The first record row is built through the adapter to read the teacher and the state
        // text.
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals("李老师", text(first, R.id.tv_name));
        assertEquals("已服药", text(first, R.id.tv_symptom));
    }
}
