/*
 * Shows a child's class plan for one school week, one weekday at a time. On start, initViews takes
 * the year, term and week from AppUtils fields or from a "time" intent extra, sets up five weekday
 * buttons and a week picker, and starts planRequest. The request calls ServerApi.getClassPlan,
 * parseDetail fills weekPlans with one list per weekday key 1 to 5, and onSuccess passes the list
 * for selectedDay to SyllabusAdapter. Day buttons only switch which cached list is shown, while
 * picking a different week starts a new request.
 */
package com.evdalin.langyun_parent.syllabus;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.util.DateUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.datamanager.entity.WorkplanWeekBean;
import com.evdalin.langyun_parent.fragment.SelfDialog.WeekSelectFragment;
import com.evdalin.langyun_parent.network.ServerApi;
import com.evdalin.langyun_parent.view.FilterItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：周计划
 * */
public class SyllabusActivity extends BaseActivity  implements View.OnClickListener {

    private Button mondayButton;      //  周一
    private Button tuesdayButton;     //  周二
    private Button wednesdayButton;   //  周三
    private Button thursdayButton;    //  周四
    private Button fridayButton;      //  周五

    private PullToRefreshListView listView;
    private  SyllabusAdapter adapter;
    private FilterItemView filterView;
    /**
     * School year, term and week currently shown; they are sent as strings to getClassPlan and
     * compared with the AppUtils fields to decide whether the title ends in 本周.
     */
    int schoolYear;
    int term;
    int week;
   /**
    * Plan rows keyed by weekday, 1 for Monday through 5 for Friday; a null value means that day
    * has no rows. Written by loadData and parseDetail, read by onSuccess and the day buttons.
    */
   Map<Integer,List<WorkplanWeekBean>> weekPlans=new HashMap<>();
   /**
    * Weekday key currently displayed; onClick sets it to 1..5, and initViews turns a computed 0 or
    * 6 into Monday.
    */
   int selectedDay=1;
    /**
     * Splits the server's detail object into per-day lists: for each key Mon to Fri it reads the
     * am array, then the pm array, turns each element into a WorkplanWeekBean and tags it 0 for
     * morning or 1 for afternoon. Morning rows therefore come before afternoon rows in every list,
     * which SyllabusAdapter needs to place its 上午/下午 labels.
     */
    private  void  parseDetail(JsonObject detail){
        String itemName="Mon";
        int index=1;
        // Loop index i maps to weekday key i+1 and JSON key Mon..Fri; for example i = 2 reads
        // "Wed" into key 3.
        for (int i= 0;i < 5;++i)
        {
            switch (i)
            {
                case 0:
                    index=1;
                    itemName= "Mon";
                    break;
                case 1:
                    index=2;
                    itemName= "Tue";
                    break;
                case 2:
                    index=3;
                    itemName= "Wed";
                    break;
                case 3:
                    index=4;
                    itemName= "Thu";
                    break;
                case 4:
                    index=5;
                    itemName= "Fri";
                    break;

            }
            // Clear the day first so a day missing from detail, or with no rows, does not keep
            // rows from the previously loaded week.
            weekPlans.put(index, null);
            if (detail.has(itemName)) {
                List<WorkplanWeekBean> planWeekBeanList=new ArrayList<>();
                JsonObject item = detail.get(itemName).getAsJsonObject();
                // A missing or JSON-null half-day is skipped; morning and afternoon are read
                // independently.
                if (item.has("am") && !item.get("am").isJsonNull()) {
                    JsonArray am = item.getAsJsonArray("am");
                    if (!am.isJsonNull()) {
                        for (JsonElement jsonElement : am) {
                            WorkplanWeekBean  bean = com.example.lx.commlib.AppUtils.fromJson2(jsonElement.toString(),
                                    WorkplanWeekBean.class);
                            bean.setApOrPmFlag(0);//am
                            planWeekBeanList.add(bean);
                        }
                    }
                }
                if (item.has("pm") && !item.get("pm").isJsonNull()) {
                    JsonArray pm = item.getAsJsonArray("pm");
                    if (!pm.isJsonNull()) {
                        for (JsonElement jsonElement : pm) {
                            WorkplanWeekBean  bean = com.example.lx.commlib.AppUtils.fromJson2(jsonElement.toString(),
                                    WorkplanWeekBean.class);
                            bean.setApOrPmFlag(1);   //pm
                            planWeekBeanList.add(bean);
                        }
                    }
                }
                // When neither half had rows the day keeps the null set above; the adapter shows
                // null as zero rows.
                if (planWeekBeanList.size()>0){

                    weekPlans.put(index, planWeekBeanList);
                }
            }
        }
    }
    /**
     * Loads the plan for the current schoolYear, term and week when started with
     * start2(messageHandler). loadData returns the server's message when the status is not Success
     * and an empty string otherwise; the callbacks below update the screen.
     */
    KeyedLoader planRequest = new KeyedLoader("SyllabusActivity.getClassPlan") {
        @Override
        public void onError(Exception e) {
            // On failure show the network error view and make its retry show the loading view and
            // rerun this same request.
            setNetErrorVisibility(View.VISIBLE);
            setTryAgainListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLoadingVisibility(View.VISIBLE);
                    planRequest.start2(messageHandler);
                }
            });
            Toast.makeText(SyllabusActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        @Override
        public boolean canLoad() {
            return true;
        }

        @Override
        public String loadData() throws Exception {
            String errorStr = "";

            // Seconds since the epoch as a string; the same value goes to sign and to getClassPlan
            // so the signature matches the request.
            String timestamp = "" + (System.currentTimeMillis() / 1000);
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(),
                    AppUtils.getDeviceId2(), timestamp);
            // The child is the current user's child at getCurrentChildIndex; year, term and week
            // are sent as decimal strings.
            ServerFeedBack re = ServerApi.getInstance().getClassPlan(
                    AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getBabyId(),"0" ,
                    "" +schoolYear,""+term, ""+week, AppUtils.getCurrentUser().getUserId(),
                    sign, timestamp);

            if (re.getStatus().equals("Success")) {
                    // A successful response with no data resets all five days to null, so the
                    // previous week's rows disappear.
                    if (re.getData()==null ||re.getData().size()==0){
                        weekPlans.put(1, null);
                        weekPlans.put(2, null);
                        weekPlans.put(3, null);
                        weekPlans.put(4, null);
                        weekPlans.put(5, null);
                    }else {
                        // Only the first element of data is used; its detail object holds the
                        // per-day entries read by parseDetail.
                        JsonObject detail=re.getData().get(0).getAsJsonObject().getAsJsonObject("detail");
                        parseDetail(detail);
                    }
            } else {
                errorStr = re.getMsg();
            }
            return errorStr;
        }

        @Override
        public void onSuccess() {

            // Hide the error view and show the selected day's list; keys 1..5 are always present
            // in weekPlans, so the else branch only matters for a selectedDay outside that range.
            setNetErrorVisibility(View.GONE);
            if (weekPlans.containsKey(selectedDay)){
                adapter.setItems(weekPlans.get(selectedDay));
            }else {
                adapter.setItems(null);
            }
        }

        @Override
        public void onDismiss() {
            // Hides the loading view that the retry handler shows.
            setLoadingVisibility(View.GONE);
        }
    };

    /**
     * Order matters: the week is read from AppUtils before the title is built, weekPlans is seeded
     * before the optional intent override, and the first request starts last so it uses the final
     * schoolYear, term and week.
     */
    public void initViews(){
        filterView = (FilterItemView) findViewById(R.id.filterItemViewTime);
        // The starting week comes from AppUtils.loadedCount, totalCount and selectedChildIndex,
        // the same fields later compared to mark a week as 本周.
        schoolYear=AppUtils.loadedCount;
        term=AppUtils.totalCount;
        week=AppUtils.selectedChildIndex;
        // Title shows year to year+1, then the term as 一 when term is 1 and 二 for any other value,
        // then the week; for example term 2 and week 5 end in 第二学期第5周(本周).
        filterView.setTitleText(String.format("%s-%s学年第%s学期第%s周(本周)",schoolYear,schoolYear+1,
                term==1?"一":"二",week));
        mondayButton = (Button) findViewById(R.id.but_monday);
        mondayButton.setOnClickListener(this);
        tuesdayButton = (Button) findViewById(R.id.but_tuesday);
        tuesdayButton.setOnClickListener(this);
        wednesdayButton = (Button) findViewById(R.id.but_wednesday);
        wednesdayButton.setOnClickListener(this);
        thursdayButton = (Button) findViewById(R.id.but_thursday);
        thursdayButton.setOnClickListener(this);
        fridayButton = (Button) findViewById(R.id.but_friday);
        fridayButton.setOnClickListener(this);
        // Subtract one from DateUtils.getCurrentWeekday(); a result of 0 or 6 becomes Monday so
        // the key matches one of the five buttons.
        selectedDay=DateUtils.getCurrentWeekday()-1;
        if (selectedDay==0 || selectedDay==6){
            selectedDay=1;
        }
        // 高亮当天对应的按钮（周末显示周一）
        switch (selectedDay){
            case 1:
                mondayButton.setBackgroundColor(getResources().getColor(R.color.but_affair));
                break;
            case 2:
                tuesdayButton.setBackgroundColor(getResources().getColor(R.color.but_affair));
                break;
            case 3:
                wednesdayButton.setBackgroundColor(getResources().getColor(R.color.but_affair));
                break;
            case 4:
                thursdayButton.setBackgroundColor(getResources().getColor(R.color.but_affair));
                break;
            case 5:
                fridayButton.setBackgroundColor(getResources().getColor(R.color.but_affair));
                break;

         }
        listView=(PullToRefreshListView)findViewById(R.id.listView);
        // Pull-to-refresh is off; new loads come only from the week picker or the retry view.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View emptyView = inflater.inflate(R.layout.layout_empty_content, null);
        // The empty view appears whenever the adapter reports zero rows, including when it holds a
        // null list.
        listView.setEmptyView(emptyView);

        adapter=new SyllabusAdapter(this);

        listView.setAdapter(adapter);
        filterView.setClickListener(new FilterItemView.ClickCallback() {
            @Override
            public void onClick(boolean isSelected) {
                if (isSelected) {
                    // When the filter is selected, open the week picker at the current values; a
                    // schoolYear of 0 falls back to DateUtils.getCurrentYear().
                    WeekSelectFragment.show(SyllabusActivity.this,
                            schoolYear==0?DateUtils.getCurrentYear():schoolYear,
                            term, week, new WeekSelectFragment.WeekSelectListener() {
                                @Override
                                public void onWeekPicked(int year, int term1, int week1) {
                                    // Picking the week already shown does nothing, so no redundant
                                    // request is sent.
                                    if (schoolYear == year && term == term1 && week == week1) {
                                        return;
                                    }
                                   schoolYear = year;
                                    term = term1;
                                    week = week1;
                                    // Add 本周 only when the picked week equals the one read from
                                    // AppUtils at start.
                                    if (schoolYear==AppUtils.loadedCount && term==AppUtils.totalCount && week==AppUtils.selectedChildIndex){
                                        filterView.setTitleText(String.format("%s-%s学年第%s学期第%s周(本周)",schoolYear,schoolYear+1,
                                                term==1?"一":"二",week));
                                    }else {
                                        filterView.setTitleText(String.format("%s-%s学年第%s学期第%s周",schoolYear,schoolYear+1,
                                                term==1?"一":"二",week));
                                    }
                                    // Reload for the new week; selectedDay is unchanged, so
                                    // onSuccess shows the same weekday of the new week.
                                    planRequest.start2(messageHandler);
                                }

                                @Override
                                public void onAllYearSelected() {

                                }

                                @Override
                                public void onAllSemesterSelected(int maxValue) {

                                }

                                @Override
                                public void onDismiss() {
                                    // Clear the filter's selected state when the picker closes,
                                    // whether or not a week was picked.
                                    filterView.setSelected(false);
                                }

                                @Override
                                public void onAllWeekSelected(int minValue, int maxValue) {

                                }
                            });
                }
            }
        });
        // Seed all five days with null so any lookup before the first response shows the empty
        // view.
        weekPlans.put(1, null);
        weekPlans.put(2, null);
        weekPlans.put(3, null);
        weekPlans.put(4, null);
        weekPlans.put(5, null);
        /*传入日期"时间"参数*/
        if(getIntent().hasExtra("time")){
            String time = getIntent().getStringExtra("time");
            if(!TextUtils.isEmpty(time)){
                // The time extra must start with the four-digit year, hold the term between 年第 and
                // 学期 and the week number between 期第 and 周; for example text ending in 学期第5周 gives
                // week 5. A term other than 一 or 二 keeps the earlier term, and text that breaks
                // this layout throws from substring or parseInt.
                schoolYear = Integer.parseInt(time.substring(0,4));
                String termStr = time.substring(time.indexOf("年第")+2,time.indexOf("学期"));
                if("一".equals(termStr)){
                    term = 1;
                }
                if("二".equals(termStr)){
                    term = 2;
                }
                week = Integer.parseInt(time.substring(time.indexOf("期第")+2,time.indexOf("周")));
                if (schoolYear==AppUtils.loadedCount && term==AppUtils.totalCount && week==AppUtils.selectedChildIndex){
                    filterView.setTitleText(String.format("%s-%s学年第%s学期第%s周(本周)",schoolYear,schoolYear+1,
                            term==1?"一":"二",week));
                }else {
                    filterView.setTitleText(String.format("%s-%s学年第%s学期第%s周",schoolYear,schoolYear+1,
                            term==1?"一":"二",week));
                }

            }
        }
        // First load, using the intent values when they were given.
        planRequest.start2(messageHandler);
    }

    @Override
    public void onClick(View v) {

        // Highlight the tapped day, reset the other four buttons to white and show that day's
        // cached list without a new request; clicks from other views return before the adapter is
        // touched.
        switch (v.getId()){
            case R.id.but_monday:
                mondayButton.setBackgroundColor(getResources().getColor(R.color.but_affair));
                tuesdayButton.setBackgroundColor(getResources().getColor(R.color.white));
                wednesdayButton.setBackgroundColor(getResources().getColor(R.color.white));
                thursdayButton.setBackgroundColor(getResources().getColor(R.color.white));
                fridayButton.setBackgroundColor(getResources().getColor(R.color.white));
                selectedDay=1;
                break;
            case R.id.but_tuesday:
                mondayButton.setBackgroundColor(getResources().getColor(R.color.white));
                tuesdayButton.setBackgroundColor(getResources().getColor(R.color.but_affair));
                wednesdayButton.setBackgroundColor(getResources().getColor(R.color.white));
                thursdayButton.setBackgroundColor(getResources().getColor(R.color.white));
                fridayButton.setBackgroundColor(getResources().getColor(R.color.white));
                selectedDay=2;
                break;
            case R.id.but_wednesday:
                mondayButton.setBackgroundColor(getResources().getColor(R.color.white));
                tuesdayButton.setBackgroundColor(getResources().getColor(R.color.white));
                wednesdayButton.setBackgroundColor(getResources().getColor(R.color.but_affair));
                thursdayButton.setBackgroundColor(getResources().getColor(R.color.white));
                fridayButton.setBackgroundColor(getResources().getColor(R.color.white));
                selectedDay=3;
                break;
            case R.id.but_thursday:
                mondayButton.setBackgroundColor(getResources().getColor(R.color.white));
                tuesdayButton.setBackgroundColor(getResources().getColor(R.color.white));
                wednesdayButton.setBackgroundColor(getResources().getColor(R.color.white));
                thursdayButton.setBackgroundColor(getResources().getColor(R.color.but_affair));
                fridayButton.setBackgroundColor(getResources().getColor(R.color.white));
                selectedDay=4;
                break;
            case R.id.but_friday:
                mondayButton.setBackgroundColor(getResources().getColor(R.color.white));
                tuesdayButton.setBackgroundColor(getResources().getColor(R.color.white));
                wednesdayButton.setBackgroundColor(getResources().getColor(R.color.white));
                thursdayButton.setBackgroundColor(getResources().getColor(R.color.white));
                fridayButton.setBackgroundColor(getResources().getColor(R.color.but_affair));
                selectedDay=5;
                break;
            default:
                return;
        }
        adapter.setItems(weekPlans.get(selectedDay));
    }

    /**
     * The layout must be set before initViews, which looks up every view by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syllabus);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("周计划");
        initViews();
    }
}
