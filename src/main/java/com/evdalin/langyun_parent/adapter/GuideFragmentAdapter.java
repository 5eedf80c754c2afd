/*
 * Supplies four guide pages to a pager. getItem builds a new GuideFragmentA, B, C or D for
 * positions 0 to 3 and falls back to GuideFragmentA for any other position. Page titles are empty
 * and getIconResId returns -1 for every page.
 */
package com.evdalin.langyun_parent.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evdalin.langyun_parent.fragment.guide.GuideFragmentA;
import com.evdalin.langyun_parent.fragment.guide.GuideFragmentB;
import com.evdalin.langyun_parent.fragment.guide.GuideFragmentC;
import com.evdalin.langyun_parent.fragment.guide.GuideFragmentD;
import com.viewpagerindicator.IconPagerAdapter;

public class GuideFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    private int count;

    public GuideFragmentAdapter(FragmentManager fm) {
        super(fm);
        // Fixed at 4 to match the four explicit branches in getItem.
        count = 4;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0)
            return new GuideFragmentA();
        else if (position == 1)
            return new GuideFragmentB();
        else if (position == 2)
            return new GuideFragmentC();
        else if (position == 3)
            return new GuideFragmentD();
        else
            return new GuideFragmentA();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public int getIconResId(int position) {
        return -1;
    }
}
