// Stand-in for ViewPagerIndicator's com.viewpagerindicator.PageIndicator: an indicator bound to a
// ViewPager; it listens to the pager and forwards the pager's events to its own listener.
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
