/*
 * A ScrollView that reports each change of its scroll offset to one optional listener, passing
 * itself along with the new and old x and y.
 */
package com.evdalin.langyun_parent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.evdalin.langyun_parent.callback.ScrollChangedListener;

public class ObservableScrollView extends ScrollView {
    private ScrollChangedListener scrollListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // The base class handles the change first; with no listener set, the view acts as a plain
        // ScrollView.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the reports.
     */
    public void setScrollViewListener(ScrollChangedListener listener) {
        this.scrollListener = listener;
    }
}
