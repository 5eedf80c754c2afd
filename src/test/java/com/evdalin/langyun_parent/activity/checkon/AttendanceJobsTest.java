/*
 * Tests the attendance screens: the month calendar and its totals, one day's records and their
 * detail screens, a leave request, and face capture with the front camera. Expected values are
 * computed from the calendar itself or from today's date rather than fixed. Totals are recounted
 * from the cell icons, past marked days are searched in this month and the last, and the leave day
 * is chosen a week away within the current month. The camera tests reach the activity's private
 * camera field by reflection and call the JPEG callback themselves.
 */
package com.evdalin.langyun_parent.activity.checkon;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.util.Base64;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdalin.langyun_parent.LoggedIn;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.content.NoticeListActivity;
import com.evdalin.langyun_parent.activity.content.TakeOffDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;

import antistatic.spinnerwheel.AbstractWheel;

import static com.evdalin.langyun_parent.LoggedIn.homeTile;
import static com.evdalin.langyun_parent.LoggedIn.idle;
import static com.evdalin.langyun_parent.LoggedIn.next;
import static com.evdalin.langyun_parent.LoggedIn.open;
import static com.evdalin.langyun_parent.LoggedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.evdalin.langyun_parent.activity.StartPageActivityTest.settle;
import static org.robolectric.Shadows.shadowOf;

