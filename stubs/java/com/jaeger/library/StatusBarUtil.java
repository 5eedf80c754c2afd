/*
 * Stand-in for StatusBarUtil (com.jaeger.library.StatusBarUtil): sets the status bar colour of the
 * activity's window.
 */
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class StatusBarUtil {
    /** 已经下移过的 offsetView */
    private static final Map<View, Boolean> offsetViews = Collections.synchronizedMap(new WeakHashMap<View, Boolean>());

    /** 设置不透明的状态栏颜色 */
    public static void setColorNoTranslucent(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // 内容不再延伸到状态栏下
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
    }

    /** 半透明状态栏，内容延伸到状态栏下；offsetView 下移一个状态栏的高度 */
    public static void setTranslucentForImageView(Activity activity, int statusBarAlpha, View offsetView) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (offsetView != null && !offsetViews.containsKey(offsetView)) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            // The view is moved down by adding the status bar height to its top padding, once per
            // view. StatusBarUtil itself adds it to the top margin, so here the view's own
            // background still fills the space under the bar.
            offsetView.setPadding(offsetView.getPaddingLeft(), offsetView.getPaddingTop() + height,
                    offsetView.getPaddingRight(), offsetView.getPaddingBottom());
            offsetViews.put(offsetView, true);
        }
    }
}
