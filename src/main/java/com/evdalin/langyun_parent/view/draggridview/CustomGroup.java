/*
 * Stacks a CustomBehindView grid under a full-size CustomBehindParent overlay and looks at touches
 * before passing them on. A press held on an icon for 100 ms turns edit mode on through a posted
 * Runnable; lifting or cancelling earlier removes it. The grid and callers share the mode flag
 * through setEditModel and isEditModel, and the removed icons through addIcon and getIconList.
 */
package com.evdalin.langyun_parent.view.draggridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.evdalin.langyun_parent.datamanager.entity.DragIconInfo;

import java.util.ArrayList;

/**
 * 可拖动图标网格的容器：CustomBehindView（可拖动排序、删除）上面盖一层 CustomBehindParent，
 * 删除时飞出的动画视图加在那一层里。在图标上按住即进入编辑模式（从该图标开始），
 * 点其它图标、点最后一格或删除后退出；删除的图标收在 addIcon 的列表里。
 */
public class CustomGroup extends FrameLayout {
    private final CustomBehindView behindView;
    private final ArrayList<DragIconInfo> iconList = new ArrayList<DragIconInfo>();
    private boolean editModel = false;
    /**
     * Set on each ACTION_DOWN outside edit mode and read later by enterEditModel.
     */
    private int pressedPosition = AdapterView.INVALID_POSITION;
    // 与网格的长按响应时间相同
    private final Runnable enterEditModel = new Runnable() {
        @Override
        public void run() {
            setEditModel(true, pressedPosition);
        }
    };

    public CustomGroup(Context context) {
        this(context, null);
    }

    public CustomGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        behindView = new CustomBehindView(context, this);
        // Added first so the overlay added next is drawn above it.
        addView(behindView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        CustomBehindParent deleteAnimParent = new CustomBehindParent(context);
        // MATCH_PARENT in both directions so animation views can move anywhere over the grid.
        addView(deleteAnimParent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behindView.setDeletAnimView(deleteAnimParent);
    }

    public CustomBehindView getBehindView() {
        return behindView;
    }

    public void setEditList(ArrayList<DragIconInfo> list) {
        behindView.setData(list);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !editModel) {
            // Touch coordinates are relative to this group, so the grid's left and top are
            // subtracted to get the grid's own coordinates.
            pressedPosition = behindView.pointToPosition((int) ev.getX() - behindView.getLeft(), (int) ev.getY() - behindView.getTop());
            if (pressedPosition != AdapterView.INVALID_POSITION) {
                // Example: a down on an icon with an up after 60 ms removes the callback and stays
                // a normal tap; held past 100 ms, edit mode starts.
                postDelayed(enterEditModel, 100);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(enterEditModel);
        }
        // Events are always passed on, so the grid still receives clicks and drags.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 进入或退出编辑模式；进入时 position 是按住的图标，退出时清除网格的选中。
     */
    public void setEditModel(boolean editModel, int position) {
        this.editModel = editModel;
        // Leaving edit mode clears the grid's selection; entering only sets the flag.
        if (!editModel) {
            behindView.clearSelection();
        }
    }

    public boolean isEditModel() {
        return editModel;
    }

    /** 从编辑网格移出的图标 */
    public void addIcon(DragIconInfo info) {
        // Entries are kept in insertion order and never removed here; getIconList returns this
        // same list.
        iconList.add(info);
    }

    public ArrayList<DragIconInfo> getIconList() {
        return iconList;
    }
}
