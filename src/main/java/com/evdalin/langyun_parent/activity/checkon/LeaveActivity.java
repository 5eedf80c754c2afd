/*
 * Builds and submits a leave request for the user's currently selected child. The grid shows one
 * month at a time from CalendarHelper's day list, and the adapter, in selection mode 2, tracks
 * start and end positions into that same list. On confirm, the loader's canLoad validates the
 * range and reason and builds the title from the chosen cells. loadData then sends it in a signed
 * request, and success closes the screen.
 */
package com.evdalin.langyun_parent.activity.checkon;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.util.DateUtils;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.ChildEntity;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.datamanager.entity.User;
import com.evdalin.langyun_parent.network.ServerApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 为当前幼儿请假：在日历上选择起止日期（点两天为一段），选择事假或病假，填写事由后提交。
 * 请假标题格式与 TakeOffStatus 一致："开始时间戳-结束时间戳-类型-幼儿id-幼儿名-家长名-家长id"（秒，2=事假，3=病假）。
 */
public class LeaveActivity extends BaseActivity implements View.OnClickListener {
    int currentYear;
    int currentMonth;
    TextView monthText;
    CalendarGridView calendarGridView;
    CalendarAdapter calendarAdapter;
    CalendarHelper calendarHelper;
    /**
     * The adapter's start and end positions index into this list, so it must only be replaced
     * together with setData, as showMonth does.
     */
    List<DateEntity> dateList = new ArrayList<DateEntity>();
    RadioGroup typeGroup;
    EditText reasonEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("请假");

        monthText = (TextView) findViewById(R.id.tv_month);
        calendarGridView = (CalendarGridView) findViewById(R.id.calendar_gridview);
        typeGroup = (RadioGroup) findViewById(R.id.rg_type);
        reasonEdit = (EditText) findViewById(R.id.et_reason);
        findViewById(R.id.tv_prev).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        calendarHelper = new CalendarHelper(this);
        calendarAdapter = new CalendarAdapter(this);
        calendarGridView.setAdapter(calendarAdapter);
        showMonth(DateUtils.getCurrentYear(), DateUtils.getCurrentMonth());
    }

    /**
     * 显示某月的日历（选择模式2：选择一段日期），之前的选择清空
     */
    void showMonth(int year, int month) {
        currentYear = year;
        currentMonth = month;
        // The month is zero-padded for display; for example, 2024 and 6 give "2024-06".
        monthText.setText(String.format("%s-%s", year, month < 10 ? "0" + month : month));
        dateList = calendarHelper.buildMonthDays(year, month);
        calendarAdapter.setData(dateList, year, month, 2);
        calendarAdapter.notifyDataSetChanged();
    }

    /**
     * 日历某格当天0点的时间（秒）；相邻月份的格子带着它们自己的年和月
     */
    long dayStartSeconds(DateEntity date) {
        // clear() drops the current time so the minutes, seconds and milliseconds are zero. The
        // month is lowered by one because Calendar months start at 0. The result uses the device's
        // default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(date.year, date.month - 1, date.day, 0, 0, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_prev:
                // January wraps back to December of the previous year.
                if (currentMonth == 1) {
                    showMonth(currentYear - 1, 12);
                } else {
                    showMonth(currentYear, currentMonth - 1);
                }
                break;
            case R.id.tv_next:
                // December wraps forward to January of the next year.
                if (currentMonth == 12) {
                    showMonth(currentYear + 1, 1);
                } else {
                    showMonth(currentYear, currentMonth + 1);
                }
                break;
            case R.id.btn_ok:
                // All validation happens in canLoad; the click only starts the loader.
                leaveTask.start2(messageHandler);
                break;
        }
    }

    KeyedLoader leaveTask = new KeyedLoader("LeaveActivity.askForLeave") {
        // These are filled in canLoad and read in loadData, so canLoad must run first.
        String title;
        String reason;

        @Override
        public boolean canLoad() {
            int start = calendarAdapter.getStartPosition();
            int end = calendarAdapter.getEndPosition();
            // A negative position means no start or end has been picked. End is also bounded by
            // the size of the current month's list.
            if (start < 0 || end < 0 || end >= dateList.size()) {
                Toast.makeText(LeaveActivity.this, "请选择请假日期", Toast.LENGTH_SHORT).show();
                return false;
            }
            reason = reasonEdit.getText().toString().trim();
            if ("".equals(reason)) {
                Toast.makeText(LeaveActivity.this, "请填写请假事由", Toast.LENGTH_SHORT).show();
                return false;
            }
            // Only the sick-leave button gives "3"; any other checked button, or none, gives "2".
            String type = typeGroup.getCheckedRadioButtonId() == R.id.rb_bingjia ? "3" : "2";
            User user = AppUtils.getCurrentUser();
            // For example, a range from the 3rd to the 4th gives a start at midnight of the 3rd in
            // seconds and an end at midnight of the 4th plus 86399, which is 23:59:59 of the 4th.
            // Both full days are covered.
            ChildEntity child = user.getChildList().get(user.getCurrentChildIndex());
            // 各段以"-"分隔，名字中的"-"去掉以免段数错位
            title = String.format("%s-%s-%s-%s-%s-%s-%s",
                    dayStartSeconds(dateList.get(start)),
                    dayStartSeconds(dateList.get(end)) + 24 * 3600 - 1,
                    type, child.getBabyId(),
                    child.getNickName() == null ? "" : child.getNickName().replace("-", ""),
                    user.getUserName() == null ? "" : user.getUserName().replace("-", ""),
                    user.getUserId());
            // The loading indicator appears only after validation passes, and onDismiss hides it.
            showLoading("正在提交...", 20, false, false);
            return true;
        }

        @Override
        public String loadData() throws Exception {
            // The sign is computed from the token, the device id and this seconds timestamp, which
            // is also sent with the request.
            String timestamp = System.currentTimeMillis() / 1000 + "";
            User user = AppUtils.getCurrentUser();
            String sign = ServerApi.getInstance().sign(user.getToken(), AppUtils.getDeviceId2(), timestamp);
            ServerFeedBack feedBack = ServerApi.getInstance().askForLeave(title, reason,
                    user.getChildList().get(user.getCurrentChildIndex()).getBabyId(), user.getUserId(), sign, timestamp);
            // Returns an empty string on success and the server message otherwise.
            if (feedBack.getStatus().equals("Success")) {
                return "";
            }
            return feedBack.getMsg();
        }

        @Override
        public void onSuccess() {
            Toast.makeText(LeaveActivity.this, "请假申请已提交", Toast.LENGTH_SHORT).show();
            // Closes without setting a result.
            finish();
        }

        @Override
        public void onError(Exception ex) {
            // Falls back to a fixed text when there is no exception or it has no message.
            Toast.makeText(LeaveActivity.this, ex == null || ex.getMessage() == null ? "提交失败" : ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDismiss() {
            dismissLoading();
        }
    };
}
