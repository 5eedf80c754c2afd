// Stand-in for ViewPagerIndicator's com.viewpagerindicator.IconPagerAdapter; c(int) is the obfuscated
// getIconResId(int), and an implementer overrides one of the two.
package com.viewpagerindicator;

public interface IconPagerAdapter {
    default int getIconResId(int index) {
        return c(index);
    }

    /** getIconResId */
    default int c(int index) {
        return getIconResId(index);
    }

    int getCount();
}
