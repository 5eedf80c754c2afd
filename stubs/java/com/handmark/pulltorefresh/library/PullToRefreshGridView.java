/*
 * Stand-in for Android-PullToRefresh's PullToRefreshGridView: a GridView with the pull gestures of
 * PullToRefreshBase (no header row: a GridView has none).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {
    private boolean headerRefreshing;

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context);
        gridView.setId(android.R.id.list);
        return gridView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        GridView gv = getRefreshableView();
        return gv.getChildCount() == 0 || (gv.getFirstVisiblePosition() == 0 && gv.getChildAt(0).getTop() >= gv.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        GridView gv = getRefreshableView();
        if (gv.getChildCount() == 0) {
            return true;
        }
        if (gv.getLastVisiblePosition() < gv.getCount() - 1) {
            return false;
        }
        View last = gv.getChildAt(gv.getChildCount() - 1);
        return last.getBottom() <= gv.getHeight() - gv.getPaddingBottom();
    }

    @Override
    protected void showHeaderRefreshing(boolean refreshing) {
        // Refreshing only dims the whole view to 0.6 alpha in this stub, and headerRefreshing is
        // only stored; the library shows its loading header above the grid.
        headerRefreshing = refreshing;
        setAlpha(refreshing ? 0.6f : 1f);
    }

    @Override
    protected void applyEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
