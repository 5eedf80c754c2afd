package com.chad.library.adapter.base.c;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * you can custom the load more view by inherit it,
 * multiple choose, select the default one.
 * <p/>
 * {@link b }
 */

public abstract class a {
    /**
     * Starts at 1, the default status; accepted values are 1 to 4 as listed on a(int).
     */
    private int a_3 = 1;

    private boolean b_3 = false;


    public abstract int c();//获取加载更多布局，抽象类需要传入

    /**
     * @return the loading view id
     */
    protected abstract int d();

    /**
     * @return the load fail view id
     */
    protected abstract int e();

    /**
     * @return the load end view id, you can return 0
     */
    protected abstract int f();


    private void a(BaseViewHolder holder, boolean visible) {
        holder.b(d(), visible);
    }


    private void b(BaseViewHolder holder, boolean visible) {
        holder.b(e(), visible);
    }


    /**
     * An end view id of 0 means there is no end view, so visibility is never touched.
     */
    private void c(BaseViewHolder holder, boolean visible) {
        int loadEndViewId = f();
        if (loadEndViewId != 0) {
            holder.b(loadEndViewId, visible);
        }
    }


    /**
     * 设置当前加载状态
     *
     * @param newLoadMoreStatus 加载更多状态：1 默认，2 正在加载，3 加载失败，4 加载结束
     */
    public void a(int newLoadMoreStatus) {
        a_3 = newLoadMoreStatus;
    }

    public int a() {
        return a_3;
    }


    /**
     * Status 4 shows the end view and returns early; statuses 1 to 3 fall through to hide it. Any
     * other status leaves all views untouched.
     */
    public void a(BaseViewHolder holder) {
        switch (a_3) {
            case 2://正在加载
                a(holder,true);
                b(holder, false);
                break;
            case 3://加载失败
                a(holder, false);
                b(holder, true);
                break;
            case 1://默认
                a(holder, false);
                b(holder, false);
                break;
            case 4://加载结束
                a(holder, false);
                b(holder, false);
                c(holder, true);
                return;
            default:
                return;
        }
        c(holder,false);
    }

    /**
     * set the enabled of load end view
     */
    public final void a(boolean loadMoreEndGone) {
        this.b_3 = loadMoreEndGone;
    }

    /**
     * if load end view is gone，true is gone.
     */
    public final boolean b() {
        // With no end view (id 0) the end view always counts as gone, whatever flag was set.
        if (f() == 0) {
            return true;
        } else {
            return b_3;
        }
    }

}
