/*
 * Shows one level's resources as a paged pull-to-refresh list inside ResourcesListActivity.
 * newInstance stores the level id in two places: a static field, which the field initializers of
 * the new instance read, and the arguments, which onCreateView reads back. The KeyedLoader field
 * does the fetching. canLoad turns the level's stored code into the request form, and loadData
 * asks the server for the current page of ten. Then onSuccess, onError and onDismiss update the
 * shared resources list, the page counter and the loading and error views. A pull down reloads
 * page one, a pull up asks for the next page, and call starts a load from outside.
 */
package com.evdalin.langyun_parent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.example.lx.commlib.KeyedLoader;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.content.ResourcesListActivity;
import com.evdalin.langyun_parent.adapter.LatestCourseAdapter;
import com.evdalin.langyun_parent.callback.VarargsCallback;
import com.evdalin.langyun_parent.datamanager.entity.ResourceLevel;
import com.evdalin.langyun_parent.datamanager.entity.Resources;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.datamanager.sql.Dao.ResourceLevelDao;
import com.evdalin.langyun_parent.network.ServerApi;

import java.util.ArrayList;
import java.util.List;

public class ResourcesFactoryFragment extends Fragment implements  VarargsCallback {
    /**
     * Loading overlay and network error panel; onDismiss hides the first, and onError shows the
     * second only while nothing has been listed yet.
     */
    View loadingView, netErrorView;
    private View rootView;
    PullToRefreshListView listView;
    LatestCourseAdapter adapter;
    /**
     * Set by newInstance just before construction, so that levelId, and through it the loader key,
     * start with the new id rather than an earlier one.
     */
    private static String newLevelId="";
    private String levelId=newLevelId;
    /**
     * Every item loaded so far across pages; the adapter is given this list, page one replaces its
     * contents and later pages append to it.
     */
    private List<Resources> resources=new ArrayList<>();
    private final int firstPage = 1;
    /**
     * One-based page number sent with each request; it is moved before a load starts and moved
     * back when that page brings nothing.
     */
    private int page = firstPage;
    Handler handler;
    public static ResourcesFactoryFragment newInstance(String id){
        newLevelId = id;
        ResourcesFactoryFragment resourcesFragment=new ResourcesFactoryFragment();
        resourcesFragment.levelId = id;
        // Kept in the arguments too, so a fragment the system recreates loads the same level.
        Bundle args = new Bundle();
        args.putString("levelId", id);
        resourcesFragment.setArguments(args);
        return resourcesFragment;
    }
    /**
     * Default only; initViews replaces it with the activity's resource type before any load can
     * start.
     */
    public String category="儿歌";

