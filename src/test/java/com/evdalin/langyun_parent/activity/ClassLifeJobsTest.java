/*
 * Tests the address book, growth file, weekly recipes and weekly plan screens, each reached either
 * through a home-screen tile or a home dynamic item, against the stub server's fixed data. Rows
 * are built by calling the adapter's getView directly instead of reading laid-out children, so
 * assertions do not depend on what fits on screen. List indexes skip the header views of the
 * pull-to-refresh lists. Both week screens share a helper that opens the week picker, moves the
 * wheel back one item and confirms.
 */
package com.evdalin.langyun_parent.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evdalin.langyun_parent.LoggedIn;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.addressbook.NewAddressActivity;
import com.evdalin.langyun_parent.activity.growfile.GrowFileActivity;
import com.evdalin.langyun_parent.activity.growfile.GrowFileDetailsActivity;
import com.evdalin.langyun_parent.datamanager.entity.ListGrowupBean;
import com.evdalin.langyun_parent.view.FilterItemView;
import com.example.lx.commlib.view.ninegrid.ImagePagerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import antistatic.spinnerwheel.AbstractWheel;

import static com.evdalin.langyun_parent.LoggedIn.homeDynamic;
import static com.evdalin.langyun_parent.LoggedIn.homeTile;
import static com.evdalin.langyun_parent.LoggedIn.idle;
import static com.evdalin.langyun_parent.LoggedIn.next;
import static com.evdalin.langyun_parent.LoggedIn.open;
import static com.evdalin.langyun_parent.LoggedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 通讯录、成长档案、每周食谱、周计划：从首页入口或首页动态打开。 */
@RunWith(RobolectricTestRunner.class)
public class ClassLifeJobsTest {

    @Before
    public void setUp() throws Exception {
        LoggedIn.parent("13800000000");
    }

    @After
    public void tearDown() throws Exception {
        LoggedIn.closeScreens();
    }

