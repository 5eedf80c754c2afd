/*
 * Robolectric tests drive MainActivity and its fragments against the records held by TestServer's
 * store. They check the home tab's tiles and its paged dynamics list, the resources tab, the me
 * tab, and switching to another child. setUp logs in before every test. The home() helper opens
 * MainActivity, keeps it in the shared field main, and waits until the home data has arrived, so
 * each test calls home() before it touches main. Paging is driven by pullUp, which sends synthetic
 * touch events, followed by a settle until the list stops refreshing. Tests that change server
 * records put them back in a finally block, because those records outlive a single test.
 */
package com.evdalin.langyun_parent.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.Album.ClassAlbumListActivity;
import com.evdalin.langyun_parent.activity.MainActivity;
import com.evdalin.langyun_parent.activity.account.ChildSwitchActivity;
import com.evdalin.langyun_parent.activity.apkdownload.ApkDownLoadActivity;
import com.evdalin.langyun_parent.activity.content.ChildArticleListActivity;
import com.evdalin.langyun_parent.activity.content.ResourcesListActivity;
import com.evdalin.langyun_parent.fragment.main.MainFragmentA;
import com.evdalin.langyun_parent.fragment.main.MainFragmentC;
import com.evdalin.langyun_parent.fragment.main.MainFragmentD;
import com.evdalin.langyun_parent.network.UserPrefs;
import com.evdalin.langyun_parent.players.PlayActivity;
import com.evdalin.langyun_parent.service.BindService;
import com.evdalin.langyun_parent.view.ObservableScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.evdalin.langyun_parent.jobs.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity: the home, resources and me tabs, the child switch. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Null until home() runs; after that, every assertion on tabs, tiles and views reads from this
     * activity instance.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Each test starts logged in as the same parent. A test that needs different server data
        // changes the record first and then calls loggedIn again, as the child-switch test does.
        loggedIn("13800000000", "123456");
    }

    /**
     * The fragment is found by tag, not by id. The wait only ends once three things hold: a garden
     * name has been set, at least one dynamic row exists, and no refresh is still running.
     * Asserting earlier would see a half-loaded screen.
     */
    private MainFragmentA home() throws Exception {
        main = open(MainActivity.class);
        MainFragmentA home = (MainFragmentA) main.getFragmentManager().findFragmentByTag("mainFragmentA");
        settle(() -> !"".equals(main.getGardenName()) && dynamics(home) > 0 && !home.getListView().isRefreshing());
        return home;
    }

    /**
     * The adapter count includes the list's header views, so they are subtracted. For example, 11
     * adapter items with 1 header gives 10 dynamics.
     */
    private static int dynamics(MainFragmentA home) {
        ListView lv = home.getListView().getRefreshableView();
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount();
    }

    /** Drags the list up at its end, as a finger does. */
    private static void pullUp(PullToRefreshListView list) {
        // Selecting the last row first puts the list at its end, so the drag below counts as a
        // pull from the bottom rather than a scroll.
        ListView lv = list.getRefreshableView();
        lv.setSelection(lv.getAdapter().getCount() - 1);
        // Idling 100 ms of main-looper time lets the selection lay out before the touch stream
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The finger moves from y 300 to y -100, a 400 px upward drag. Two MOVE events are sent,
        // at 100 and then -100.
        float y0 = 300, y1 = -100;
        // All four events share the same down time t. Their event times step by 10 ms, so they
        // form one continuous gesture.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (y0 + y1) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    @Test
    public void homeShowsGardenTilesDynamicsAndPagesThem() throws Exception {
        MainFragmentA home = home();
        assertEquals("阳光幼儿园", main.getGardenName());
        // 平台 "1"：8 个功能入口
        GridView tiles = (GridView) main.findViewById(R.id.gridView);
        assertEquals(8, tiles.getAdapter().getCount());
        // Passing null as the view is enough for the grid's item listener. The first tile must
        // start ClassAlbumListActivity.
        tiles.performItemClick(null, 0, 0);
        next(main, ClassAlbumListActivity.class);
        // The first page holds exactly 10 dynamics. The refresh assertion further down expects to
        // return to this count.
        assertEquals(10, dynamics(home));

        // 上拉加载下一页，直到没有更多
        int all = 0;
        // At most five pulls are made, stopping as soon as the latest toast reads "没有更多". The
        // variable all takes the count before each pull. Trace: i=0 all=10, the pull loads 14 (as
        // the failed-page test expects). i=1 all=14, the pull finds nothing more and the toast
        // ends the loop, so all equals the final count.
        for (int i = 0; i < 5 && !"没有更多".equals(ShadowToast.getTextOfLatestToast()); i++) {
            all = dynamics(home);
            pullUp(home.getListView());
            settle(() -> !home.getListView().isRefreshing());
        }
        assertEquals("没有更多", ShadowToast.getTextOfLatestToast());
        assertTrue(all > 10);
        assertEquals(all, dynamics(home));
        // A programmatic pull-down refresh must drop the extra pages and leave exactly the first
        // 10 dynamics.
        home.getListView().setRefreshing();
        settle(() -> dynamics(home) == 10 && !home.getListView().isRefreshing());

        // 每条动态打开它的页面
        ListView lv = home.getListView().getRefreshableView();
        int opened = 0;
        // Rows are built fresh with a null convertView, starting after the headers. Only rows
        // whose item_case has a click listener are clicked. Each click must start some activity,
        // and at least one row must be clickable.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv).findViewById(R.id.item_case);
            if (row.hasOnClickListeners()) {
                row.performClick();
                // Reading the next started activity consumes it, so each click is checked on its
                // own intent.
                assertNotNull(shadowOf(main).getNextStartedActivity());
                opened++;
            }
        }
        assertTrue(opened > 0);

        // 学年、学期、本周从 getSchoolDay 算出；在线状态服务已启动
        assertTrue(AppUtils.courseMap.containsKey(AppUtils.loadedCount));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Either the current calendar year or the previous one is accepted, so the assertion holds
        // on both sides of the school-year boundary.
        assertTrue(AppUtils.loadedCount == year || AppUtils.loadedCount == year - 1);
        assertTrue(AppUtils.selectedChildIndex >= 1);
        // The online-status service is started through the application context, so the
        // application's shadow is queried rather than the activity's.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BindService.class.getName(), service.getComponent().getClassName());
    }

    /** 上拉加载下一页失败后再上拉：取的还是那一页，不跳过它 */
    @Test
    public void aFailedPageIsLoadedOnTheNextPull() throws Exception {
        MainFragmentA home = home();
        assertEquals(10, dynamics(home));
        String token = AppUtils.getCurrentUser().getToken();
        // Replacing the token makes the next page request fail, without touching the list.
        AppUtils.getCurrentUser().setToken("expired");
        pullUp(home.getListView());
        settle(() -> !home.getListView().isRefreshing());
        // The failed pull must add nothing, so the count stays at the first page's 10.
        assertEquals(10, dynamics(home));

        // With the real token back, the next pull must request the same page that failed. It gives
        // 10 + 4 = 14; had the page been skipped, the count would differ.
        AppUtils.getCurrentUser().setToken(token);
        pullUp(home.getListView());
        settle(() -> !home.getListView().isRefreshing());
        assertEquals(14, dynamics(home));
    }

    @Test
    public void resourcesTabListsAndOpensItsPages() throws Exception {
        home();
        // Tapping the resources tab must unhide MainFragmentC, which is looked up by its tag.
        click(main, R.id.tab_resources);
        MainFragmentC res = (MainFragmentC) main.getFragmentManager().findFragmentByTag("mainFragmentC");
        assertFalse(res.isHidden());
        View root = res.rootView;
        // Both the latest-update and hot-introduce sections become visible only after their data
        // arrives. The latest-update list is then checked for at least one row.
        settle(() -> root.findViewById(R.id.layout_latest_update).getVisibility() == View.VISIBLE
                && root.findViewById(R.id.layout_hot_introduce).getVisibility() == View.VISIBLE);
        assertTrue(((ListView) root.findViewById(R.id.listView_latest_update)).getAdapter().getCount() > 0);

        // All 13 category tiles must open ResourcesListActivity and pass a RESOURCES_TYPE extra.
        // The exact value is not checked.
        int[] tiles = {R.id.layout_song, R.id.layout_picbooks_story, R.id.layout_knowledge, R.id.layout_story,
                R.id.layout_geography, R.id.layout_animal, R.id.layout_science, R.id.layout_plant, R.id.layout_culture,
                R.id.layout_art, R.id.layout_sports, R.id.layout_society, R.id.layout_life};
        for (int id : tiles) {
            root.findViewById(id).performClick();
            Intent list = next(main, ResourcesListActivity.class);
            assertNotNull(list.getStringExtra("RESOURCES_TYPE"));
        }
        root.findViewById(R.id.iv_child_article).performClick();
        next(main, ChildArticleListActivity.class);
        root.findViewById(R.id.iv_game).performClick();
        next(main, ApkDownLoadActivity.class);

        // 热门视频打开播放页
        android.view.ViewGroup recycler = (android.view.ViewGroup) root.findViewById(R.id.recyclerview_hot_introduce);
        // The hot videos sit two levels down: in the first child of the recycler, then in that
        // child's first child. Its rows are filled asynchronously, hence the settle before
        // clicking.
        android.view.ViewGroup hot = (android.view.ViewGroup) ((android.view.ViewGroup) recycler.getChildAt(0)).getChildAt(0);
        settle(() -> hot.getChildCount() > 0);
        hot.getChildAt(0).performClick();
        Intent play = next(main, PlayActivity.class);
        Bundle data = play.getBundleExtra("data");
        // The play page receives its video data as a Bundle under "data". The uuid must match the
        // first hot item in the server's records.
        assertEquals("demo-uu", data.getString("uuid"));

        // 滚动后标题栏变色，回到顶部透明
        ObservableScrollView scroll = (ObservableScrollView) root.findViewById(R.id.scrollView);
        View bar = root.findViewById(com.example.lx.commlib.ResourceIds.id.layout_topCtrlBar);
        // After scrolling 300 px the title bar must take the opaque green colour. Back at the top,
        // its alpha byte must be 0.
        scroll.scrollTo(0, 300);
        assertEquals(main.getResources().getColor(R.color.colGreen0_64d9ba), color(bar));
        scroll.scrollTo(0, 0);
        // Shifting right by 24 keeps only the alpha byte. For example, 0x0064d9ba >>> 24 gives 0,
        // meaning fully transparent.
        assertEquals(0, color(bar) >>> 24);
    }

    private static int color(View v) {
        // This cast assumes the bar's background is a plain ColorDrawable, which is the case in
        // both scroll states checked above.
        return ((android.graphics.drawable.ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void meTabShowsMeAndOpensItsMenu() throws Exception {
        // The upgrade flag is set before home() builds the screens, so both the tab badge and the
        // upgrade badge on the me page are drawn.
        AppUtils.versionInfo.setNeedUpgrade(true);
        home();
        click(main, R.id.tab_me);
        MainFragmentD me = (MainFragmentD) main.getFragmentManager().findFragmentByTag("mainFragmentD");
        assertFalse(me.isHidden());
        // Showing the me tab also recolours the window's status bar.
        assertEquals(main.getResources().getColor(R.color.colRed2_ffa67f), main.getWindow().getStatusBarColor());
        // 有新版本：我的页和标签上有角标
        assertEquals(View.VISIBLE, main.findViewById(R.id.unread_me).getVisibility());
        assertEquals(View.VISIBLE, me.getView().findViewById(R.id.unread_upgrade).getVisibility());
        assertEquals("张爸爸", ((android.widget.TextView) me.getView().findViewById(R.id.tv_name)).getText().toString());
        // items and screens are parallel arrays: the row at index i must start the screen named at
        // index i. The match uses the class name's suffix after a dot, and the assertion message
        // names the screen that failed.
        int[] items = {R.id.layout_personal_info, R.id.layout_help, R.id.layout_about, R.id.layout_child_info, R.id.layout_setting};
        String[] screens = {"PersionInfoActivity", "HelpActivity", "AboutUsActivity", "ChildInfoActivity", "SettingActivity"};
        for (int i = 0; i < items.length; i++) {
            click(main, items[i]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertTrue(screens[i], next.getComponent().getClassName().endsWith("." + screens[i]));
        }
        click(main, R.id.tab_home);
        assertFalse(((MainFragmentA) main.getFragmentManager().findFragmentByTag("mainFragmentA")).isHidden());
    }

    @Test
    public void switchingChildReloadsTheHomeForThatChild() throws Exception {
        // Child 503 is given platform "3" in the server record before logging in again, so the
        // login response carries it. The finally block puts "1" back for later tests.
        LoginJobsTest.child("503").addProperty("platform", "3");
        // setUp already logged in with the old record, so a second login is needed to fetch the
        // changed one.
        loggedIn("13800000000", "123456");
        try {
            switchToSecondChild();
        } finally {
            LoginJobsTest.child("503").addProperty("platform", "1");
        }
    }

    private void switchToSecondChild() throws Exception {
        home();
        ChildSwitchActivity sw = open(ChildSwitchActivity.class);
        ListView list = (ListView) sw.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second child. Choosing it must save index 1 and restart MainActivity.
        // The asserts confirm that index 1 in the current user's list is child 503.
        list.performItemClick(null, 1, 1);
        Intent again = next(sw, MainActivity.class);
        assertEquals(1, UserPrefs.getInstance().getCurrentChildIndex());
        assertEquals("503", AppUtils.getCurrentUser().getChildList().get(1).getBabyId());
        // The MainActivity is opened with the exact intent the switch screen started, as Android
        // would deliver it.
        MainActivity other = open(MainActivity.class, again);
        MainFragmentA home = (MainFragmentA) other.getFragmentManager().findFragmentByTag("mainFragmentA");
        settle(() -> dynamics(home) > 0 && !home.getListView().isRefreshing());
        ListView lv = home.getListView().getRefreshableView();
        boolean classTwo = false;
        // The |= keeps classTwo true once any row's title matches, so the title may sit at any
        // position in the list.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            classTwo |= "中班秋游".equals(((android.widget.TextView) row.findViewById(R.id.tv_title)).getText().toString());
        }
        assertTrue(classTwo);
        // 平台 "3"：6 个功能入口
        assertEquals(6, ((GridView) other.findViewById(R.id.gridView)).getAdapter().getCount());
    }
}
