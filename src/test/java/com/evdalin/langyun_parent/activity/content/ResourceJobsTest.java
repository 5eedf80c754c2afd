/*
 * Drives the resources tab of the home screen under Robolectric. Each test opens a resource list,
 * a picture group, the video player or the game download list, then checks what the screens show
 * and which intents they start. Navigation follows one pattern: tap a view, take the Intent the
 * tap started with next, and open that screen. The list helpers read rows straight from each
 * ListView's adapter and skip the header views that pull-to-refresh lists place ahead of the data.
 */
package com.evdalin.langyun_parent.activity.content;

import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.evdalin.langyun_parent.LoggedIn;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.TestServer;
import com.evdalin.langyun_parent.activity.MainActivity;
import com.evdalin.langyun_parent.activity.apkdownload.ApkDownLoadActivity;
import com.evdalin.langyun_parent.players.PlayActivity;
import com.example.lx.commlib.view.ninegrid.ImagePagerActivity;
import com.fenrorio.custommediaplayer.constants.ScreenStatus;
import com.fenrorio.custommediaplayer.view.player.SimpleVideoPlayer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.evdalin.langyun_parent.LoggedIn.idle;
import static com.evdalin.langyun_parent.LoggedIn.next;
import static com.evdalin.langyun_parent.LoggedIn.open;
import static com.evdalin.langyun_parent.LoggedIn.text;
import static com.evdalin.langyun_parent.LoggedIn.title;
import static com.evdalin.langyun_parent.activity.StartPageActivityTest.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 资源页：某类资源（分类标签、级别设置）、多图资源、视频资源；小游戏下载、安装、删除。 */
@RunWith(RobolectricTestRunner.class)
public class ResourceJobsTest {

    /**
     * Every test starts logged in as this parent account, so the lists and counts asserted below
     * are the ones the test server returns for it.
     */
    @Before
    public void setUp() throws Exception {
        LoggedIn.parent("13800000000");
    }

    @After
    public void tearDown() throws Exception {
        // Closes the screens the test opened, so activities from one test do not carry into the
        // next. categoryTabsAndTheSavedLevel alone opens three resource lists.
        LoggedIn.closeScreens();
    }

