/*
 * Walks the class-album flow against the stub server. Each test logs a parent in, opens the album
 * list from its home tile, and follows the intents each screen starts: list, then thumbnails, then
 * the full-screen pager. Counts and texts must match the server's fixture data, and tearDown
 * closes the screens so the next test starts clean.
 */
package com.evdalin.langyun_parent.activity.Album;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.evdalin.langyun_parent.LoggedIn;
import com.evdalin.langyun_parent.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.evdalin.langyun_parent.LoggedIn.next;
import static com.evdalin.langyun_parent.LoggedIn.open;
import static com.evdalin.langyun_parent.LoggedIn.tap;
import static org.junit.Assert.assertEquals;

/** 班级相册：相册列表（分页）、一个相册的缩略图、全屏看图。 */
@RunWith(RobolectricTestRunner.class)
public class ClassAlbumJobsTest {

    /**
     * Logs in before every test because the album screens need a current user.
     */
    @Before
    public void setUp() throws Exception {
        LoggedIn.parent("13800000000");
    }

    @After
    public void tearDown() throws Exception {
        LoggedIn.closeScreens();
    }

    /**
     * Reaches the list through the home screen's tile, the same path a user takes.
     */
    private static ClassAlbumListActivity albumList() throws Exception {
        return open(LoggedIn.homeTile("班级相册"));
    }

    /** 首页“班级相册”：两列的相册网格，上拉没有下一页 */
    @Test
    public void homeTileListsTheClassAlbums() throws Exception {
        ClassAlbumListActivity list = albumList();
        PullToRefreshGridView grid = list.findViewById(R.id.gridView);
        // The fixture has exactly two albums, so the same count after the pull shows that paging
        // added nothing.
        assertEquals(2, grid.getRefreshableView().getAdapter().getCount());
        assertEquals("春游", LoggedIn.text(grid.getRefreshableView().getChildAt(0), R.id.tv_title));
        assertEquals("3张", LoggedIn.text(grid.getRefreshableView().getChildAt(0), R.id.tv_count));

        // Pulling up (true) asks for the next page; with none left, the screen toasts instead of
        // appending rows.
        LoggedIn.pull(grid, true);
        assertEquals("没有更多", ShadowToast.getTextOfLatestToast());
        assertEquals(2, grid.getRefreshableView().getAdapter().getCount());
    }

    /** 点相册：三列缩略图 */
    @Test
    public void albumShowsItsThumbnails() throws Exception {
        ClassAlbumListActivity list = albumList();
        // Taps the second album (index 1), whose thumbnail screen must carry that album's title.
        tap(((PullToRefreshGridView) list.findViewById(R.id.gridView)).getRefreshableView(), 1);
        ClassAlbumAhumbnailActivity thumbs = open(next(list));
        GridView grid = ((PullToRefreshGridView) thumbs.findViewById(R.id.gridView)).getRefreshableView();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("手工课", LoggedIn.title(thumbs));
    }

    /** 点缩略图：全屏看图，“n/N”和每张的说明 */
    @Test
    public void photoOpensFullScreenWithCaption() throws Exception {
        ClassAlbumListActivity list = albumList();
        tap(((PullToRefreshGridView) list.findViewById(R.id.gridView)).getRefreshableView(), 0);
        ClassAlbumAhumbnailActivity thumbs = open(next(list));
        ((PullToRefreshGridView) thumbs.findViewById(R.id.gridView)).getRefreshableView().getChildAt(0)
                .findViewById(R.id.layout_content).performClick();
        // The click on the first thumbnail's content layout starts the detail screen; next()
        // returns that intent so it can be opened.
        Intent detail = next(thumbs);
        ClassAlbumDetailActivity photos = open(detail);
        TextView indicator = photos.findViewById(R.id.indicator);
        TextView caption = photos.findViewById(R.id.tv_describe);
        assertEquals("1/3", indicator.getText().toString());
        assertEquals("出发啦", caption.getText().toString());

        ((ViewPager) photos.findViewById(R.id.pager)).setCurrentItem(2);
        // The indicator is 1-based: pager index 2 of three photos shows "3/3", and the caption
        // follows the page.
        assertEquals("3/3", indicator.getText().toString());
        assertEquals("合影", caption.getText().toString());
    }
}