/** 幼儿考勤：月历和本月统计、换月、某天的考勤记录、请假。 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceJobsTest {

    @Before
    public void setUp() throws Exception {
        LoggedIn.parent("13800000000");
    }

    @After
    public void tearDown() throws Exception {
        LoggedIn.closeScreens();
    }

    /**
     * Builds cell i fresh from the adapter, including cells outside the laid-out area.
     */
    private static View cell(GridView calendar, int i) {
        return calendar.getAdapter().getView(i, null, calendar);
    }

    /**
     * 0 marks a cell with no icon; it never equals a real resource id.
     */
    private static int icon(View cell) {
        ImageView icon = cell.findViewById(R.id.calendar_tip);
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * Counts the cells whose mark is iconRes, e.g. present days for sign_chuqin, to recompute the
     * totals the screen shows.
     */
    private static int count(GridView calendar, int iconRes) {
        int n = 0;
        for (int i = 0; i < calendar.getAdapter().getCount(); i++) {
            n += icon(cell(calendar, i)) == iconRes ? 1 : 0;
        }
        return n;
    }

    /** The cell of this day of the shown month. */
    private static View day(GridView calendar, int day) {
        // Returns the first cell whose day text matches, and throws if there is none.
        for (int i = 0; i < calendar.getAdapter().getCount(); i++) {
            if (text(cell(calendar, i), R.id.calendar_item_tv_day).equals(String.valueOf(day))) {
                return cell(calendar, i);
            }
        }
        throw new AssertionError("no day " + day);
    }

    /**
     * getValue() runs from 1 (Monday) to 7 (Sunday), so <= 5 counts Monday to Friday; a 30-day
     * month starting on a Monday gives 20 + 2 = 22.
     */
    private static int schoolDays(YearMonth month) {
        int n = 0;
        for (int d = 1; d <= month.lengthOfMonth(); d++) {
            n += month.atDay(d).getDayOfWeek().getValue() <= 5 ? 1 : 0;
        }
        return n;
    }

    private static void assertTotals(SignInActivity sign, YearMonth month) {
        GridView calendar = sign.findViewById(R.id.calendar_gridview);
        // Expected days are all weekdays, present days are the present icons, and leave days are
        // personal plus sick icons, so each total is checked against the calendar drawn beside it.
        assertEquals(String.valueOf(schoolDays(month)), text(sign, R.id.tv_yingdao));
        assertEquals(String.valueOf(count(calendar, R.mipmap.sign_chuqin)), text(sign, R.id.tv_yidao));
        assertEquals(String.valueOf(count(calendar, R.mipmap.sign_shijia) + count(calendar, R.mipmap.sign_bing)), text(sign, R.id.tv_qingjia));
    }

    /** 月份选择里选年、月 */
    private static void showMonth(SignInActivity sign, YearMonth month) throws Exception {
        // The year wheel is indexed from 2010 (year 2010 + n is item n) and the month wheel from
        // January as item 0, so month m is item m - 1.
        sign.findViewById(R.id.filterItemView).findViewById(R.id.layout_root).performClick();
        idle();
        ((AbstractWheel) sign.findViewById(R.id.spinnerwheel_year)).setCurrentItem(month.getYear() - 2010);
        ((AbstractWheel) sign.findViewById(R.id.spinnerwheel_month)).setCurrentItem(month.getMonthValue() - 1);
        sign.findViewById(R.id.tv_ok).performClick();
        idle();
    }

    /** Clicks a day before today with this mark, in this month or (early in a month) the one before. */
    private static void clickPastDay(SignInActivity sign, int iconRes) throws Exception {
        // Tries this month first, then the previous one, since early in a month there may be no
        // earlier marked day yet; only days strictly before today count.
        LocalDate today = LocalDate.now();
        for (YearMonth month : new YearMonth[] { YearMonth.from(today), YearMonth.from(today).minusMonths(1) }) {
            showMonth(sign, month);
            GridView calendar = sign.findViewById(R.id.calendar_gridview);
            for (int i = 0; i < calendar.getAdapter().getCount(); i++) {
                View cell = cell(calendar, i);
                // The cell's day number, combined with the shown month, gives the date that is
                // compared with today.
                if (icon(cell) == iconRes && month.atDay(Integer.parseInt(text(cell, R.id.calendar_item_tv_day))).isBefore(today)) {
                    cell.findViewById(R.id.rl_layout).performClick();
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no past day marked " + iconRes);
    }

    /** 首页“幼儿考勤”：本月日历的出勤/请假标记和统计；换到上个月 */
    @Test
    public void calendarShowsTheMonthAndItsTotals() throws Exception {
        SignInActivity sign = open(homeTile("幼儿考勤"));
        YearMonth month = YearMonth.now();
        // The filter title is in YearMonth.toString form: the year, a dash and a two-digit month.
        assertEquals(month.toString(), ((com.evdalin.langyun_parent.view.FilterItemView) sign.findViewById(R.id.filterItemView)).getTitleText());
        assertEquals("张小宝", text(sign, R.id.tv_infant_name));
        assertTotals(sign, month);

        YearMonth before = month.minusMonths(1);
        showMonth(sign, before);
        assertEquals(before.toString(), ((com.evdalin.langyun_parent.view.FilterItemView) sign.findViewById(R.id.filterItemView)).getTitleText());
        assertTotals(sign, before);
        // Last month must have at least one present day, so the totals check is not passing on an
        // empty calendar.
        assertTrue(count(sign.findViewById(R.id.calendar_gridview), R.mipmap.sign_chuqin) > 0);
    }

    /** 点某天：当天的考勤记录；点记录看详情（接送人的刷脸照片），请假记录的提交人，点请假记录看请假详情 */
    @Test
    public void dayShowsItsRecordsAndTheirDetails() throws Exception {
        SignInActivity sign = open(homeTile("幼儿考勤"));
        ListView records = sign.findViewById(R.id.listView);
        clickPastDay(sign, R.mipmap.sign_chuqin);
        // The chosen present day has two records: sign-out is row 0 and sign-in is row 1.
        View first = records.getAdapter().getView(0, null, records);
        assertEquals(2, records.getAdapter().getCount());
        assertEquals("已离园签退", text(first, R.id.tv_check_status));
        assertEquals("已入园签到", text(records.getAdapter().getView(1, null, records), R.id.tv_check_status));
        // Clicking row 0 opens the record detail. Its face image starts as the empty_photo
        // placeholder, and settle waits until the loaded picture replaces it.
        records.performItemClick(first, 0, 0);
        Intent detail = next(sign);
        assertEquals(CheckRecordDeatailActivity.class.getName(), detail.getComponent().getClassName());
        CheckRecordDeatailActivity shown = open(detail);
        assertEquals("已离园签退", text(shown, R.id.tv_check_status));
        ImageView face = shown.findViewById(R.id.iv_parent_face);
        settle(() -> shadowOf(face.getDrawable()).getCreatedFromResId() != R.drawable.empty_photo);

        // The same list is reused for a sick-leave day; the item click with a null view still
        // opens the leave detail, so the listener works from the position alone.
        clickPastDay(sign, R.mipmap.sign_bing);
        View sick = records.getAdapter().getView(0, null, records);
        assertEquals("已病假休息", text(sick, R.id.tv_check_status));
        assertEquals("提交人:母亲", text(sick, R.id.tv_check_person));
        records.performItemClick(null, 0, 0);
        Intent leave = next(sign);
        assertEquals(TakeOffDetailActivity.class.getName(), leave.getComponent().getClassName());
        assertEquals("发烧", text(open(leave), R.id.tv_ask_content));
    }

    /** 请假：选日期、病假、事由，提交后在日历、当天记录和请假通知列表里都有 */
    @Test
    public void askForLeaveShowsInCalendarRecordsAndLeaveList() throws Exception {
        // Picks the day a week ahead, or a week back if that leaves the month, then steps back
        // from Saturday or Sunday to Friday so the leave falls on a school day in the shown month;
        // a Sunday moves back two days.
        LocalDate day = LocalDate.now().plusDays(7);
        if (day.getMonth() != LocalDate.now().getMonth()) {
            day = LocalDate.now().minusDays(7);
        }
        while (day.getDayOfWeek().compareTo(DayOfWeek.FRIDAY) > 0) {
            day = day.minusDays(1);
        }
        SignInActivity sign = open(homeTile("幼儿考勤"));
        // The attendance screen's top-right action opens the leave form.
        LoggedIn.topRight(sign);
        LeaveActivity leave = open(next(sign));
        GridView calendar = leave.findViewById(R.id.calendar_gridview);
        day(calendar, day.getDayOfMonth()).findViewById(R.id.rl_layout).performClick();
        // Submitting without a reason must only toast. After sick leave and a reason are filled
        // in, the second submit succeeds and finishes the form.
        leave.findViewById(R.id.btn_ok).performClick();
        assertEquals("请填写请假事由", ShadowToast.getTextOfLatestToast());
        leave.findViewById(R.id.rb_bingjia).performClick();
        ((EditText) leave.findViewById(R.id.et_reason)).setText("咳嗽看医生");
        leave.findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals("请假申请已提交", ShadowToast.getTextOfLatestToast());
        assertTrue(leave.isFinishing());

        // A fresh attendance screen must show the submitted leave as a sick mark on that day and
        // as the day's first record.
        sign = open(homeTile("幼儿考勤"));
        calendar = sign.findViewById(R.id.calendar_gridview);
        View cell = day(calendar, day.getDayOfMonth());
        assertEquals(R.mipmap.sign_bing, icon(cell));
        cell.findViewById(R.id.rl_layout).performClick();
        idle();
        ListView records = sign.findViewById(R.id.listView);
        assertEquals("已病假休息", text(records.getAdapter().getView(0, null, records), R.id.tv_check_status));

        // Opens the leave list directly with the askForLeave notice type; the new leave is
        // expected as the first row after the headers.
        Intent leaves = new Intent(sign, NoticeListActivity.class).putExtra("NOTICE_TYPE", "askForLeave");
        NoticeListActivity list = open(leaves);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
        assertEquals("咳嗽看医生", text(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows), R.id.tv_content));
    }

    /** 设备有前置摄像头，相机和存储权限已给 */
    private static void frontCameraAllowed() {
        // Registers camera 0 as front-facing with Robolectric and grants camera and storage
        // permission, so the capture screen can open it.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** 人脸采集：人脸信息里点“采集”，前置摄像头拍照（相机交出一张 JPEG），“完成”把压缩后的照片交回 */
    @Test
    public void faceGatherTakesAPhotoAndReturnsIt() throws Exception {
        frontCameraAllowed();
        FaceDetailActivity detail = open(new Intent(RuntimeEnvironment.getApplication(), FaceDetailActivity.class).putExtra("userId", "1001"));
        detail.findViewById(R.id.btn_gather).performClick();
        Intent started = next(detail);
        FaceGatherActivity gather = open(started);
        // camera is private and read by reflection; settle waits until the activity has set it.
        Field cameraField = FaceGatherActivity.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        settle(() -> cameraField.get(gather) != null);
        // 预览界面有了尺寸（竖屏 480x640）：默认相机的预览格式里有 JPEG，预览照样开始
        shadowOf((SurfaceView) gather.findViewById(R.id.camera_preview)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 640);
        // Once the fake surface reports its size, the preview must start; settle polls because
        // this may not happen at once.
        settle(() -> shadowOf((Camera) cameraField.get(gather)).isPreviewing());

        gather.findViewById(R.id.btn_takePhoto).performClick();
        Camera camera = (Camera) cameraField.get(gather);
        // mJpegCallback is the framework Camera's private field holding the JPEG callback given to
        // takePicture; the test waits for it to be set and then calls it with its own JPEG.
        Field jpeg = Camera.class.getDeclaredField("mJpegCallback");
        jpeg.setAccessible(true);
        // 拍照在相机线程上进行
        settle(() -> jpeg.get(camera) != null);
        // A 640x480 single-colour image compressed at quality 100 is handed to the callback as the
        // taken picture.
        Bitmap shot = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.rgb(200, 160, 120));
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 100, data);
        ((Camera.PictureCallback) jpeg.get(camera)).onPictureTaken(data.toByteArray(), camera);
        idle();

        // Finishing through the top-right action must set result code 4102 and put the photo,
        // Base64-encoded, in the START_ACTIVITY_FOR_EDIT extra.
        LoggedIn.topRight(gather);
        assertEquals(4102, shadowOf(gather).getResultCode());
        byte[] face = Base64.decode(shadowOf(gather).getResultIntent().getStringExtra("START_ACTIVITY_FOR_EDIT"), Base64.DEFAULT);
        // The returned image must be at most 50 KB and 320 pixels wide, so it was shrunk from the
        // 640-pixel-wide input.
        assertTrue(face.length > 0 && face.length <= 50 * 1024);
        assertEquals(320, BitmapFactory.decodeByteArray(face, 0, face.length).getWidth());
        LoggedIn.returnTo(detail, started, gather);
    }

    /** 首次打开时权限对话框让采集页暂停又恢复，预览界面还在：相机重新打开，预览照样开始 */
    @Test
    public void faceGatherPreviewStartsAgainAfterAPause() throws Exception {
        frontCameraAllowed();
        // setup() creates, starts and resumes the activity as a real launch would, so the pause
        // and resume below run the normal lifecycle.
        ActivityController<FaceGatherActivity> controller = Robolectric.buildActivity(FaceGatherActivity.class).setup();
        FaceGatherActivity gather = controller.get();
        Field cameraField = FaceGatherActivity.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        settle(() -> cameraField.get(gather) != null);
        shadowOf((SurfaceView) gather.findViewById(R.id.camera_preview)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 640);
        settle(() -> shadowOf((Camera) cameraField.get(gather)).isPreviewing());

        // Pausing must release the camera (the field goes back to null). Resuming must reopen it
        // and restart the preview on the surface that still exists, without a new surfaceChanged.
        controller.pause();
        settle(() -> cameraField.get(gather) == null);
        controller.resume();
        settle(() -> cameraField.get(gather) != null && shadowOf((Camera) cameraField.get(gather)).isPreviewing());
        // Runs the rest of the lifecycle so the activity is destroyed before the next test.
        controller.pause().stop().destroy();
    }
}
