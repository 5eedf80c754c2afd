/*
 * Callback receiving an ObservableScrollView's new and previous scroll offsets.
 */
package com.evdalin.langyun_parent.callback;

import com.evdalin.langyun_parent.view.ObservableScrollView;

public interface ScrollChangedListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
