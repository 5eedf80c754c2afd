/*
 * Shows a child's weekly school menu one weekday at a time, for a chosen school year, semester and
 * week. initViews reads the current week from AppUtils and may override it from a "time" intent
 * extra. It then wires the five day buttons and the week picker, and starts feedTask. feedTask's
 * loadData fetches that week from ServerApi and fills recipesByDay with one RecipesBean, or null,
 * per weekday keyed 1 to 5; onSuccess and onClick hand the entry for currentDay to RecipeAdapter.
 * The filter fields schoolYear, semester and weekOfSemester are shared state: the picker and the
 * intent extra write them, and every load reads them.
 */
package com.evdalin.langyun_parent.activity.recipe;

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
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.network.ServerApi;
import com.evdalin.langyun_parent.datamanager.entity.RecipesBean;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.fragment.SelfDialog.WeekSelectFragment;
import com.evdalin.langyun_parent.view.FilterItemView;

import java.util.HashMap;
import java.util.Map;

/**
 * 每周食谱
 */
public class RecipeActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Day tabs; the tab whose position matches currentDay gets the but_affair colour, and onClick
     * turns the other four white.
     */
    private Button btnMonday,//周一
    btnTuesday,//周二
    btnWednesday,//周三
    btnThursday,//周四
    btnFriday//周五
            ;

    /**
     * Header that shows the selected school week; tapping it opens WeekSelectFragment.
     */
    private FilterItemView filterItemView;

    private PullToRefreshListView listView;
    private RecipeAdapter adapter;

    /**
     * Recipes per weekday, keyed 1 (Monday) to 5 (Friday); a null value means no menu for that
     * day. initViews seeds all five keys with null, so a day tapped before the first load shows an
     * empty list.
     */
    Map<Integer, RecipesBean> recipesByDay=new HashMap<>();
    /**
     * Selected weekday, 1 to 5, matching the keys of recipesByDay.
     */
    int currentDay=1;

    //筛选条件
           int schoolYear;//学年开始的年
           /**
            * The semester is 1 or 2 when set from the picker or the time extra; every title
            * renders 1 as 一 and any other value as 二.
            */
           int semester;//学期
           /**
            * These three filter fields are exactly what loadData sends to the server; the picker
            * and the time extra change them before a reload.
            */
           int weekOfSemester;//周数

    /**
     * Must run after setContentView, because every view is looked up by id here. The order
     * matters: the title is first set for the current week, then the time extra may override the
     * filters and the title, and only after that does feedTask start, so the first request uses
     * the final filter values.
     */
    void initViews(){
            //初始化学年和周数等
            filterItemView= (FilterItemView) findViewById(R.id.filterItemViewTime);
            // AppUtils.loadedCount, totalCount and selectedChildIndex are read here as the current
            // school year, semester and week; the same three are compared later to decide whether
            // to append (本周).
            schoolYear= AppUtils.loadedCount;
            semester=AppUtils.totalCount;
            weekOfSemester=AppUtils.selectedChildIndex;
            // The title shows the year span schoolYear to schoolYear + 1, the semester as 一 or 二,
            // and the week number.
            filterItemView.setTitleText(String.format("%s-%s学年第%s学期第%s周(本周)", schoolYear, schoolYear + 1, semester == 1 ? "一" : "二", weekOfSemester));

            btnMonday = (Button) findViewById(R.id.but_monday);
            btnMonday.setOnClickListener(this);
            btnTuesday = (Button) findViewById(R.id.but_tuesday);
            btnTuesday.setOnClickListener(this);
            btnWednesday = (Button) findViewById(R.id.but_wednesday);
            btnWednesday.setOnClickListener(this);
            btnThursday = (Button) findViewById(R.id.but_thursday);
            btnThursday.setOnClickListener(this);
            btnFriday = (Button) findViewById(R.id.but_friday);
            btnFriday.setOnClickListener(this);

            // DateUtils.getCurrentWeekday() minus one gives the day key. A result of 0 or 6 falls
            // back to Monday (1), so currentDay always lands on a key from 1 to 5.
            currentDay = DateUtils.getCurrentWeekday()-1;

            if(currentDay == 0 || currentDay ==6){
                currentDay = 1 ;
            }
            // Only the current day's button is coloured here; the others keep the background from
            // the layout.
            switch (currentDay)
            {
                case 1:
                    btnMonday.setBackgroundColor(getResources().getColor(R.color.but_affair));
                    break;
                case 2:
                    btnTuesday.setBackgroundColor(getResources().getColor(R.color.but_affair));
                    break;
                case 3:
                    btnWednesday.setBackgroundColor(getResources().getColor(R.color.but_affair));
                    break;
                case 4:
                    btnThursday.setBackgroundColor(getResources().getColor(R.color.but_affair));
                    break;
                case 5:
                    btnFriday.setBackgroundColor(getResources().getColor(R.color.but_affair));
                    break;
            }

            listView = (PullToRefreshListView) findViewById(R.id.listView);
            // Pull-to-refresh is off; new requests are started only by the week picker, the
            // time-extra path at start-up and the retry button.
            listView.setMode(PullToRefreshBase.Mode.DISABLED);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The empty view appears whenever the adapter reports zero rows, which happens when
            // the selected day's recipe is null.
            listView.setEmptyView(inflater.inflate(R.layout.layout_empty_content, null));
            adapter = new RecipeAdapter(this);
            listView.setAdapter(adapter);


            filterItemView.setClickListener(new FilterItemView.ClickCallback() {
                @Override
                public void onClick(boolean choose) {
                    if (choose) {
                        // If no school year is set yet (0), the picker opens on
                        // DateUtils.getCurrentYear(); the other filters are passed as they are.
                        WeekSelectFragment.show(RecipeActivity.this, schoolYear == 0 ? DateUtils.getCurrentYear() : schoolYear, semester, weekOfSemester, new WeekSelectFragment.WeekSelectListener() {
                            @Override
                            public void onAllYearSelected() {

                            }

                            @Override
                            public void onDismiss() {
                                // Clears the header's selected state when the picker closes.
                                filterItemView.setSelected(false);
                            }

                            @Override
                            public void onWeekPicked(int schoolYear, int semester, int weekInSemester) {
                                // Picking the week already shown returns here, so the same request
                                // is not repeated.
                                if(RecipeActivity.this.schoolYear==schoolYear&&RecipeActivity.this.semester==semester&&RecipeActivity.this.weekOfSemester==weekInSemester) return;
                                RecipeActivity.this.schoolYear = schoolYear;
                                RecipeActivity.this.semester= semester;
                                RecipeActivity.this.weekOfSemester = weekInSemester;

                                // The (本周) suffix is added only when the picked week equals the
                                // current week held in AppUtils.
                                if (RecipeActivity.this.schoolYear == AppUtils.loadedCount && RecipeActivity.this.semester == AppUtils.totalCount && RecipeActivity.this.weekOfSemester == AppUtils.selectedChildIndex) {
                                    filterItemView.setTitleText(String.format("%s-%s学年第%s学期第%s周(本周)", RecipeActivity.this.schoolYear, RecipeActivity.this.schoolYear + 1, RecipeActivity.this.semester == 1 ? "一" : "二", RecipeActivity.this.weekOfSemester));
                                } else {
                                    filterItemView.setTitleText(String.format("%s-%s学年第%s学期第%s周", RecipeActivity.this.schoolYear, RecipeActivity.this.schoolYear + 1, RecipeActivity.this.semester == 1 ? "一" : "二", RecipeActivity.this.weekOfSemester));
                                }

                                // Reloads with the new filters; currentDay is kept, so the same
                                // weekday is shown for the new week.
                                feedTask.start2(messageHandler);
                            }

                            @Override
                            public void onAllWeekSelected(int schoolYear, int semester) {

                            }

                            @Override
                            public void onAllSemesterSelected(int weekInSemester) {

                            }
                        });
                    }
                }

            });

            recipesByDay.put(1,null);
            recipesByDay.put(2,null);
            recipesByDay.put(3,null);
            recipesByDay.put(4,null);
            recipesByDay.put(5,null);

            // The time extra overrides the filters. The first four characters are parsed as the
            // year, the text between 年第 and 学期 as the semester, and the text between 期第 and 周 as
            // the week. For a string ending in 第二学期第12周, semester becomes 2 and weekOfSemester
            // becomes 12.
            if(getIntent().hasExtra("time")){
                String time= getIntent().getStringExtra("time");
                if(!TextUtils.isEmpty(time)){
                    this.schoolYear= Integer.parseInt(time.substring(0,4));
                    String szSemester= time.substring(time.indexOf("年第")+2, time.indexOf("学期"));
                    // A semester word other than 一 or 二 leaves the semester read from AppUtils
                    // unchanged.
                    if("一".equals(szSemester)) this.semester=1;
                    if("二".equals(szSemester)) this.semester=2;
                    this.weekOfSemester= Integer.parseInt(time.substring(time.indexOf("期第") + 2, time.indexOf("周")));
                    if (this.schoolYear == AppUtils.loadedCount && this.semester == AppUtils.totalCount && this.weekOfSemester == AppUtils.selectedChildIndex) {
                        filterItemView.setTitleText(String.format("%s-%s学年第%s学期第%s周(本周)", this.schoolYear, this.schoolYear + 1, this.semester == 1 ? "一" : "二", this.weekOfSemester));
                    } else {
                        filterItemView.setTitleText(String.format("%s-%s学年第%s学期第%s周", this.schoolYear, this.schoolYear + 1, this.semester == 1 ? "一" : "二", this.weekOfSemester));
                    }
                }
            }



            // First load, using whichever filters were set above.
            feedTask.start2(messageHandler);
    }

    /**
     * 获取每周食谱
     */
    KeyedLoader feedTask=new KeyedLoader("RecipeActivity.getRecipe") {
        // On failure the network error view is shown, and its retry button reruns the same request
        // with the current filters after showing the loading view; the exception message is also
        // shown as a toast.
        @Override
        public void onError(Exception e) {
            setNetErrorVisibility(View.VISIBLE);
            setTryAgainListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLoadingVisibility(View.VISIBLE);
                    feedTask.start2(messageHandler);
                }
            });
            Toast.makeText(RecipeActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }

        // Always allows the load; it shows the loading view and hides the list, and onDismiss
        // reverses both.
        @Override
        public boolean canLoad() {
            setLoadingVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            return true;
        }

        // Returns "" when the server status is Success and the server's msg otherwise;
        // recipesByDay is only changed on Success.
        @Override
        public String loadData() throws Exception {
            String err="";
            //子女id
            String studentId=AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getBabyId()+"";
            // The request is signed with the user's token, the device id and a timestamp in whole
            // seconds, and that same timestamp is sent with the request.
            String timestamp=System.currentTimeMillis()/1000+"";
            String sign=ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(),AppUtils.getDeviceId2(),timestamp);
            ServerFeedBack feedBack=ServerApi.getInstance().getRecipes(studentId,schoolYear+"",semester+"",weekOfSemester+"",AppUtils.getCurrentUser().getUserId(),sign,timestamp);
            if(feedBack.getStatus().equals("Success")){
                // An empty result clears all five days, so the menu of the week shown before does
                // not carry over to the new week.
                if(feedBack.getData()==null||feedBack.getData().size()==0){
                    recipesByDay.put(1,null);
                    recipesByDay.put(2,null);
                    recipesByDay.put(3,null);
                    recipesByDay.put(4,null);
                    recipesByDay.put(5,null);
                }else {
                    // Only the first data element is read. Its detail object holds one entry per
                    // weekday, keyed Mon to Fri, which map to keys 1 to 5; a missing key stores
                    // null for that day.
                    JsonObject detail=feedBack.getData().get(0).getAsJsonObject().getAsJsonObject("detail");
                    if(detail.has("Mon")){//周一
                        recipesByDay.put(1,com.example.lx.commlib.AppUtils.fromJson2(detail.get("Mon").toString(),RecipesBean.class));
                    }else {
                        recipesByDay.put(1,null);
                    }
                    if(detail.has("Tue")){//周二
                        recipesByDay.put(2,com.example.lx.commlib.AppUtils.fromJson2(detail.get("Tue").toString(),RecipesBean.class));
                    }else {
                        recipesByDay.put(2,null);
                    }
                    if(detail.has("Wed")){//周三
                        recipesByDay.put(3,com.example.lx.commlib.AppUtils.fromJson2(detail.get("Wed").toString(),RecipesBean.class));
                    }else {
                        recipesByDay.put(3,null);
                    }
                    if(detail.has("Thu")){//周四
                        recipesByDay.put(4,com.example.lx.commlib.AppUtils.fromJson2(detail.get("Thu").toString(),RecipesBean.class));
                    }else {
                        recipesByDay.put(4,null);
                    }
                    if(detail.has("Fri")){//周五
                        recipesByDay.put(5,com.example.lx.commlib.AppUtils.fromJson2(detail.get("Fri").toString(),RecipesBean.class));
                    }else {
                        recipesByDay.put(5,null);
                    }
                }
            }else {
                err=feedBack.getMsg();
            }
            return err;
        }

        // Shows the loaded menu for the selected day. containsKey is true for keys 1 to 5 because
        // initViews seeds them, so the else branch covers only a currentDay outside that range.
        @Override
        public void onSuccess() {
            setNetErrorVisibility(View.GONE);
            if(recipesByDay.containsKey(currentDay)){
                adapter.setRecipe(recipesByDay.get(currentDay));
            }else {
                adapter.setRecipe(null);
            }
        }

        // Restores the list once loading ends, undoing what canLoad did.
        @Override
        public void onDismiss() {
            setLoadingVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Highlights the tapped day, resets the other four to white and shows that day's stored recipe
     * without a new request; ids other than the five buttons return before the adapter is touched.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_monday:
                btnMonday.setBackgroundColor(getResources().getColor(R.color.but_affair));
                btnTuesday.setBackgroundColor(getResources().getColor(R.color.white));
                btnWednesday.setBackgroundColor(getResources().getColor(R.color.white));
                btnThursday.setBackgroundColor(getResources().getColor(R.color.white));
                btnFriday.setBackgroundColor(getResources().getColor(R.color.white));
                currentDay=1;
                break;
            case R.id.but_tuesday:
                btnMonday.setBackgroundColor(getResources().getColor(R.color.white));
                btnTuesday.setBackgroundColor(getResources().getColor(R.color.but_affair));
                btnWednesday.setBackgroundColor(getResources().getColor(R.color.white));
                btnThursday.setBackgroundColor(getResources().getColor(R.color.white));
                btnFriday.setBackgroundColor(getResources().getColor(R.color.white));
                currentDay=2;
                break;
            case R.id.but_wednesday:
                btnMonday.setBackgroundColor(getResources().getColor(R.color.white));
                btnTuesday.setBackgroundColor(getResources().getColor(R.color.white));
                btnWednesday.setBackgroundColor(getResources().getColor(R.color.but_affair));
                btnThursday.setBackgroundColor(getResources().getColor(R.color.white));
                btnFriday.setBackgroundColor(getResources().getColor(R.color.white));
                currentDay=3;
                break;
            case R.id.but_thursday:
                btnMonday.setBackgroundColor(getResources().getColor(R.color.white));
                btnTuesday.setBackgroundColor(getResources().getColor(R.color.white));
                btnWednesday.setBackgroundColor(getResources().getColor(R.color.white));
                btnThursday.setBackgroundColor(getResources().getColor(R.color.but_affair));
                btnFriday.setBackgroundColor(getResources().getColor(R.color.white));
                currentDay=4;
                break;
            case R.id.but_friday:
                btnMonday.setBackgroundColor(getResources().getColor(R.color.white));
                btnTuesday.setBackgroundColor(getResources().getColor(R.color.white));
                btnWednesday.setBackgroundColor(getResources().getColor(R.color.white));
                btnThursday.setBackgroundColor(getResources().getColor(R.color.white));
                btnFriday.setBackgroundColor(getResources().getColor(R.color.but_affair));
                currentDay=5;
                break;
            default:
                return;
        }
        adapter.setRecipe(recipesByDay.get(currentDay));
    }

    /**
     * setContentView must come before initViews, which looks views up by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("每周食谱");
        initViews();

    }
}