    private void initViews(View rootView) {
        // The hosting activity must be a ResourcesListActivity or these casts throw
        // ClassCastException; its handler is passed to every start2 call and also receives the
        // no-more-data message.
        handler = ((ResourcesListActivity) getContext()).getHandler();
        category = ((ResourcesListActivity)getContext()).getResourcesType();
        loadingView = rootView.findViewById(R.id.layout_loading);
        netErrorView = rootView.findViewById(R.id.layout_netError);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
        LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View nodataFlag = mLayoutInflater.inflate(R.layout.layout_empty_resource, null);
        // Shown by the list whenever the adapter holds no items.
        listView.setEmptyView(nodataFlag);
        adapter=new LatestCourseAdapter(getActivity());
        listView.setAdapter(adapter);
        // BOTH enables pull down to reload from page one and pull up to fetch the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only a pull that has put the list into a refreshing state triggers a load.
                if (refreshView.getState() == PullToRefreshBase.State.REFRESHING
                        || refreshView.getState() == PullToRefreshBase.State.MANUAL_REFRESHING) {
                    int previousPage = page;
                    page = firstPage;
                    // start2 returns false when a load is already running; the user is then told
                    // to wait, nothing is fetched and the page change is undone.
                    if (!loadTask.start2(handler)) {
                        page = previousPage;
                        Toast.makeText(getContext(), "操作太快，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getState() == PullToRefreshBase.State.REFRESHING
                        || refreshView.getState() == PullToRefreshBase.State.MANUAL_REFRESHING) {
                    // Page is advanced before the load and is rolled back if start2 refuses, the
                    // request fails or no items come back.
                    page++;
                    if (!loadTask.start2(handler)) {
                        page--;
                        Toast.makeText(getContext(), "操作太快，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Level "0" loads as soon as the views exist; any other level waits until call is invoked.
        if (levelId.equals("0")) {
            loadTask.start2(handler);
        }
    }

    /**
     * The key is built while the field initializers run: levelId already holds the id newInstance
     * was given, so each level has its own key.
     */
    KeyedLoader loadTask=new KeyedLoader("getResources"+levelId) {
        // Items of the page being fetched; cleared at the start of each load and merged into
        // resources only in onSuccess.
        private  List<Resources> results=new ArrayList<>();
        // Copies of the fragment's level id and of the level code sent to the server; if the level
        // has no stored record, level keeps the value of the previous load, "0" on the first.
        private String levelId="0";
        private String level="0";
        @Override
        public boolean canLoad() {
            results.clear();
            levelId=ResourcesFactoryFragment.this.levelId;
            ResourceLevel l=ResourceLevelDao.getInstance().getResourceLevel(levelId);
            if(l!=null) {
                level= l.getLevel();
                // split the level string into comma-separated characters
                if(level!=null&&!"".equals(level)){
                    String s="";
                    for (int j = 0; j <level.length() ; j++) {
                        s+=","+level.charAt(j);
                    }s=s.startsWith(",")?s.replaceFirst(",",""):s;level=s;
                }
            }
            return true;
        }

        @Override
        public String loadData() throws Exception {
            results.clear();
            String error="";
            // Seconds since the epoch, signed together with the user token and device id.
            String timestamp = System.currentTimeMillis() / 1000 + "";
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), timestamp);
            // Asks for the current page, ten items per page, for this level and category.
            ServerFeedBack feedBack = ServerApi.getInstance().getResources(level,category,levelId, page + "", 10 + "",
                    AppUtils.getCurrentUser().getUserId(), sign, timestamp);
            if (feedBack.getStatus().equals("Success")) {
                JsonArray jsonArray= feedBack.getData();
                // For level "0" the items may arrive wrapped: when the first element has an "all"
                // member, that inner array is used as the list instead.
                if("0".equals(levelId)&&feedBack.getData().size()>0&&feedBack.getData().get(0).getAsJsonObject().has("all")){
                     jsonArray =feedBack.getData().get(0).getAsJsonObject().get("all").getAsJsonArray();
                }
                for (JsonElement element : jsonArray) {
                    results.add(com.example.lx.commlib.AppUtils.fromJson2(element.getAsJsonObject().toString(),Resources.class));
                }
            } else {
                error = feedBack.getMsg();
            }
            // An empty page after the first posts a message whose what is the hash code of that
            // string, so the receiving handler must compare against the same hash.
            if (results.size() == 0&& page != firstPage) {
                handler.sendEmptyMessage("TOAST_HAVE_NO_MORE_DATA".hashCode()) ;
            }
            // An empty string when the status is "Success", otherwise the server's message.
            return error;
        }

        @Override
        public void onError(Exception e) {
            // Undoes the advance made by a pull up, so the failed page is asked for again next
            // time; page one stays put.
            if (page > firstPage) {
                page--;
            }
            // With nothing listed yet, the error panel covers the list, and its retry button shows
            // the loading view and starts the same load again.
            if (resources.size() == 0) {
                netErrorView.setVisibility(View.VISIBLE);
                netErrorView.findViewById(R.id.btn_tryAgain).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingView.setVisibility(View.VISIBLE);
                        loadTask.start2(handler);
                    }
                });
            }
            // A cancel ends the load with no exception.
            if (e != null) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onSuccess() {
            // A first-page result replaces the list, which is how a pull down refreshes.
            if(page == firstPage){
                resources.clear();
            }
            // An empty later page moves the counter back, so the next pull up retries the same
            // page number.
            if (results.size() == 0 && page > firstPage) {
                page--;
            }
            resources.addAll(results);adapter.setItems(resources);
            netErrorView.setVisibility(View.GONE);
        }

        @Override
        public void onDismiss() {
            // Stops the pull animation if one is running and hides the loading overlay.
            if (listView.isRefreshing()) listView.onRefreshComplete();
            loadingView.setVisibility(View.GONE);

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and wired only once per fragment; levelId is refreshed from the
        // arguments before initViews can start a load.
        if (rootView == null) {
            levelId = getArguments().getString("levelId");
            rootView = inflater.inflate(R.layout.fragment_resources, null);
            initViews(rootView);
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned for reuse.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    @Override
    public void call(Object... args) {
        // Starts a load while the loading overlay is still visible, or whenever args is non-null;
        // a call with no arguments passes an empty array, which counts as non-null.
        if (loadingView.getVisibility() == View.VISIBLE || args != null) {
            loadTask.start2(handler);
        }
    }
}