    /**
     * Builds row i fresh with no recycled view, so it also works for rows off screen; the result
     * reflects the adapter's state at the time of the call.
     */
    private static View row(ListView list, int i) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(i, null, list);
    }

    /**
     * Returns the drawable resource id the flower ImageView was created from, read via
     * Robolectric's shadow; filled and empty flowers are told apart this way.
     */
    private static int flower(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** 通讯录：园长和班级老师分组，家长页，点电话图标拨号 */
    @Test
    public void addressBookGroupsTeachersAndParentsAndDials() throws Exception {
        NewAddressActivity book = open(homeTile("通讯录"));
        ListView list = book.findViewById(R.id.lv_address);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("园长", text(row(list, 0), R.id.tv_title));
        assertEquals("王园长", text(row(list, 0), R.id.title));
        assertEquals("小班1班", text(row(list, 1), R.id.tv_title));
        assertEquals("赵老师", text(row(list, 2), R.id.title));

        // This tab switches the same list to parents; row 0 is rebuilt after the click so it shows
        // the new data.
        book.findViewById(R.id.textView223).performClick();
        View parent = row(list, 0);
        assertEquals("小班1班", text(parent, R.id.tv_title));
        // The phone icon must start a dial intent, not a direct call, and its number must be the
        // row's own phone text.
        parent.findViewById(R.id.imageView).performClick();
        Intent dial = next(book);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + text(parent, R.id.textView3), dial.getDataString());
    }

    /** 通讯录取不到时提示（在界面线程上） */
    @Test
    public void addressBookFailureIsToasted() throws Exception {
        // An invalid token makes the load fail; the toast is read straight after open(), so it
        // must already have been shown by then.
        com.evdalin.langyun_parent.AppUtils.getCurrentUser().setToken("expired");
        open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewAddressActivity.class));
        assertEquals("发生未知错误，请稍后重试", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** 成长档案：时间线，标题、图片和小红花 */
    @Test
    public void growthFileShowsTheTimeline() throws Exception {
        GrowFileActivity growth = open(homeTile("成长档案"));
        ListView list = ((PullToRefreshListView) growth.findViewById(R.id.listView)).getRefreshableView();
        // The first record row comes after the header views, hence the offset.
        View first = row(list, list.getHeaderViewsCount());
        assertEquals("第一次自己穿鞋", text(first, R.id.textView13));
        // iv_04 is filled (honghua02) and iv_05 is empty (honghua01); the check below shows
        // honghua01 is what a zero honor gives.
        assertEquals(R.drawable.honghua02, flower(first, R.id.iv_04));
        assertEquals(R.drawable.honghua01, flower(first, R.id.iv_05));
        // One nine-grid child per image of the record, two here.
        assertEquals(2, ((android.view.ViewGroup) first.findViewById(R.id.nineGridImageView)).getChildCount());

        // 复用这一行显示一条没有评花的记录：五朵花都是空的
        ((ListGrowupBean) list.getAdapter().getItem(list.getHeaderViewsCount() + 1)).setHonor("0");
        // Passing first as convertView recycles a row that had filled flowers; iv_01 coming back
        // empty shows the adapter resets every flower, not only the filled ones.
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, first, list);
        assertEquals(R.drawable.honghua01, flower(first, R.id.iv_01));
    }

    /** 点一条成长记录：评语、小红花，点图片看大图 */
    @Test
    public void growthRecordOpensItsDetail() throws Exception {
        GrowFileActivity growth = open(homeTile("成长档案"));
        ListView list = ((PullToRefreshListView) growth.findViewById(R.id.listView)).getRefreshableView();
        // Clicks the second record's layout, which starts the detail screen for that record.
        row(list, list.getHeaderViewsCount() + 1).findViewById(R.id.relative).performClick();
        GrowFileDetailsActivity detail = open(next(growth));
        assertEquals("非常棒", text(detail, R.id.textView17));
        assertEquals(R.drawable.honghua02, flower(detail.getWindow().getDecorView(), R.id.iv_05));

        ((android.view.ViewGroup) detail.findViewById(R.id.nineGridImageView)).getChildAt(0).performClick();
        // Tapping an image must start the library's full-screen image pager.
        assertEquals(ImagePagerActivity.class.getName(), next(detail).getComponent().getClassName());
    }

    /** 首页动态里的成长记录：打开它的详情 */
    @Test
    public void growthDynamicOpensTheRecord() throws Exception {
        // Picks the home dynamic by author and a piece of its text; the detail it opens must show
        // the same comment as when opened from the list.
        GrowFileDetailsActivity detail = open(homeDynamic("李老师", "学会自己吃饭"));
        assertEquals("非常棒", text(detail, R.id.textView17));
    }

    /**
     * The title ends in "周(本周)" only for the current week, which the recipe and plan tests rely
     * on.
     */
    private static String week(Activity screen) {
        return ((FilterItemView) screen.findViewById(R.id.filterItemViewTime)).getTitleText();
    }

    /** 换一周：周选择里往前选一周 */
    private static void pickPreviousWeek(Activity screen) throws Exception {
        // The picker opens from the filter's root layout; idle() runs the pending main-thread work
        // so the popup exists before the wheel is looked up.
        screen.findViewById(R.id.filterItemViewTime).findViewById(R.id.layout_root).performClick();
        idle();
        AbstractWheel weeks = screen.findViewById(R.id.spinnerwheel_week);
        // One item back from the selected week; tv_ok applies it, and the second idle() lets the
        // new week's result be handled.
        weeks.setCurrentItem(weeks.getCurrentItem() - 1);
        screen.findViewById(R.id.tv_ok).performClick();
        idle();
    }

    /** 每周食谱：默认本周，周一到周五，换到上一周 */
    @Test
    public void recipesShowThisWeekByDayAndAnotherWeek() throws Exception {
        Activity recipes = open(homeTile("每周食谱"));
        assertTrue(week(recipes).endsWith("周(本周)"));
        recipes.findViewById(R.id.but_tuesday).performClick();
        ListView list = ((PullToRefreshListView) recipes.findViewById(R.id.listView)).getRefreshableView();
        // Six meal rows for Tuesday, counted without the headers.
        assertEquals(6, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals("早餐", text(row(list, list.getHeaderViewsCount()), R.id.tv_foodsType));
        assertEquals("豆浆 包子", text(row(list, list.getHeaderViewsCount()), R.id.tv_foods));

        // The same list object is reused after the week change, so rows read from list reflect the
        // new week.
        pickPreviousWeek(recipes);
        assertFalse(week(recipes).contains("本周"));
        recipes.findViewById(R.id.but_wednesday).performClick();
        assertEquals("豆浆 鸡蛋", text(row(list, list.getHeaderViewsCount()), R.id.tv_foods));
    }

    /** 首页动态里上一周的食谱：打开的是那一周 */
    @Test
    public void recipesDynamicOpensThatWeek() throws Exception {
        // The dynamic's intent carries its week in the "time" extra; the screen must title itself
        // with exactly that week, not the current one.
        Intent intent = homeDynamic("王园长", "学年");
        Activity recipes = open(intent);
        assertEquals(intent.getStringExtra("time"), week(recipes));
        recipes.findViewById(R.id.but_monday).performClick();
        ListView list = ((PullToRefreshListView) recipes.findViewById(R.id.listView)).getRefreshableView();
        assertEquals("牛奶 馒头", text(row(list, list.getHeaderViewsCount()), R.id.tv_foods));
    }

    /** 周计划：本周，按天看上午/下午的课；上一周周三只有下午的课 */
    @Test
    public void classPlanShowsTheDaysCourses() throws Exception {
        Activity plan = open(homeTile("周计划"));
        assertTrue(week(plan).endsWith("周(本周)"));
        plan.findViewById(R.id.but_thursday).performClick();
        ListView list = ((PullToRefreshListView) plan.findViewById(R.id.listView)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        assertEquals("上午", text(row(list, first), R.id.tv_tag));
        assertEquals("认识交通标志", text(row(list, first), R.id.tv_courses));
        assertEquals("下午", text(row(list, first + 1), R.id.tv_tag));
        assertEquals("户外", text(row(list, first + 1), R.id.tv_coursesType));

        pickPreviousWeek(plan);
        plan.findViewById(R.id.but_wednesday).performClick();
        // Headers plus a single row: that Wednesday has only an afternoon course.
        assertEquals(first + 1, list.getAdapter().getCount());
        assertEquals("下午", text(row(list, first), R.id.tv_tag));
        assertEquals("秋游", text(row(list, first), R.id.tv_courses));
    }

    /** 首页动态里上一周的周计划：打开的是那一周 */
    @Test
    public void classPlanDynamicOpensThatWeek() throws Exception {
        // Same check as for the recipe dynamic: the plan opens on the dynamic's week, whose
        // Wednesday has the trip course.
        Intent intent = homeDynamic("李老师", "学年");
        Activity plan = open(intent);
        assertEquals(intent.getStringExtra("time"), week(plan));
        plan.findViewById(R.id.but_wednesday).performClick();
        ListView list = ((PullToRefreshListView) plan.findViewById(R.id.listView)).getRefreshableView();
        assertEquals("秋游", text(row(list, list.getHeaderViewsCount()), R.id.tv_courses));
    }
}
