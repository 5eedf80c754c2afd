/*
 * Keeps a view's height equal to the window's visible display frame, recalculating on every global
 * layout pass.
 */
package com.evdalin.langyun_parent.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 作用:每次布局时把view的高度设为窗口可见区域的高度
 */
public class ViewHeightAdjuster {
    private View view;
    private ViewGroup.LayoutParams layoutParams;
    private int lastHeight;

    private ViewHeightAdjuster(View view) {
        this.view = view;
        this.view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateLayoutHeight();
            }
        });
        // Layout params are read once here, so the view must already have them when attach is
        // called.
        layoutParams = view.getLayoutParams();
    }

    private void updateLayoutHeight() {
        int currentHeight = computeVisibleHeight();
        // lastHeight starts at 0; comparing against it stops the requestLayout below from feeding
        // an endless chain of layout passes with the same height.
        if (currentHeight != lastHeight) {
            layoutParams.height = currentHeight;
            view.requestLayout();
            lastHeight = currentHeight;
        }
    }

    public static void attach(View view) {
        new ViewHeightAdjuster(view);
    }

    private int computeVisibleHeight() {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);

        return rect.bottom - rect.top;
    }
}
