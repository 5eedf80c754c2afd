/*
 * Concrete subclass of a that supplies the library's default load-more layout and its loading,
 * failure and end view ids, all taken from R.
 */
package com.chad.library.adapter.base.c;

import com.chad.library.R;

/**
 * 继承 {@link a} 并实现抽象方法
 */

public final class b extends a {
    @Override
    public int c() {
        return R.layout.quick_view_load_more;
    }

    @Override
    protected int d() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int e() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int f() {
        // Because this id is non-zero, a toggles the end view on each state change, and b()
        // returns the stored gone flag rather than true.
        return R.id.load_more_load_end_view;
    }
}
