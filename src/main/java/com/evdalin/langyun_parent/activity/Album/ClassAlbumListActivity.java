/*
 * Lists the current child's class albums from the server in a two-column pull-to-refresh grid, ten
 * per page. Pull-down resets page to the first page and pull-up advances it, each time starting
 * loadTask. loadData signs the request and parses each returned JSON element into pageAlbums, and
 * onSuccess appends them to albums, the list the adapter shares. The page counter is stepped back
 * when start2 returns false, when a later page is empty, or on error. Tapping an album outside
 * edit mode opens the thumbnail activity for it.
 */
package com.evdalin.langyun_parent.activity.Album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.network.ServerApi;
import com.evdalin.langyun_parent.datamanager.AlbumBean;
import com.evdalin.langyun_parent.datamanager.entity.ChildEntity;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;

import java.util.ArrayList;
import java.util.List;

public class ClassAlbumListActivity extends BaseActivity implements AlbumAdapter.OnDeleteListener {

    PullToRefreshGridView gridView;
    AlbumAdapter adapter;

    private final int firstPage = 1;
    private int page = firstPage;
    /**
     * Shared with the adapter through setAlbums, so it holds every loaded page in order and grid
     * positions index it directly.
     */
    List<AlbumBean> albums = new ArrayList<>();

    @Override
    protected void onMessageHandled(Message msg) {
        super.onMessageHandled(msg);
        // The message ids are hashCodes of the name strings, and loadData sends the no-more-data
        // one.
        if (msg.what == "TOAST_HAVE_NO_MORE_DATA".hashCode()) {
            Toast.makeText(this, "没有更多", Toast.LENGTH_SHORT).show();
        }else if (msg.what == "DOWN_REFRESH_LISTVIEW".hashCode()) {
            gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            gridView.setRefreshing();
            gridView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    public void onDelete(int position) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classalbum_list);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        com.example.lx.commlib.AppUtils.setupActivity(this);
        setTopBarTitle("班级相册");

        // The filter bar in this layout is hidden and never shown here.
        findViewById(R.id.layout_filter_view).setVisibility(View.GONE);

        gridView = findViewById(R.id.gridView);
        gridView.setEmptyView(((LayoutInflater)  getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_empty_content,null));
        gridView.getRefreshableView().setNumColumns(2);
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (refreshView.getState() == PullToRefreshBase.State.REFRESHING || refreshView.getState() == PullToRefreshBase.State.MANUAL_REFRESHING) {
                    // If start2 returns false, no load began, so the earlier page number is put
                    // back.
                    int previousPage = page;
                    page = firstPage;
                    if (!loadTask.start2(messageHandler)) {
                        page = previousPage;
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (refreshView.getState() == PullToRefreshBase.State.REFRESHING || refreshView.getState() == PullToRefreshBase.State.MANUAL_REFRESHING) {
                    // Pull up requests the next page; a failed or empty page steps page back, so
                    // the next pull asks for the same page again.
                    page++;
                    if (!loadTask.start2(messageHandler)) {
                        page--;
                    }
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!adapter.isEditMode()) {//非编辑状态，点击打开相册
                    Intent intent = new Intent(ClassAlbumListActivity.this, ClassAlbumAhumbnailActivity.class);
                    // albums is the adapter's list, so the clicked position selects the matching
                    // album.
                    intent.putExtra("album", albums.get(position));
                    startActivityForResult(intent, 4097);
                }
            }
        });
        adapter = new AlbumAdapter(this);
        gridView.setAdapter(adapter);
        adapter.setAlbums(albums);
        loadTask.start2(messageHandler);
    }

    KeyedLoader loadTask = new KeyedLoader("ClassAlbumListActivity.getClassAlbum") {

        // Holds only the page being loaded; it is cleared in both canLoad and loadData so a retry
        // never appends stale results.
        private List<AlbumBean> pageAlbums = new ArrayList<>();

        @Override
        public boolean canLoad() {
            pageAlbums.clear();
            return true;
        }

        @Override
        public String loadData() throws Exception {
            pageAlbums.clear();
            String errorMsg = "";
            // One timestamp in seconds goes into both the signature and the request, so the two
            // always match.
            String timestamp = System.currentTimeMillis()/1000 + "";
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), timestamp);
            // The child is chosen by the user's current child index; page and the page size "10"
            // are sent as strings.
            ChildEntity child = AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex());
            ServerFeedBack feedBack = ServerApi.getInstance().getClassAlbum(child.getBabyId(),"",page+"","10",AppUtils.getCurrentUser().getUserId(), sign, timestamp);
            // Albums are parsed only on a "Success" status; otherwise the server message is
            // returned to the loader as the error text.
            if (feedBack.getStatus().equals("Success")) {
                for (JsonElement jsonElement: feedBack.getData()) {
                    AlbumBean album = com.example.lx.commlib.AppUtils.fromJson2(jsonElement.getAsJsonObject().toString(), AlbumBean.class);
                    pageAlbums.add(album);
                }
            }else {
                errorMsg = feedBack.getMsg();
            }
            // A later page that yields no albums, because it is empty or its status failed,
            // triggers the no-more-data toast.
            if (pageAlbums.size() == 0) {
                if (page != firstPage) {
                    messageHandler.sendEmptyMessage("TOAST_HAVE_NO_MORE_DATA".hashCode());
                }
            }
            return errorMsg;
        }

        @Override
        public void onSuccess() {
            // A first-page result replaces the list; later pages are appended.
            if (page == firstPage) {
                albums.clear();
            }
            albums.addAll(pageAlbums);
            // Example: albums fill pages 1 and 2, and a pull-up asks for page 3, which comes back
            // empty, so page returns to 2 and the next pull-up asks for page 3 again.
            if (pageAlbums.isEmpty() && page != firstPage) {
                page--;
            }
            adapter.setAlbums(albums);
            setNetErrorVisibility(View.GONE);
        }

        @Override
        public void onError(Exception e) {
            // A failed later page is stepped back too; page 1 stays at 1.
            if (page != firstPage) {
                page--;
            }
            // The retry panel appears only when nothing is listed, and retrying starts the loader
            // with the current page.
            if (albums.size() == 0) {
                setNetErrorVisibility(View.VISIBLE);
                setTryAgainListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingVisibility(View.VISIBLE);
                        loadTask.start2(messageHandler);
                    }
                });
            }
            Toast.makeText(ClassAlbumListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDismiss() {
            // Ends the pull-to-refresh animation and hides the loading indicator that the retry
            // button shows.
            if (gridView.isRefreshing()) gridView.onRefreshComplete();
            setLoadingVisibility(View.GONE);
        }
    };
}
