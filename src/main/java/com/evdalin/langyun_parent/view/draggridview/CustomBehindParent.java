/*
 * Plain FrameLayout with no added behaviour; CustomGroup stacks it above the grid to hold
 * temporary animation views.
 */
package com.evdalin.langyun_parent.view.draggridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 覆盖在可拖动网格上的一层，删除图标时飞出的动画视图临时加在这里。
 */
public class CustomBehindParent extends FrameLayout {
    public CustomBehindParent(Context context) {
        super(context);
    }

    public CustomBehindParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