    /** Opens the home screen, switches to the resources tab and taps the view with this id. */
    private static Intent resourcesTab(int id) throws Exception {
        MainActivity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_resources).performClick();
        // Lets the tab switch finish before the view with the given id is looked up and clicked.
        idle();
        main.findViewById(id).performClick();
        // next returns the Intent the click started, not the screen, so each caller decides how to
        // open it, through open or through an ActivityController.
        return next(main);
    }

    private static ListView page(ResourcesListActivity screen, int i) {
        // pageFragments[i] is the fragment for tab i; its PullToRefreshListView wraps the real
        // ListView, which getRefreshableView returns.
        return ((PullToRefreshListView) screen.pageFragments[i].getView().findViewById(R.id.listView)).getRefreshableView();
    }

    /** The titles a resource list shows (two resources a row). */
    private static List<String> titles(ListView lv) {
        List<String> out = new ArrayList<>();
        // Starts after the header views because the adapter counts them first. Each position is
        // one row holding up to two resources, so three songs give two rows: 小星星 and ABC字母歌, then
        // 两只老虎 alone.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            out.add(text(row, R.id.tv_title0));
            // The right half is read only when it is visible, which is how an odd count leaves its
            // last row with one title.
            if (row.findViewById(R.id.layout_item1).getVisibility() == View.VISIBLE) {
                out.add(text(row, R.id.tv_title1));
            }
        }
        return out;
    }

    private static ResourcesListActivity songs() throws Exception {
        return open(resourcesTab(R.id.layout_song));
    }

    private static void selectTab(ResourcesListActivity screen, int i) throws Exception {
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(i);
        idle();
    }

    /** 儿歌：全部/经典儿歌/英文儿歌（上拉没有下一页）；经典儿歌设置级别后只列该级别的，再打开时仍按该级别；六级的成长绘本选级别2 */
    @Test
    public void categoryTabsAndTheSavedLevel() throws Exception {
        ResourcesListActivity screen = songs();
        assertEquals("熊孩子儿歌", title(screen));
        // Three category tabs (全部, 经典儿歌, 英文儿歌); tab 0 lists all three songs.
        assertEquals(3, ((ViewPager) screen.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(List.of("小星星", "ABC字母歌", "两只老虎"), titles(page(screen, 0)));
        // Pulling up on the full list asks for a next page; there is none, so the screen answers
        // with the 没有更多 toast.
        LoggedIn.pull((PullToRefreshListView) screen.pageFragments[0].getView().findViewById(R.id.listView), true);
        assertEquals("没有更多", ShadowToast.getTextOfLatestToast());

        selectTab(screen, 1);
        assertEquals(List.of("小星星", "两只老虎"), titles(page(screen, 1)));
        // The top-right button opens the level panel; checking cbx_0 and confirming narrows the
        // classic songs from two to one.
        LoggedIn.topRight(screen);
        idle();
        ((CheckBox) screen.findViewById(R.id.cbx_0)).setChecked(true);
        screen.findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals(List.of("小星星"), titles(page(screen, 1)));

        // A second songs screen reads the saved level back: the classic tab is already filtered
        // and cbx_0 is still checked.
        screen = songs();
        selectTab(screen, 1);
        assertEquals(List.of("小星星"), titles(page(screen, 1)));
        LoggedIn.topRight(screen);
        idle();
        assertTrue(((CheckBox) screen.findViewById(R.id.cbx_0)).isChecked());

        // The picture-book category uses the same panel; cbx_1 picks its second level, which
        // leaves only 三只小猪.
        screen = open(resourcesTab(R.id.layout_picbooks_story));
        selectTab(screen, 1);
        LoggedIn.topRight(screen);
        idle();
        ((CheckBox) screen.findViewById(R.id.cbx_1)).setChecked(true);
        screen.findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals(List.of("三只小猪"), titles(page(screen, 1)));
    }

    /** 系统重建资源页（如旋转屏幕）后，每页仍是原来那一类的资源 */
    @Test
    public void recreatedPagesKeepTheirCategory() throws Exception {
        // Built with an ActivityController instead of open so that the same activity can be
        // recreated below.
        ActivityController<ResourcesListActivity> controller = Robolectric.buildActivity(ResourcesListActivity.class, resourcesTab(R.id.layout_song)).setup();
        idle();
        selectTab(controller.get(), 2);
        // Tab 2 is showing when the activity is recreated, so the check on tab 0 shows that
        // restored fragments keep their own category and not the current tab's.
        controller.recreate();
        idle();
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>; that tag
        // finds the restored fragment for position 0.
        Fragment all = controller.get().getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        assertEquals(List.of("小星星", "ABC字母歌", "两只老虎"),
                titles(((PullToRefreshListView) all.getView().findViewById(R.id.listView)).getRefreshableView()));
        controller.pause().stop().destroy();
    }

    /** 多图资源：图片列表，点一张看大图 */
    @Test
    public void multiPictureResourceShowsItsPictures() throws Exception {
        ResourcesListActivity screen = open(resourcesTab(R.id.layout_picbooks_story));
        // Builds the first data row and clicks its left item, the first picture-book resource,
        // which starts the image group screen.
        page(screen, 0).getAdapter().getView(page(screen, 0).getHeaderViewsCount(), null, page(screen, 0))
                .findViewById(R.id.layout_item0).performClick();
        ResourceImgGroupActivity group = open(next(screen));
        ListView pics = group.findViewById(R.id.listView);
        assertEquals(3, pics.getAdapter().getCount());
        // Tapping picture 1 starts ImagePagerActivity with all three image addresses and 1 as the
        // start position, so the pager opens on the tapped picture.
        LoggedIn.tap(pics, 1);
        Intent pager = next(group);
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(3, pager.getStringArrayExtra("EXTRA_IMAGE_LIST").length);
        assertEquals(1, pager.getIntExtra("EXTRA_CURRENT_IMG_POSITION", -1));
    }

    /** 视频资源：打开播放页，全屏，返回先退出全屏 */
    @Test
    public void videoResourceOpensThePlayer() throws Exception {
        ResourcesListActivity screen = songs();
        ListView all = page(screen, 0);
        // The first song is a video resource; clicking it starts PlayActivity with that video's
        // name and vu.
        all.getAdapter().getView(all.getHeaderViewsCount(), null, all).findViewById(R.id.layout_item0).performClick();
        PlayActivity play = open(next(screen));
        SimpleVideoPlayer player = play.findViewById(R.id.video_view);
        assertEquals("小星星", player.getVideo().getVideoName());
        assertEquals("demo-vu-1", player.getVideo().getVu());

        // The first back press only leaves full screen and keeps the activity open; only the
        // second press finishes it.
        player.toggleScreenStatus();
        assertEquals(ScreenStatus.SCREEN_STATUS_FULL, player.getScreenStatus());
        play.onBackPressed();
        assertEquals(ScreenStatus.SCREEN_STATUS_NORMAL, player.getScreenStatus());
        assertFalse(play.isFinishing());
        play.onBackPressed();
        assertTrue(play.isFinishing());
    }

    /**
     * Returns the row whose tv_name equals name, or null. Rows are rebuilt from the adapter on
     * each call, so callers look the game up again after every change instead of keeping an old
     * row.
     */
    private static View game(ListView lv, String name) {
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (name.equals(text(row, R.id.tv_name))) {
                return row;
            }
        }
        return null;
    }

    /** 小游戏：列表（下载次数、大小），下载、暂停、继续到完成，安装打开文件，长按重新下载、删除；
     * 服务器记下从头开始的下载（续传不算，这里核对文件时取的一次算） */
    @Test
    public void gameDownloadsInstallsAndIsDeleted() throws Exception {
        ApkDownLoadActivity games = open(resourcesTab(R.id.iv_game));
        ListView lv = ((PullToRefreshListView) games.findViewById(R.id.listView)).getRefreshableView();
        View row = game(lv, "数字消消乐");
        // The list shows the server's download count and the file size in megabytes.
        assertEquals("128次下载", text(row, R.id.tv_down_count));
        assertEquals("0.06M", text(row, R.id.tv_size));

        row.findViewById(R.id.btn_down).performClick();
        // While downloading, the button reads 暂停. Pressing it pauses the download (button 继续,
        // status 已暂停); pressing again resumes it until the button reads 安装.
        settle(() -> "暂停".equals(text(game(lv, "数字消消乐"), R.id.btn_down)));
        game(lv, "数字消消乐").findViewById(R.id.btn_down).performClick();
        settle(() -> "继续".equals(text(game(lv, "数字消消乐"), R.id.btn_down)));
        assertEquals("已暂停", text(game(lv, "数字消消乐"), R.id.tv_status));
        game(lv, "数字消消乐").findViewById(R.id.btn_down).performClick();
        settle(() -> "安装".equals(text(game(lv, "数字消消乐"), R.id.btn_down)));
        game(lv, "数字消消乐").findViewById(R.id.btn_down).performClick();
        // Install starts an ACTION_VIEW intent on the downloaded file, whose bytes must equal the
        // file the server serves.
        Intent install = next(games);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File apk = new File(install.getData().getPath());
        // Fetching the apk here is itself a download from the start, which the server counts.
        try (InputStream served = new URL(TestServer.get().baseUrl() + "/files/apk/game1.apk").openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }

        // 复用的行长按，操作的是它现在显示的游戏
        View recycled = game(lv, "数字消消乐");
        // Binds the second game into the first game's view as a recycled convertView. The long
        // press and delete below must therefore act on 拼图乐园, and 数字消消乐 still shows 安装 afterwards.
        lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, recycled, lv);
        assertEquals("拼图乐园", text(recycled, R.id.tv_name));
        recycled.findViewById(R.id.layout_item).performLongClick();
        idle();
        games.findViewById(R.id.tv_delete).performClick();
        idle();
        assertEquals("安装", text(game(lv, "数字消消乐"), R.id.btn_down));

        // Restart downloads the file from the start again and ends at 安装; delete then removes the
        // file and sets the button back to 下载.
        game(lv, "数字消消乐").findViewById(R.id.layout_item).performLongClick();
        idle();
        games.findViewById(R.id.tv_restart).performClick();
        settle(() -> "安装".equals(text(game(lv, "数字消消乐"), R.id.btn_down)));
        game(lv, "数字消消乐").findViewById(R.id.layout_item).performLongClick();
        idle();
        games.findViewById(R.id.tv_delete).performClick();
        idle();
        assertEquals("下载", text(game(lv, "数字消消乐"), R.id.btn_down));
        assertFalse(apk.exists());

        ApkDownLoadActivity again = open(resourcesTab(R.id.iv_game));
        ListView lv2 = ((PullToRefreshListView) again.findViewById(R.id.listView)).getRefreshableView();
        // 128 plus three downloads from the start (the first one, the fetch for the byte check,
        // and the restart) gives 131; the resumed part after the pause is not counted.
        assertEquals("131次下载", text(game(lv2, "数字消消乐"), R.id.tv_down_count));
    }
}
