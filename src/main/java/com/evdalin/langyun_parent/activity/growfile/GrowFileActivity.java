/*
 * Shows a paged, pull-to-refresh list of growth records for the current user's selected child.
 * setupList binds GrowFileAdapter to growupList and starts the keyed loader listGrowupTask. A
 * pull-down resets page to firstPage and a pull-up advances it, and each load asks the server for
 * ten items of that page. loadData fills the loader's own growupItems buffer, and onSuccess then
 * replaces or extends growupList, which the adapter holds by reference. page is the state shared
 * by the pull listeners and the loader callbacks, and a failed or empty later page steps it back
 * by one.
 */
package com.evdalin.langyun_parent.activity.growfile;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.ListGrowupBean;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.network.ServerApi;

import java.util.ArrayList;
import java.util.List;

public class GrowFileActivity extends BaseActivity {

    PullToRefreshListView listView;
    GrowFileAdapter adapter;
    List<ListGrowupBean> growupList = new ArrayList<>();
    int selectedIndex = -1;
    private final  int firstPage = 1 ;
    /**
     * page counts from 1 and is sent as the page parameter of listGrowth; a load of firstPage
     * replaces the list instead of appending to it.
     */
    private int page = firstPage;
    @Override
    protected void onMessageHandled(Message message) {
        super.onMessageHandled(message);
        // Messages are told apart by the hashCode of a fixed string. TOAST_HAVE_NO_MORE_DATA is
        // posted from loadData through messageHandler, so its toast is shown here rather than
        // inside the loader.
        if (message.what =="DOWN_REFRESH_LISTVIEW".hashCode())
        {
            // Only the start mode is set while setRefreshing runs, so the refresh it starts is a
            // pull from the top and reloads page 1; BOTH is restored afterwards.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setRefreshing();
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        else if (message.what =="TOAST_HAVE_NO_MORE_DATA".hashCode())
        {
            Toast.makeText(GrowFileActivity.this, "没有更多", Toast.LENGTH_SHORT).show();
        }
    }


    private void setupList()
    {
        listView = ((PullToRefreshListView) findViewById(R.id.listView));
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View emptyView = layoutInflater.inflate(R.layout.layout_empty_content,null);
        listView.setEmptyView(emptyView);

        adapter = new GrowFileAdapter(this);
        // The adapter keeps this same list object, so the clear and addAll calls in onSuccess
        // change the list it shows.
        adapter.setData(growupList);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // MANUAL_REFRESHING is accepted as well as REFRESHING, so a refresh started from
                // code, as in onMessageHandled, also loads.
                if (refreshView.getState() == PullToRefreshBase.State.REFRESHING || refreshView.getState() == PullToRefreshBase.State.MANUAL_REFRESHING) {
                    int previousPage = page;
                    page = firstPage;
                    // start2 returns false while a load with this key is still running; the page
                    // change above is then undone.
                    if (!listGrowupTask.start2(messageHandler))
                    {
                        page = previousPage;
                        Toast.makeText(GrowFileActivity.this,"操作太快，请稍候再试",Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                if (refreshView.getState() == PullToRefreshBase.State.REFRESHING || refreshView.getState() == PullToRefreshBase.State.MANUAL_REFRESHING) {
                   // The page is advanced before the request; a refused, failed or empty load
                   // steps it back, so the next pull-up asks for the same page again.
                   page ++;
                    if (!listGrowupTask.start2(messageHandler))
                    {
                        page --;
                        Toast.makeText(GrowFileActivity.this,"操作太快，请稍候再试",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // First load of page 1, started once the adapter and the refresh listener are in place.
        listGrowupTask.start2(messageHandler);
    }

    KeyedLoader listGrowupTask = new KeyedLoader("GrowFileActivity.listGrowup") {
        // Holds the items of one page; they are copied into growupList only in onSuccess.
        private List<ListGrowupBean> growupItems = new ArrayList<>();

        @Override
        public void onError(Exception ex) {
            // Undoes the advance made by onPullUpToRefresh, while page 1 stays page 1. Example: a
            // failed request for page 3 leaves page at 2.
            if (page != firstPage)
                page--;
            // When nothing has loaded yet, the network error view is shown, and its try-again
            // button shows the loading view and reruns the load for the current page.
            if (growupList.size() == 0) {
                setNetErrorVisibility(View.VISIBLE);
                setTryAgainListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingVisibility(View.VISIBLE);
                        listGrowupTask.start2(messageHandler);
                    }
                });
            }
            Toast.makeText(GrowFileActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean canLoad() {
            // Allows every load; clearing the buffer here and again in loadData keeps the items of
            // an earlier page out of this one.
            growupItems.clear();
            return true;
        }

        @Override
        public String loadData() throws Exception {
            growupItems.clear();
            String resultMessage = "";
            // period is the current Unix time in seconds as text, signed together with the token
            // and device id and sent with the request.
            String period = System.currentTimeMillis() / 1000 + "";
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(),AppUtils.getDeviceId2(), period);
            // Requests the current page, with a page size of 10, for the child at the user's
            // current child index.
            ServerFeedBack result = ServerApi.getInstance()
                    .listGrowth(AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getBabyId(),page+"", "10", AppUtils.getCurrentUser().getUserId(),
                            sign, period);
            // On any other status no items are added and the server's message is returned.
            if (result.getStatus().equals("Success")) {
                for (JsonElement jo : result.getData()) {
                    ListGrowupBean carVinBean = com.example.lx.commlib.AppUtils.fromJson2(jo.getAsJsonObject().toString(), ListGrowupBean.class);

                    growupItems.add(carVinBean);
                }
            } else {
                resultMessage = result.getMsg();
            }
            // An empty later page only posts the toast here; onSuccess then steps page back.
            if(growupItems.size()==0&&page!=firstPage)
            {
                messageHandler.sendEmptyMessage("TOAST_HAVE_NO_MORE_DATA".hashCode());
            }
            return resultMessage;
        }

        @Override
        public void onSuccess() {
            // A first-page load replaces the list, so a pull-down drops the older pages; any other
            // page is appended.
            if (page == firstPage)
                growupList.clear();
            growupList.addAll(growupItems);
            if (growupItems.size() == 0 && page != firstPage)
                page--;
            adapter.setData(growupList);
            setNetErrorVisibility(View.GONE);
        }

        @Override
        public void onDismiss() {
            // Ends the pull animation started by either pull, and hides the loading view that
            // try-again shows.
            if (listView.isRefreshing())
                listView.onRefreshComplete();
            setLoadingVisibility(View.GONE);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupList, which looks up R.id.listView in it.
        setContentView(R.layout.activity_grow_file);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("成长档案");
        setupList();
    }

}
