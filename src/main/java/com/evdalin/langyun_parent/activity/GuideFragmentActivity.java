/*
 * Shows the guide pages in a swipeable pager with a circle page indicator, under a translucent
 * status bar. The adapter is attached to the pager before the indicator is bound to that pager.
 */
package com.evdalin.langyun_parent.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.example.lx.commlib.base.BaseFragmentActivity;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.adapter.GuideFragmentAdapter;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class GuideFragmentActivity extends BaseFragmentActivity {

    GuideFragmentAdapter adapter;
    ViewPager pager;
    PageIndicator indicator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_circles);
        StatusBarUtil.setTranslucentForImageView(this, 0, null);

        adapter = new GuideFragmentAdapter(getSupportFragmentManager());

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // The indicator reads the pager's adapter when it is bound, so this call must come after
        // setAdapter.
        indicator.setViewPager(pager);
    }
}
