/*
 * Tests the drag grid and its child grid inside a bare activity, using synthetic touches and
 * clicks. The first test long-presses an icon to enter edit mode, drags it to a new cell, deletes
 * it, and checks the order of the edit list and the icon list after each animation. The second
 * test gives the child grid five items and checks that they fill rows of four with dividers, and
 * which item a tap on the second row reports.
 */
package com.evdalin.langyun_parent.view.draggridview;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.DargChildInfo;
import com.evdalin.langyun_parent.datamanager.entity.DragIconInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drag grid hosted as a layout would host it, driven through its edit mode. */
@RunWith(RobolectricTestRunner.class)
public class CustomGroupTest {
    /**
     * Set by the test before touch() or names() is used.
     */
    private CustomGroup group;
    /**
     * Every event of one gesture must carry the same down time, or the group would read the moves
     * as a new gesture.
     */
    private long downTime;

    /**
     * Touches at the cell's center, shifted down by dy, and sends the event through the group so
     * its intercept logic sees it.
     */
    private void touch(int action, View cell, float dy) {
        MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f + dy, 0);
        group.dispatchTouchEvent(ev);
        // Events from obtain() are pooled and given back once dispatched.
        ev.recycle();
        shadowOf(getMainLooper()).idle();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (DragIconInfo info : group.getBehindView().getEditList()) {
            names.add(info.getName());
        }
        return names;
    }

    @Test
    public void longPressDragsAnIconAndItsDeleteButtonRemovesIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty attribute set is enough to build the view outside an inflated layout.
        group = new CustomGroup(host, Robolectric.buildAttributeSet().build());
        host.setContentView(group);
        ArrayList<DragIconInfo> icons = new ArrayList<>();
        for (String name : new String[]{"食谱", "课表", "考勤", "相册", "更多"}) {
            icons.add(new DragIconInfo(name, R.drawable.shape_dot_red));
        }
        group.setEditList(icons);
        // Idling lays out the cells so the grid's child positions are valid for touch().
        shadowOf(getMainLooper()).idle();
        CustomBehindView grid = group.getBehindView();

        // 按住“课表”：进入编辑模式，格子由跟手的图代替
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, grid.getChildAt(1), 0);
        // Holding for 150 ms with no move is long enough to be taken as a long press.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(group.isEditModel());
        assertEquals(View.INVISIBLE, grid.getChildAt(1).getVisibility());

        // 拖到第四格放下（手指先在格内往下移一点）
        touch(MotionEvent.ACTION_MOVE, grid.getChildAt(1), grid.getChildAt(1).getHeight() / 4f);
        // Dropping on index 3 moves "课表" from index 1 to 3 and shifts "考勤" and "相册" left by one.
        touch(MotionEvent.ACTION_MOVE, grid.getChildAt(3), 0);
        touch(MotionEvent.ACTION_UP, grid.getChildAt(3), 0);
        // 400 ms lets the drop animation finish before the list is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(Arrays.asList("食谱", "考勤", "相册", "课表", "更多"), names());
        // The dragged cell stays hidden while it is dragged and is shown again once dropped.
        assertEquals(View.VISIBLE, grid.getChildAt(3).getVisibility());

        // 删除它：飞到最后一格后移除，退出编辑模式
        grid.getChildAt(3).findViewById(R.id.delet_iv).performClick();
        // 1200 ms covers the fly-to-the-last-cell animation and the removal after it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(Arrays.asList("食谱", "考勤", "相册", "更多"), names());
        // The deleted icon is expected first in getIconList, separate from the edit list.
        assertEquals("课表", group.getIconList().get(0).getName());
        assertFalse(group.isEditModel());
    }

    @Test
    public void childGridLaysOutRowsOfFourAndReportsTheTappedChild() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout parent = new LinearLayout(host);
        CustomGridView children = new CustomGridView(host, Robolectric.buildAttributeSet().build());
        parent.addView(children);
        host.setContentView(parent);
        final DargChildInfo[] tapped = new DargChildInfo[1];
        children.setChildClickListener(info -> tapped[0] = info);
        // Five items in rows of four make two rows, the second holding only "加餐".
        children.setChildren(new ArrayList<>(Arrays.asList(new DargChildInfo("早餐"), new DargChildInfo("午餐"),
                new DargChildInfo("午点"), new DargChildInfo("晚餐"), new DargChildInfo("加餐"))));
        assertEquals(4, children.getChildCount()); // 两行，各带一条分隔线

        // Children run row, divider, row, divider, so index 2 is the second row.
        ViewGroup secondRow = (ViewGroup) children.getChildAt(2);
        ((ViewGroup) secondRow.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("加餐", tapped[0].getName());
        ((ViewGroup) secondRow.getChildAt(2)).getChildAt(0).performClick();
        assertEquals("加餐", tapped[0].getName());
    }
}
