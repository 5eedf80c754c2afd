/*
 * Shows the pictures of one album, passed in the intent, in a three-column pull-to-refresh grid,
 * paging through them locally 50 at a time. onCreate copies the album's picture list into
 * allPhotos, sets up the grid and adapter, and starts loadTask. Pull-down resets page to the first
 * page and pull-up increments it before starting the loader again. The loader fetches nothing; its
 * onSuccess cuts the current page out of allPhotos and appends it to photos, the list the adapter
 * shares. Tapping a photo opens the detail pager at that position with the whole album.
 */
package com.evdalin.langyun_parent.activity.Album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.example.lx.commlib.AppUtils;
import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.AlbumBean;

import java.util.ArrayList;
import java.util.List;

public class ClassAlbumAhumbnailActivity extends BaseActivity implements PhotoGridAdapter.PhotoSelectListener {

    AlbumBean album;
    PullToRefreshGridView gridView;
    PhotoGridAdapter adapter;

    private final int firstPage = 1;
    private int page = firstPage;
    private int pageSize = 50;
    /**
     * Grid contents: the adapter holds this same list, so it accumulates pages 1 through page in
     * order and is cleared only when a first-page load succeeds.
     */
    List<AlbumBean.PicInfoBean> photos = new ArrayList<>();

    /**
     * 相册的全部图片，按页取出显示
     */
    List<AlbumBean.PicInfoBean> allPhotos = new ArrayList<>();

    @Override
    protected void onMessageHandled(Message msg) {
        super.onMessageHandled(msg);
        // Messages are told apart by the hashCode of a name string, and the sender uses the same
        // string, so both sides must keep identical spelling.
        if (msg.what == "TOAST_HAVE_NO_MORE_DATA".hashCode()) {
            Toast.makeText(this, "没有更多", Toast.LENGTH_SHORT).show();
        }else if (msg.what == "DOWN_REFRESH_LISTVIEW".hashCode()) {
            // Mode is narrowed to PULL_FROM_START before setRefreshing so the manual refresh
            // counts as a pull from the top, then restored so both directions work again.
            gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            gridView.setRefreshing();
            gridView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    public void onPhotoChecked(int position, boolean isChecked) {
    }

    @Override
    public void onPhotoClick(int position) {
        // Position indexes the shown list, which holds consecutive slices of the album starting at
        // index 0, so it also indexes album.getPicInfo() in the detail activity.
        Intent intent = new Intent(this, ClassAlbumDetailActivity.class);
        intent.putExtra("EXTRA_CURRENT_IMG_POSITION", position);
        intent.putExtra("album", album);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_album_ahumbnail);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        AppUtils.setupActivity(this);
        if (getIntent().hasExtra("album")) {
            album = (AlbumBean) getIntent().getSerializableExtra("album");
            setTopBarTitle(album.getAlbum().getTitle() == null ? "" : album.getAlbum().getTitle());
            if (album != null && album.getPicInfo() != null) {
                // Paging reads only from allPhotos, so the shown pages come from this copy of the
                // album's list.
                for (AlbumBean.PicInfoBean bean: album.getPicInfo()) {
                    allPhotos.add(bean);
                }
            }
        }
        gridView = findViewById(R.id.gridView);
        gridView.setEmptyView(((LayoutInflater)  getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_empty_content,null));
        gridView.getRefreshableView().setNumColumns(3);
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Acts only while the view is in a refreshing state, and page goes back to the
                // first page so onSuccess clears the grid before refilling it.
                if (refreshView.getState() == PullToRefreshBase.State.REFRESHING || refreshView.getState() == PullToRefreshBase.State.MANUAL_REFRESHING) {
                    page = firstPage;
                    loadTask.start2(messageHandler);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (refreshView.getState() == PullToRefreshBase.State.REFRESHING || refreshView.getState() == PullToRefreshBase.State.MANUAL_REFRESHING) {
                    // page is not stepped back here, so after the last page each further pull-up
                    // asks for a higher, empty page.
                    page++;
                    loadTask.start2(messageHandler);
                }
            }
        });
        adapter = new PhotoGridAdapter(this);
        gridView.setAdapter(adapter);
        adapter.setPhotos(photos);
        // First load: page is still firstPage, so the first 50 pictures are shown.
        loadTask.start2(messageHandler);
    }

    /**
     * canLoad never refuses and loadData returns without fetching anything, so the only real work
     * is in onSuccess, which reads allPhotos.
     */
    KeyedLoader loadTask = new KeyedLoader("ClassAlbumAhumbnailActivity.getClassAlbum") {
        @Override
        public boolean canLoad() {
            return true;
        }

        @Override
        public String loadData() {
            return "";
        }

        @Override
        public void onSuccess() {
            if (page == firstPage) {
                photos.clear();
            }
            List<AlbumBean.PicInfoBean> pageImages = new ArrayList<>();
            // Example with 120 pictures: page 3 starts at 100, copies 20, and stops at i = 20 with
            // no toast; page 4 starts at 150, fails at i = 0, and sends the no-more-data message.
            int start = (page - 1) * pageSize;
            for (int i = 0; i < pageSize; i++) {
                if (allPhotos.size() > start + i) {
                    pageImages.add(allPhotos.get(start + i));
                }else {
                    if (i == 0 && page != firstPage) {
                        messageHandler.sendEmptyMessage("TOAST_HAVE_NO_MORE_DATA".hashCode());
                    }
                    break;
                }
            }
            photos.addAll(pageImages);
            // Passes the same list reference again, mainly to make the adapter call
            // notifyDataSetChanged.
            adapter.setPhotos(photos);
            setNetErrorVisibility(View.GONE);
        }

        @Override
        public void onError(Exception e) {
            // The error panel and retry button appear only when the grid is empty; with photos
            // already shown, only the toast appears.
            if (photos.size() == 0) {
                setNetErrorVisibility(View.VISIBLE);
                setTryAgainListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingVisibility(View.VISIBLE);
                        loadTask.start2(messageHandler);
                    }
                });
            }
            Toast.makeText(ClassAlbumAhumbnailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDismiss() {
            // Ends any running pull-to-refresh animation and hides the loading indicator that the
            // retry button shows.
            if (gridView.isRefreshing()) gridView.onRefreshComplete();
            setLoadingVisibility(View.GONE);
        }
    };
}
