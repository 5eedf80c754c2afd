/*
 * Helpers shared by the app's tests. They log a parent in through the real ServerApi against the
 * stub server, open screens, tap home tiles and rows, pull lists, and wait. Every screen opened
 * here goes through start, which records its controller in opened; closeScreens must run after
 * each test to destroy them. Waiting builds on StartPageActivityTest.settle. idle waits until
 * AppState.runningLoaders is empty and then drains the main looper, so a helper returns only after
 * the loads it caused are shown.
 */
package com.evdalin.langyun_parent;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evdalin.langyun_parent.activity.MainActivity;
import com.evdalin.langyun_parent.datamanager.entity.PrjEntity;
import com.evdalin.langyun_parent.datamanager.sql.DBHelper;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.fragment.main.MainFragmentA;
import com.evdalin.langyun_parent.network.ServerApi;
import com.evdalin.langyun_parent.network.UserPrefs;
import com.example.lx.commlib.AppState;
import com.example.lx.commlib.ResourceIds;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.evdalin.langyun_parent.activity.StartPageActivityTest.settle;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A parent logged in as the app's login screen does it, and the steps a parent takes from screen to screen. */
public final class LoggedIn {

    /** The screens a test opened, closed after it so they take no pushes or broadcasts of the next test. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private LoggedIn() {
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup brings the screen to resumed before the controller is recorded.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Closes the screens the test opened (call it after each test). */
    public static void closeScreens() throws Exception {
        // Waiting first lets loaders started by these screens finish, and runs their posted work
        // while the screens still exist.
        idle();
        // Screens are closed in reverse, last opened first, as a back stack would close them.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                // A screen already finished or destroyed throws a RuntimeException here, which is
                // ignored so the rest still close.
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // 已经关闭的界面
            }
        }
        // Clearing the list means the next test starts with no leftover screens; the final idle
        // runs what onDestroy posted.
        opened.clear();
        idle();
    }

    /** Logs in against the server replacement and keeps the login data where LoginActivity keeps it. */
    public static void parent(String phone) throws Exception {
        // Makes sure the stub server runs and its URL properties are set before the login request.
        TestServer.get();
        idle(); // 上一个测试的加载线程读写当前用户，先等它们结束
        // 新的进程：本测试应用自己的数据库，而不是同一 JVM 里前一个测试的
        Field helper = DBHelper.class.getDeclaredField("helper");
        helper.setAccessible(true);
        // Closing the old helper before dropping it releases its connection to the earlier test's
        // database.
        if (helper.get(null) != null) {
            ((DBHelper) helper.get(null)).close();
        }
        helper.set(null, null);
        // A real request with the fixed password "123456". The first element of the response's
        // data array is kept as the login JSON.
        ServerFeedBack back = ServerApi.getInstance().login(phone, "123456", AppUtils.getDeviceId2(), "parent");
        UserPrefs.getInstance().setCurrentChildIndex(-1);
        UserPrefs.getInstance().setLoginData(back.getData().get(0).getAsJsonObject().toString());
        UserPrefs.getInstance().setFirstLogin(false);
        UserPrefs.getInstance().setLoginAccount(phone, "123456");
    }

    /** Opens the home screen and taps the tile with this name; returns what it starts. */
    public static Intent homeTile(String name) throws Exception {
        MainActivity main = start(MainActivity.class, null);
        // The home fragment is looked up by its tag "mainFragmentA".
        MainFragmentA home = (MainFragmentA) main.getFragmentManager().findFragmentByTag("mainFragmentA");
        // Waits until the grid exists and has at least one tile, then runs idle so the remaining
        // loads finish before the tap.
        settle(() -> {
            GridView grid = (GridView) home.getView().findViewById(R.id.gridView);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
        });
        idle();
        GridView tiles = (GridView) home.getView().findViewById(R.id.gridView);
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            if (name.equals(((PrjEntity) tiles.getAdapter().getItem(i)).getName())) {
                // Taps the first tile whose name matches exactly, passing position i as both
                // position and id.
                tiles.performItemClick(null, i, i);
                return next(main);
            }
        }
        // Fails with the tile name when no tile on the home grid matches it.
        throw new AssertionError("no tile " + name);
    }

    /** Opens the home screen, scrolls to the next page and taps the last recent-dynamics row by this person whose text holds the part. */
    public static Intent homeDynamic(String name, String part) throws Exception {
        MainActivity main = start(MainActivity.class, null);
        MainFragmentA home = (MainFragmentA) main.getFragmentManager().findFragmentByTag("mainFragmentA");
        ListView list = home.getListView().getRefreshableView();
        // Waits for more rows than headers + 2, so with 1 header the list needs at least 4 entries
        // before the pull.
        settle(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + 2);
        // Pulling up at the list's end loads the next page, and the rows are read after that load.
        pull(home.getListView(), true);
        // The list's adapter wraps the real rows together with the headers; unwrapping makes index
        // i row i.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View hit = null;
        // Each matching row overwrites hit, so the last match wins. The name must match exactly,
        // while part is searched in content followed by title.
        for (int i = 0; i < rows.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, which is then clicked
            // directly.
            View row = rows.getView(i, null, list);
            if (name.equals(text(row, R.id.tv_name)) && (text(row, R.id.tv_content) + text(row, R.id.tv_title)).contains(part)) {
                hit = row;
            }
        }
        hit.performClick();
        return next(main);
    }

    /** Starts the activity the intent names and waits until its loaders are done. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        // The cast is unchecked, so the caller's T must match the class the intent names.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = start(cls, intent);
        idle();
        return activity;
    }

    /** Waits for the loaders' worker threads and runs what they post to the main thread. */
    public static void idle() throws Exception {
        // Reads the loader set while holding its lock, and is done only once the set is empty.
        settle(() -> {
            synchronized (AppState.runningLoaders) {
                return AppState.runningLoaders.isEmpty();
            }
        });
        // Runs on the main thread whatever the finished loaders posted there.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The next activity the screen started (waits for it). */
    public static Intent next(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        // The one-element array carries the result out of the lambda. Each poll takes one started
        // activity off the queue.
        settle(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The child screen has finished with a result: the parent that started it receives it. */
    public static void returnTo(Activity parent, Intent started, Activity child) throws Exception {
        assertTrue(child.isFinishing());
        // Hands the child's result code and data to the parent. started must be the intent the
        // parent started, since the shadow matches it to find the request code.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** The text of a TextView below root. */
    public static String text(Object root, int id) {
        // root may be an Activity or a View; the id must name a TextView.
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The screen's title in its top bar. */
    public static String title(Activity activity) {
        return text(activity, ResourceIds.id.tv_topBar_title);
    }

    /** Taps the top bar's right-hand button. */
    public static void topRight(Activity activity) {
        activity.findViewById(ResourceIds.id.tv_topBar_right).performClick();
    }

    /** Taps row i of a list or grid (header rows counted as the list counts them). */
    public static void tap(AdapterView<?> list, int i) {
        // getChildAt counts only visible children, so with the first visible row at 3, row 5 is
        // child 2.
        list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
    }

    /** Pulls the list as a finger does: up at its end loads the next page, down at its top the first one. */
    public static void pull(PullToRefreshBase<? extends AbsListView> view, boolean up) throws Exception {
        AbsListView list = view.getRefreshableView();
        // Up scrolls to the last item and down to the first, and the idle applies the new layout
        // before the drag.
        list.setSelection(up ? ((ListAdapter) list.getAdapter()).getCount() - 1 : 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // Drags from the centre in two moves of 100 px each, 200 px in all, upward when dy is
        // negative.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f, dy = up ? -100 : 100;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + 2 * dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + 2 * dy, 0));
        // isRefreshing must be true once the finger lifts, meaning the drag went far enough to
        // start a load.
        assertTrue("the pull started no load", view.isRefreshing());
        idle();
    }
}
