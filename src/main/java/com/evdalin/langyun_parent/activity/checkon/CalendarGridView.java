/*
 * A GridView that always measures tall enough for all its rows, so inside a scrolling parent every
 * calendar row is shown instead of the grid scrolling on its own.
 */
package com.evdalin.langyun_parent.activity.checkon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 日历网格（列数在布局中设为7），放在滚动布局中时展开显示全部行
 */
public class CalendarGridView extends GridView {

    public CalendarGridView(Context context) {
        super(context);
    }

    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The size is shifted right by two because a MeasureSpec keeps its mode in the top two bits of
     * the int.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以足够大的 AT_MOST 测量，使网格显示全部行而不自己滚动
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
