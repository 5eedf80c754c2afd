package com.evdalin.langyun_parent.view.draggridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evdalin.langyun_parent.datamanager.entity.DragIconInfo;

import java.util.ArrayList;

/**
 * 可拖动图标网格的容器：进入编辑模式时显示 CustomBehindView（可拖动排序、删除），退出时隐藏；
 * 从编辑网格删除的图标回到 addIcon 收集的列表里。
 */
public class CustomGroup extends LinearLayout {
    private final CustomBehindView behindView;
    private final ArrayList<DragIconInfo> iconList = new ArrayList<DragIconInfo>();
    private boolean editModel = false;

    public CustomGroup(Context context) {
        this(context, null);
    }

    public CustomGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        behindView = new CustomBehindView(context, this);
        behindView.setVisibility(GONE);
        addView(behindView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public CustomBehindView getBehindView() {
        return behindView;
    }

    public void setEditList(ArrayList<DragIconInfo> list) {
        behindView.setData(list);
    }

    /**
     * 进入或退出编辑模式；进入时从 position 处的图标开始拖动。
     */
    public void setEditModel(boolean editModel, int position) {
        this.editModel = editModel;
        behindView.setVisibility(editModel ? VISIBLE : GONE);
        if (!editModel) {
            behindView.clearSelection();
        }
    }

    public boolean isEditModel() {
        return editModel;
    }

    /** 从编辑网格移出的图标 */
    public void addIcon(DragIconInfo info) {
        iconList.add(info);
    }

    public ArrayList<DragIconInfo> getIconList() {
        return iconList;
    }
}
