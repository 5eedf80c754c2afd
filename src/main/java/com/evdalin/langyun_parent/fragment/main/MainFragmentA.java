/*
 * Shows the home feed as a header view on top of a pull-to-refresh list of dynamics. Both pull
 * directions change the shared page counter first and then ask the header to refresh. Results come
 * back through setDynamics and pageBack, where the page number decides whether items replace or
 * extend the list. stopRefresh closes the pull indicator, and call restores the status bar colour
 * when the tab is shown.
 */
package com.evdalin.langyun_parent.fragment.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.MainActivity;
import com.evdalin.langyun_parent.adapter.DynamicsAdapter;
import com.evdalin.langyun_parent.callback.VarargsCallback;
import com.evdalin.langyun_parent.datamanager.entity.HomePage;
import com.evdalin.langyun_parent.view.MainFragmentHeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：轮播、功能入口（MainFragmentHeaderView）和最近动态列表，下拉刷新、上拉加载下一页。
 */
public class MainFragmentA extends Fragment implements VarargsCallback {
    /**
     * Page numbers start at 1; this value marks the replace-the-list case in setDynamics and is
     * the lower bound in pageBack.
     */
    private static final int FIRST_PAGE = 1;

    private View rootView;
    private PullToRefreshListView listView;
    private MainFragmentHeaderView headerView;
    private DynamicsAdapter adapter;
    /**
     * Items accumulated across pages; the adapter is handed this same list on every update.
     */
    private final List<HomePage.DynamicsBean> dynamics = new ArrayList<>();
    private int page = FIRST_PAGE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept, so later calls reuse the same list, adapter and scroll
        // position.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_a, null);
            listView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
            // BOTH turns on pull-down, which reloads the first page, and pull-up, which loads the
            // next page.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            adapter = new DynamicsAdapter(getActivity());
            // 头部在创建时就开始加载首页数据，所以列表要先准备好
            headerView = new MainFragmentHeaderView(getActivity());
            listView.getRefreshableView().addHeaderView(headerView);
            listView.setAdapter(adapter);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Acts only while the list is really refreshing, whether started by the user's
                    // pull or manually.
                    if (refreshView.getState() == PullToRefreshBase.State.REFRESHING || refreshView.getState() == PullToRefreshBase.State.MANUAL_REFRESHING) {
                        // The page is reset before refreshData so the header sees page 1; if the
                        // header refuses, the old page is restored, e.g. page 3 stays 3 instead of
                        // dropping to 1.
                        int previousPage = page;
                        page = FIRST_PAGE;
                        if (!headerView.refreshData()) {
                            page = previousPage;
                            Toast.makeText(getActivity(), "操作太快，请稍候再试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    if (refreshView.getState() == PullToRefreshBase.State.REFRESHING || refreshView.getState() == PullToRefreshBase.State.MANUAL_REFRESHING) {
                        // Advances before refreshData so the next page is requested; on refusal it
                        // steps back, e.g. 2 becomes 3 and then returns to 2.
                        page++;
                        if (!headerView.refreshData()) {
                            page--;
                            Toast.makeText(getActivity(), "操作太快，请稍候再试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
        // A View can have only one parent, so the cached view is detached from its old container
        // before being returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public PullToRefreshListView getListView() {
        return listView;
    }

    public int getPage() {
        return page;
    }

    /** 第一页的页码（头部视图以 getPage() == getPageSize() 判断是否第一页） */
    public int getPageSize() {
        // Always 1, whatever the number of items per page.
        return FIRST_PAGE;
    }

    /** 第一页替换列表，之后的页接在后面 */
    public void setDynamics(List<HomePage.DynamicsBean> items) {
        // Example: page 1 with 10 items replaces the list; page 2 with 10 more appends, giving 20.
        if (page == FIRST_PAGE) {
            dynamics.clear();
        }
        dynamics.addAll(items);
        // An empty page steps back so the next pull-up asks for the same page again, e.g. page 4
        // empty gives 3, and the next pull-up asks for 4 once more.
        if (items.isEmpty()) {
            pageBack();
        }
        adapter.setDynamics(dynamics);
    }

    /** 加载失败或没有更多时退回上一页，下次上拉再取这一页 */
    public void pageBack() {
        // Never goes below the first page, so repeated failures on page 1 leave it at 1.
        if (page != FIRST_PAGE) {
            page--;
        }
    }

    public void stopRefresh() {
        // listView is null until onCreateView runs, so an early call does nothing instead of
        // crashing.
        if (listView != null && listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    /** 切回首页时恢复首页的状态栏颜色 */
    @Override
    public void call(Object... args) {
        // The cast requires the host activity to be MainActivity.
        StatusBarUtil.setColorNoTranslucent(((MainActivity) getActivity()), getResources().getColor(R.color.colGreen0_64d9ba));
    }
}
