/*
 * Stand-in for Android-PullToRefresh's PullToRefreshListView: a ListView whose first row is the
 * pull-down header (so item positions in click callbacks are one higher than the adapter's, as with the
 * library), plus the pull gestures of PullToRefreshBase.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private TextView headerText;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        FrameLayout header = new FrameLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setText("正在刷新...");
        headerText.setVisibility(View.GONE);
        header.addView(headerText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(header, null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        return lv.getChildCount() == 0 || (lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        int count = lv.getCount();
        if (lv.getChildCount() == 0 || lv.getLastVisiblePosition() < count - 1) {
            return lv.getChildCount() == 0;
        }
        View last = lv.getChildAt(lv.getChildCount() - 1);
        return last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }

    @Override
    protected void showHeaderRefreshing(boolean refreshing) {
        // Only shows or hides the label; the library also scrolls the list back to this header
        // when a refresh starts, so here the label is seen only if the list's top is on screen.
        headerText.setVisibility(refreshing ? View.VISIBLE : View.GONE);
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
