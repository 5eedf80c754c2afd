/*
 * Hosts four tab fragments in one container, showing one and hiding the rest, and passes the
 * handler, the garden title, home-feed data and unread badges to them. It also builds the school
 * calendar: onCreate builds AppUtils.courseMap from default term dates at once, then schoolDayTask
 * fetches the garden's term dates and rebuilds it through buildCourseMap. buildCourseMap also
 * writes the current school year, semester and week into AppUtils. Handler messages are told apart
 * by the hashCode of a name string.
 */
package com.evdalin.langyun_parent.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseFragmentActivity;
import com.google.gson.JsonElement;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.callback.VarargsCallback;
import com.evdalin.langyun_parent.datamanager.SchoolDay;
import com.evdalin.langyun_parent.datamanager.entity.ChildEntity;
import com.evdalin.langyun_parent.datamanager.entity.HomePage;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.fragment.main.MainFragmentA;
import com.evdalin.langyun_parent.fragment.main.MainFragmentB;
import com.evdalin.langyun_parent.fragment.main.MainFragmentC;
import com.evdalin.langyun_parent.fragment.main.MainFragmentD;
import com.evdalin.langyun_parent.network.ServerApi;
import com.evdalin.langyun_parent.service.BindService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 主页面：首页、消息、资源、我的四个标签页。
 * 标签的角标序号与页面字母对应：2 = 消息(B)，4 = 我的(D)。
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * TAGS, TAB_IDS and TAB_TEXT_IDS are parallel arrays indexed by tab 0..3, so a change of order
     * in one must be made in the others too.
     */
    private static final String[] TAGS = {"mainFragmentA", "mainFragmentB", "mainFragmentC", "mainFragmentD"};
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_message, R.id.tab_resources, R.id.tab_me};
    private static final int[] TAB_TEXT_IDS = {R.id.tv_tab_home, R.id.tv_tab_message, R.id.tv_tab_resources, R.id.tv_tab_me};

    /**
     * Keyed by the 1-based tab numbers from the class comment; only tabs 2 and 4 have badges.
     */
    private final Map<Integer, View> unreadViews = new HashMap<>();
    /**
     * Starts at -1 so that the first selectTab(0) call is not skipped as a repeat.
     */
    private int currentTab = -1;
    private String gardenName = "";

    /**
     * 取幼儿园的学年设置，算出 AppUtils.courseMap（学年 → 学期 → 每周日期）和本周所在的学年、学期、周。
     */
    KeyedLoader schoolDayTask = new KeyedLoader("MainActivity.getSchoolDay") {
        // Filled by loadData and read by onDismiss; canLoad empties it first so that a second run
        // does not keep stale entries.
        private final List<SchoolDay> schoolDays = new ArrayList<>();

        @Override
        public boolean canLoad() {
            schoolDays.clear();
            return true;
        }

        @Override
        public String loadData() throws Exception {
            List<ChildEntity> children = AppUtils.getCurrentUser().getChildList();
            int index = AppUtils.getCurrentUser().getCurrentChildIndex();
            // With no valid current child there is no garden to ask about, so no request is made
            // and the list stays empty.
            if (index < 0 || index >= children.size()) {
                return "";
            }
            String ts = System.currentTimeMillis() / 1000 + "";
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), ts);
            ServerFeedBack back = ServerApi.getInstance().getSchoolDay(children.get(index).getGardenId(),
                    AppUtils.getCurrentUser().getUserId(), sign, ts);
            // Only a "Success" status with non-null data is parsed, and each element becomes one
            // SchoolDay through its JSON text.
            if (back.getStatus().equals("Success") && back.getData() != null) {
                for (JsonElement element : back.getData()) {
                    schoolDays.add(com.example.lx.commlib.AppUtils.fromJson2(element.toString(), SchoolDay.class));
                }
            }
            return "";
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onDismiss() {
            // 取不到学年设置时按默认的开学日期计算
            buildCourseMap(schoolDays, Calendar.getInstance());
        }

        @Override
        public void onError(Exception ex) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        unreadViews.put(2, findViewById(R.id.unread_message));
        unreadViews.put(4, findViewById(R.id.unread_me));
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }

        FragmentManager fm = getFragmentManager();
        // After recreation the FragmentManager already holds the tagged fragments, and adding them
        // again would stack duplicates; the first tag serves as the test.
        if (fm.findFragmentByTag(TAGS[0]) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.layout_content, new MainFragmentA(), TAGS[0]);
            ft.add(R.id.layout_content, new MainFragmentB(), TAGS[1]);
            ft.add(R.id.layout_content, new MainFragmentC(), TAGS[2]);
            ft.add(R.id.layout_content, new MainFragmentD(), TAGS[3]);
            // commitNow rather than commit, so that selectTab below can find the fragments by tag
            // in the same call.
            ft.commitNow();
        }
        selectTab(0);

        // Builds the calendar from the defaults at once, so AppUtils.courseMap is set before the
        // network result arrives.
        buildCourseMap(new ArrayList<SchoolDay>(), Calendar.getInstance());
        schoolDayTask.start2(messageHandler);
        // 在线状态连接（登录后启动）
        startService(new Intent(this, BindService.class));
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                selectTab(i);
            }
        }
    }

    private void selectTab(int index) {
        // Selecting the tab already shown does nothing, so that fragment's VarargsCallback is not
        // called again.
        if (index == currentTab) {
            return;
        }
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment fragment = fm.findFragmentByTag(TAGS[i]);
            if (i == index) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            findViewById(TAB_IDS[i]).setSelected(i == index);
            ((TextView) findViewById(TAB_TEXT_IDS[i])).setTextColor(getResources().getColor(
                    i == index ? R.color.colGreen0_64d9ba : R.color.colBlack0_333333));
        }
        ft.commitNow();
        currentTab = index;
        // 标题栏只用于首页（资源页和我的页面有自己的标题栏）
        getTopCtrlBarView().setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        // The title and the green status bar are set only for the home tab; this method does not
        // touch the status bar for the other tabs.
        if (index == 0) {
            setTopBarTitle(gardenName);
            StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colGreen0_64d9ba));
        }
        // Each time a fragment that implements VarargsCallback becomes the shown tab, its call()
        // runs with no arguments.
        Fragment fragment = fm.findFragmentByTag(TAGS[index]);
        if (fragment instanceof VarargsCallback) {
            ((VarargsCallback) fragment).call();
        }
    }

    private View getTopCtrlBarView() {
        return findViewById(R.id.topCtrlBar);
    }

    private MainFragmentA getHomeFragment() {
        return (MainFragmentA) getFragmentManager().findFragmentByTag(TAGS[0]);
    }

    @Override
    protected void onMessageHandled(Message message) {
        super.onMessageHandled(message);
        // message.what must equal the hashCode of the same name string the sender used; other
        // codes are handled only by the base class.
        if (message.what == "TOAST_HAVE_NO_MORE_DATA".hashCode()) {
            Toast.makeText(this, "没有更多", Toast.LENGTH_SHORT).show();
        } else if (message.what == "STOP_REFRESH_LISTVIEW".hashCode()) {
            MainFragmentA home = getHomeFragment();
            if (home != null) {
                home.stopRefresh();
            }
        }
    }

    public Handler getHandler() {
        return getMessageHandler();
    }

    public Handler getTaskHandler() {
        return getMessageHandler();
    }

    public void setGardenName(String name) {
        // null becomes "". When home is not the current tab, the title takes this value the next
        // time selectTab(0) runs.
        gardenName = name == null ? "" : name;
        if (currentTab == 0) {
            setTopBarTitle(gardenName);
        }
    }

    public String getGardenName() {
        return gardenName;
    }

    public void setDynamics(List<HomePage.DynamicsBean> dynamics) {
        MainFragmentA home = getHomeFragment();
        if (home != null) {
            home.setDynamics(dynamics);
        }
    }

    public void setUnreadVisible(int index, int visibility) {
        // Indexes other than 2 and 4 find no badge and are ignored.
        View badge = unreadViews.get(index);
        if (badge != null) {
            badge.setVisibility(visibility);
        }
    }

    /**
     * 按学年设置算出每个学年两个学期的各周日期（如 "(09.01-09.07)"），并定出今天所在的学年、学期、周：
     * AppUtils.loadedCount = 学年（开始的年份），totalCount = 学期（1/2），selectedChildIndex = 周（从1起）。
     * 第一学期从当年 first_term（MM-dd）起，第二学期从次年 second_term 起，到下一学年开学前一天止；
     * 没有设置的学年用 AppUtils.fallTermStartDate / springTermStartDate，学年从2010年起到今天所在的学年。
     */
    static void buildCourseMap(List<SchoolDay> schoolDays, Calendar today) {
        // When two SchoolDay entries share a year, the later one in the list wins; null entries
        // are skipped.
        Map<Integer, SchoolDay> byYear = new HashMap<>();
        for (SchoolDay day : schoolDays) {
            if (day != null) {
                byYear.put(day.getYear(), day);
            }
        }
        // If today is earlier than this calendar year's first-term start, the school year began
        // the year before: in March with a "09-01" first term, lastYear becomes the previous year.
        int lastYear = today.get(Calendar.YEAR);
        if (today.before(termStart(lastYear, firstTerm(byYear, lastYear)))) {
            lastYear--;
        }
        Map<Integer, Map<Integer, List<String>>> courseMap = new HashMap<>();
        SimpleDateFormat format = new SimpleDateFormat("MM.dd", Locale.CHINA);
        // Example: second_term "02-20" and a next first_term of "09-01" in a leap year give
        // semester-2 weeks (02.20-02.26), (02.27-03.04), (03.05-03.11) and so on. A today of March
        // 5 then sets totalCount 2 and selectedChildIndex 3, with loadedCount set to that school
        // year's start year.
        for (int year = 2010; year <= lastYear; year++) {
            Calendar firstStart = termStart(year, firstTerm(byYear, year));
            Calendar secondStart = termStart(year + 1, secondTerm(byYear, year));
            Calendar nextStart = termStart(year + 1, firstTerm(byYear, year + 1));
            Map<Integer, List<String>> semesters = new HashMap<>();
            semesters.put(1, weeks(firstStart, secondStart, today, year, 1, format));
            semesters.put(2, weeks(secondStart, nextStart, today, year, 2, format));
            courseMap.put(year, semesters);
        }
        AppUtils.courseMap = courseMap;
    }

    private static String firstTerm(Map<Integer, SchoolDay> byYear, int year) {
        SchoolDay day = byYear.get(year);
        // A missing year or a null term string falls back to the AppUtils default, which must also
        // be in the "MM-dd" form that termStart parses.
        return day != null && day.getFirst_term() != null ? day.getFirst_term() : AppUtils.fallTermStartDate;
    }

    private static String secondTerm(Map<Integer, SchoolDay> byYear, int year) {
        SchoolDay day = byYear.get(year);
        return day != null && day.getSecond_term() != null ? day.getSecond_term() : AppUtils.springTermStartDate;
    }

    private static Calendar termStart(int year, String monthDay) {
        // Expects "month-day": both parts are trimmed and parsed as integers, and the month is
        // shifted to Calendar's zero-based numbering.
        String[] parts = monthDay.split("-");
        Calendar c = Calendar.getInstance();
        // clear zeroes the time fields, so every term start is midnight, and today, with its clock
        // time, counts as inside its own day.
        c.clear();
        c.set(year, Integer.parseInt(parts[0].trim()) - 1, Integer.parseInt(parts[1].trim()));
        return c;
    }

    /** 一个学期从 start 到 end（不含）的各周；今天在其中时记下学年、学期、周 */
    private static List<String> weeks(Calendar start, Calendar end, Calendar today, int year, int semester, SimpleDateFormat format) {
        List<String> weeks = new ArrayList<>();
        Calendar weekStart = (Calendar) start.clone();
        // Only weekStart is tested against end, so a final week is listed even when fewer than
        // seven days remain, and its label still spans seven days.
        while (weekStart.before(end)) {
            Calendar weekEnd = (Calendar) weekStart.clone();
            weekEnd.add(Calendar.DAY_OF_MONTH, 6);
            Calendar next = (Calendar) weekStart.clone();
            next.add(Calendar.DAY_OF_MONTH, 7);
            // Half-open test: today belongs to the week that starts at or before it and whose next
            // start comes after it. If today lies in no week, the three AppUtils fields keep their
            // previous values.
            if (!today.before(weekStart) && today.before(next)) {
                AppUtils.loadedCount = year;
                AppUtils.totalCount = semester;
                AppUtils.selectedChildIndex = weeks.size() + 1;
            }
            weeks.add(String.format("(%s-%s)", format.format(weekStart.getTime()), format.format(weekEnd.getTime())));
            weekStart = next;
        }
        return weeks;
    }
}
