/*
 * Shows one child's attendance for a chosen month: a calendar grid from CalendarHelper, monthly
 * totals and a list of one day's check records. checkingTask loads the month's per-day checkings
 * and statistics for currentYear and currentMonth. infantRecordTask loads the records for
 * queryDate. Picking a month in the time dialog rebuilds the grid, reloads statistics and clears
 * the day list. Tapping a day sets queryDate and reloads records, as does a "JPUSH" broadcast of
 * type pushChecking. initViews must run before checkingTask starts, and recordAdapter and
 * emptyView must exist before infantRecordTask starts, because both tasks' callbacks write to
 * them.
 */
package com.evdalin.langyun_parent.activity.checkon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.util.DateUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.content.TakeOffDetailActivity;
import com.evdalin.langyun_parent.datamanager.entity.CheckingBean;
import com.evdalin.langyun_parent.datamanager.entity.InfantCheckingRecord;
import com.evdalin.langyun_parent.datamanager.entity.JPush;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.fragment.SelfDialog.TimeSelectFragment;
import com.evdalin.langyun_parent.network.ServerApi;
import com.evdalin.langyun_parent.view.FilterItemView;
import com.evdalin.langyun_parent.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class SignInActivity extends BaseActivity implements CalendarAdapter.OnDayClickListener {
    /**
     * Displayed year and month; both loaders and the date strings read these.
     */
    int currentYear;
    int currentMonth;
    FilterItemView filterItemView;
    private Point currentYearMonth;
    private TextView shouldAttendText, arrivedText, leaveText, attendanceRateText;
    private CalendarGridView calendarGridView;
    private CalendarAdapter calendarAdapter;
    private CalendarHelper calendarHelper;
    /**
     * After initViews this holds the CalendarHelper's own list, so the grid cells and click
     * positions index the same entries.
     */
    private List<DateEntity> dateList = new ArrayList<DateEntity>();
    List<CheckingBean> checkingList = new ArrayList<>();
    MyListView recordListView;
    InfantCheckingAdapter recordAdapter;
    List<InfantCheckingRecord> recordList = new ArrayList<>();
    /**
     * Date sent by infantRecordTask, padded as year-MM-dd; it also decides which empty layout
     * onDismiss shows.
     */
    String queryDate;
    ImageView infantIconView;
    TextView infantNameView;
    View emptyView;

    @Override
    public void onDayClick(int clickCount) {
        if (clickCount < dateList.size()) {
            DateEntity date = dateList.get(clickCount);
            int clickDay = date.day;
            queryDate = String.format("%s-%s-%s",
                    currentYear, currentMonth < 10 ? "0" + currentMonth : currentMonth, clickDay < 10 ? "0" + clickDay : clickDay);
            this.infantRecordTask.start2(messageHandler);
        }
    }

    /**
     * Grid item clicks are swallowed here; day selection reaches the activity through onDayClick,
     * since the activity implements CalendarAdapter.OnDayClickListener and is passed to the
     * adapter.
     */
    class NoOpItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }

    /**
     * Sets up the month title, statistic fields and calendar grid for the current month, and wires
     * the month picker to reload everything for a new month.
     */
    public void initViews() {
        filterItemView = (FilterItemView) findViewById(R.id.filterItemView);
        currentYear = DateUtils.getCurrentYear();
        currentMonth = DateUtils.getCurrentMonth();
        filterItemView.setTitleText(String.format("%s-%s", currentYear, currentMonth < 10 ? "0" + currentMonth : currentMonth));

        shouldAttendText = (TextView) findViewById(R.id.tv_yingdao);
        arrivedText = (TextView) findViewById(R.id.tv_yidao);
        leaveText = (TextView) findViewById(R.id.tv_qingjia);
        attendanceRateText = (TextView) findViewById(R.id.tv_chuqin);

        calendarGridView = (CalendarGridView) findViewById(R.id.calendar_gridview);
        // A transparent selector hides the default highlight when a grid cell is pressed.
        calendarGridView.setSelector(new ColorDrawable(0));
        calendarGridView.setOnItemClickListener(new NoOpItemClickListener());

        calendarHelper = new CalendarHelper(this);
        currentYearMonth = calendarHelper.getCurrentYearMonth();
        // The helper's current year and month come from its own initToday, so this first grid is
        // for today's month.
        dateList = calendarHelper.buildMonthDays(currentYearMonth.x, currentYearMonth.y);

        calendarAdapter = new CalendarAdapter(this);
        calendarAdapter.setData(dateList, currentYear, currentMonth, 1);
        calendarGridView.setAdapter(calendarAdapter);

        filterItemView.setClickListener(new FilterItemView.ClickCallback() {
            @Override
            public void onClick(boolean checked) {
                if (checked) {
                    // Falls back to today's year or month when the stored value is 0.
                    TimeSelectFragment.show(SignInActivity.this, currentYear == 0 ? DateUtils.getCurrentYear() : currentYear, currentMonth == 0 ? DateUtils.getCurrentMonth() : currentMonth, new TimeSelectFragment.Listener() {
                        @Override
                        public void onAllYear() {

                        }

                        @Override
                        public void onDismissed() {
                            // Clears the filter's selected state whenever the dialog closes.
                            filterItemView.setSelected(false);
                        }

                        @Override
                        public void onConfirm(int year, int month) {
                            // Choosing the month already shown does nothing, so no reload happens.
                            if (!(currentYear == year && currentMonth == month)) {
                                currentYear = year;
                                currentMonth = month;
                                String text = String.format("%s-%s", currentYear, currentMonth < 10 ? "0" + currentMonth : currentMonth);
                                filterItemView.setTitleText(text);
                                dateList.clear();
                                // The grid must be rebuilt before setData and the statistics
                                // reload so that the checkings apply to the new month's cells.
                                dateList = calendarHelper.buildMonthDays(currentYear, currentMonth);
                                calendarAdapter.setData(dateList, currentYear, currentMonth, 1);
                                calendarAdapter.notifyDataSetChanged();
                                checkingTask.start2(messageHandler);
                                // The day list is cleared because the records shown belong to a
                                // day of the previous month.
                                recordList.clear();
                                recordAdapter.setRecords(recordList);
                            }
                        }

                        @Override
                        public void onAllMonth(int year) {

                        }
                    });

                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("幼儿考勤");

        // The leave button is shown only when the user's platform type contains 1, 2 or 3.
        if (AppUtils.getCurrentUser().getPlatformType().contains("1") ||
                AppUtils.getCurrentUser().getPlatformType().contains("2") ||
                AppUtils.getCurrentUser().getPlatformType().contains("3")) {

            setTopBarRightText("请假");
            setRightClickListener(new OnRightClickListener() {
                @Override
                public void onClick() {
                    // Leave requests open only when the current child's status is "1"; otherwise a
                    // toast explains why they can't.
                    if (!AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getStatus().equals("1")) {
                        Toast.makeText(SignInActivity.this, getString(R.string.child_not_online), Toast.LENGTH_SHORT).show();
                    } else {
                        startActivity(new Intent(SignInActivity.this, LeaveActivity.class));
                    }

                }
            });
        }

        // initViews must come first because checkingTask's onSuccess writes to the calendar
        // adapter and text views it creates.
        initViews();
        checkingTask.start2(messageHandler);

        infantIconView = (ImageView) findViewById(R.id.iv_infant_icon);
        infantNameView = (TextView) findViewById(R.id.tv_infant_name);
        // Loads the current child's icon cropped to a circle, using the default child image while
        // it loads or if it fails.
        Glide.with(this).
                load(AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getIconId()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ic_child_default).error(R.mipmap.ic_child_default).bitmapTransform(new Transformation[]{new CropCircleTransformation(SignInActivity.this)}).
                into(infantIconView);
        String infantName = AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getNickName();
        infantNameView.setText(infantName == null ? "" : infantName);

        // The absence layout starts hidden; infantRecordTask's onDismiss decides when it is shown.
        findViewById(R.id.layout_absence).setVisibility(View.GONE);
        recordListView = (MyListView) findViewById(R.id.listView);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The empty view is inflated separately and added to the list's parent, because
        // setEmptyView only toggles a view already in the layout.
        emptyView = inflater.inflate(R.layout.layout_empty_checkon_status, null);
        TextView titleView =  (TextView) emptyView.findViewById(R.id.tv_empty_msg);
        titleView.setText("今天还没有考勤记录哦!");
        ViewGroup viewGroup = (ViewGroup) recordListView.getParent();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        viewGroup.addView(emptyView);
        recordListView.setEmptyView(emptyView);
        recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Appending "" turns each value into a string, so a null type becomes "null" and
                // matches neither branch below.
                InfantCheckingRecord record = recordList.get(position);
                String checkingType = record.getCheckingType() + "";
                String recordType = record.getRecordType() + "";
                // Automatic records of checking type 2 or 3 open the leave notice details using
                // the record's relation id, or an empty string when it is null; all other records
                // open the check record details.
                if (checkingType.equals("2") && recordType.equals("automatic") ||
                        checkingType.equals("3") && recordType.equals("automatic")) {
                    Intent intent =  new Intent(SignInActivity.this, TakeOffDetailActivity.class);
                    intent.putExtra("NOTICE_ID", record.getRecordRelation() == null ? "" : record.getRecordRelation());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SignInActivity.this, CheckRecordDeatailActivity.class);
                    intent.putExtra("BabyIcon",  AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getIconId());
                    intent.putExtra("BabyName", AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getNickName());
                    intent.putExtra("InfantCheckingRecord", record);
                    startActivity(intent);
                }
            }
        });
        // Created before infantRecordTask starts, since that task's callbacks call setRecords on
        // it.
        recordAdapter = new InfantCheckingAdapter(this);
        recordListView.setAdapter(recordAdapter);
        recordAdapter.setRecords(recordList);

        int today = DateUtils.getCurrentDay();

        // The first record query is for today, using the same zero-padding as onDayClick.
        queryDate = String.format("%s-%s-%s", currentYear, currentMonth < 10 ? "0" + currentMonth : currentMonth, today < 10 ? "0" + today : today);
        infantRecordTask.start2(messageHandler);

        // Paired with unregisterReceiver in onDestroy so the receiver does not outlive the
        // activity.
        registerReceiver(pushReceiver, new IntentFilter("JPUSH"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(pushReceiver);
        super.onDestroy();
    }

    /**
     * On a "JPUSH" broadcast whose payload type is pushChecking, reloads the records for the day
     * in queryDate, which may not be today.
     */
    BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("JPUSH")){
                if (intent != null) {
                    JPush jPush = (JPush) intent.getSerializableExtra("JPUSH");
                    if (jPush.getJpushType().equals("pushChecking")) {
                        infantRecordTask.start2(messageHandler);
                    }
                }
            }
        }
    };

    /**
     * Loads the displayed month's checkings and totals; checkingList and the three counters are
     * shared between loadData and onSuccess.
     */
    KeyedLoader checkingTask = new KeyedLoader("SignInActivity.getChecking") {
        int sumDays = 0;
        int attendedCount = 0;
        int leaveCount = 0;

        @Override
        public void onError(Exception ex) {
            Toast.makeText(SignInActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean canLoad() {
            // Shows a progress dialog that onDismiss closes.
            showLoading("正在执行...", 20, false, false);
            checkingList.clear();
            // statistics are counted per month, so start from zero on every load
            sumDays = 0;
            attendedCount = 0;
            leaveCount = 0;
            return true;
        }

        @Override
        public String loadData() throws Exception {
            String errorMsg = "";
            // The timestamp in seconds is signed with the user's token and device id and sent
            // along with the signature.
            String timeStamp = System.currentTimeMillis() / 1000 + "";
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), timeStamp);
            ServerFeedBack feedBack = ServerApi.getInstance().getChecking(
                    AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getBabyId(),
                    String.format("%s-%s", currentYear, currentMonth < 10 ? "0" + currentMonth : currentMonth),
                    AppUtils.getCurrentUser().getUserId(), sign, timeStamp
            );
            if (feedBack.getStatus().equals("Success")) {
                // The server returns one of two shapes, told apart by the first element: a flat
                // list of day entries with a "date" key, or an object with a "checking" list and
                // optional "stat" totals.
                if (feedBack.getData().size() != 0) {
                    JsonObject object = feedBack.getData().get(0).getAsJsonObject();
                    if (object.has("date")) {
                        for (JsonElement obj : feedBack.getData()) {
                            checkingList.add(com.example.lx.commlib.AppUtils.fromJson2(obj.toString(), CheckingBean.class));
                        }
                        // In the flat shape, type 1 counts as attended and types 2 and 3 as leave;
                        // sumDays stays 0, so the rate shows 0%.
                        for (CheckingBean checkingItem : checkingList) {
                            if ((checkingItem.getType() + "").equals("1")) {
                                attendedCount += 1;
                            } else if ((checkingItem.getType() + "").equals("3")) {
                                leaveCount += 1;
                            } else if ((checkingItem.getType() + "").equals("2")) {
                                leaveCount += 1;
                            }
                        }
                    } else if (object.has("checking")) {
                        JsonArray jsonArray = object.getAsJsonArray("checking");
                        for (JsonElement obj : jsonArray) {
                            checkingList.add(com.example.lx.commlib.AppUtils.fromJson2(obj.toString(), CheckingBean.class));
                        }
                        if (object.has("stat")) {
                            JsonObject jsonObject = object.getAsJsonObject("stat");
                            // Leave combines personal and sick leave from the server's own
                            // statistics.
                            leaveCount = jsonObject.get("PersonalLeave").getAsInt() + jsonObject.get("SickLeave").getAsInt();
                            attendedCount = jsonObject.get("Attendance").getAsInt();
                            sumDays = jsonObject.get("sumDays").getAsInt();
                        }
                    }
                }
            } else {
                // A non-Success status returns the server's message; success returns an empty
                // string.
                errorMsg = feedBack.getMsg();
            }
            return errorMsg;
        }

        @Override
        public void onSuccess() {
            // Hands the month's checkings to the calendar adapter so the grid cells are redrawn
            // with them.
            calendarAdapter.setCheckings(checkingList);
            calendarAdapter.notifyDataSetChanged();

            shouldAttendText.setText(sumDays + "");
            leaveText.setText(leaveCount + "");
            arrivedText.setText(attendedCount + "");
            // Guards the division: with no days due the rate is shown as 0%.
            if (sumDays == 0) {
                attendanceRateText.setText("0%");
            } else {
                // The float ratio is truncated, not rounded: 7 of 22 gives 31.8, shown as 31%.
                attendanceRateText.setText((int) (((float) attendedCount / sumDays) * 100) + "%");
            }
        }

        @Override
        public void onDismiss() {
            dismissLoading();
        }
    };

    /**
     * Loads the check records for queryDate into a private buffer; recordList, which the adapter
     * shows, is replaced only in onSuccess and emptied in onError.
     */
    KeyedLoader infantRecordTask = new KeyedLoader("SignInActivity.getInfantCheckingRecord") {
        List<InfantCheckingRecord> loadedRecords = new ArrayList<>();

        @Override
        public void onError(Exception ex) {
            Toast.makeText(SignInActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            // A failed load empties the list so it never shows records from a previous day.
            recordList.clear();
            recordAdapter.setRecords(recordList);
        }

        @Override
        public boolean canLoad() {
            showLoading(null, 20, false, false);
            loadedRecords.clear();
            return true;
        }

        @Override
        public String loadData() throws Exception {
            String errorMsg = "";
            String timeStamp = System.currentTimeMillis() / 1000 + "";
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), timeStamp);
            ServerFeedBack feedBack = ServerApi.getInstance().getInfantCheckingRecord(
                    AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getBabyId(),
                    queryDate, AppUtils.getCurrentUser().getUserId(), sign, timeStamp);
            if (feedBack.getStatus().equals("Success")) {
                // Each record is tagged with the current child's icon and nickname for the list
                // rows and the detail screen.
                String iconId = AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getIconId();
                String infantName = AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getNickName();
                for (JsonElement obj : feedBack.getData()) {
                    InfantCheckingRecord na = com.example.lx.commlib.AppUtils.fromJson2(obj.getAsJsonObject().toString(), InfantCheckingRecord.class);
                    na.setInfantIcon(iconId);
                    na.setInfantName(infantName);
                    loadedRecords.add(na);
                }
            } else {
                errorMsg = feedBack.getMsg();
            }
            return errorMsg;
        }

        @Override
        public void onSuccess() {
            recordList.clear();
            recordList.addAll(loadedRecords);
            recordAdapter.setRecords(recordList);
        }

        @Override
        public void onDismiss() {
            // Runs when the load ends, whether it succeeded or failed, to choose which empty
            // layout goes with the current list.
            String[] parts = queryDate.split("-");
            if (parts.length == 3) {
                int year = Integer.parseInt(parts[0]);
                int month = Integer.parseInt(parts[1]);
                int day = Integer.parseInt(parts[2]);
                // past days show the absence layout, today and later days show the empty view
                if (year * 10000 + month * 100 + day < DateUtils.getCurrentYear() * 10000 + DateUtils.getCurrentMonth() * 100 + DateUtils.getCurrentDay()) {
                    emptyView.setVisibility(View.GONE);
                    if (recordList.size() == 0) {
                        findViewById(R.id.layout_absence).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.layout_absence).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.layout_absence).setVisibility(View.GONE);
                    if (recordList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

}
