/*
 * Lets the user pick up to maxCount images across albums. onCreate wires the album list, grid and
 * done button, then starts scanTask, whose onSuccess replaces albums and fills the album adapter.
 * Tapping an album shows its grid through showAlbum; ImgChooseAdapter reports checks and taps
 * through onItemChecked and onItemClick, which keep chosenImages and each album's selectedCount in
 * step. Back returns from a grid to the list before leaving, and the right bar button returns
 * chosenImages with RESULT_OK.
 */
package com.example.lx.commlib.view.imgchoose;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.ResourceIds;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.view.ninegrid.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 从相册多选图片：先列出相册，选中相册后列出其中的图片。
 * 最多可选EXTRA_CAN_ADD_IMAGE_SIZE张，完成后以EXTRA_IMAGE_LIST_CHOOSED返回所选图片（ArrayList<ImgEntity>）。
 */
public class AlbumChooseActivity extends BaseActivity implements ImgChooseAdapter.ImgActionListener {
    /**
     * Default 9; replaced by the intent extra, which also falls back to 9 when absent.
     */
    private int maxCount = 9;
    /**
     * Empty until the scan succeeds, so the album list shows nothing meanwhile.
     */
    private List<AlbumBucket> albums = new ArrayList<>();
    /**
     * Null while the album list is shown; onBackPressed uses this to choose between list and exit.
     */
    private AlbumBucket currentAlbum;
    // 已选图片，按选择顺序
    private ArrayList<ImgEntity> chosenImages = new ArrayList<>();

    private ListView albumListView;
    private GridView imgGridView;
    private AlbumListAdapter albumAdapter;
    private ImgChooseAdapter imgAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.activity_album_choose);
        maxCount = getIntent().getIntExtra("EXTRA_CAN_ADD_IMAGE_SIZE", 9);

        albumListView = (ListView) findViewById(ResourceIds.id.lv_album);
        imgGridView = (GridView) findViewById(ResourceIds.id.gv_img);
        albumAdapter = new AlbumListAdapter(this);
        albumListView.setAdapter(albumAdapter);
        imgAdapter = new ImgChooseAdapter(this);
        imgGridView.setAdapter(imgAdapter);

        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads albums at click time; the adapter was given the same list in onSuccess.
                showAlbum(albums.get(position));
            }
        });
        setRightClickListener(new OnRightClickListener() {
            @Override
            public void onClick() {
                Intent data = new Intent();
                // Passed even when empty, so the caller gets an empty list rather than a missing
                // extra.
                data.putExtra("EXTRA_IMAGE_LIST_CHOOSED", chosenImages);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // The list is shown at once, empty, and filled when the scan finishes.
        showAlbumList();
        scanTask.start2(messageHandler);
    }

    KeyedLoader scanTask = new KeyedLoader("AlbumChooseActivity.scan") {
        private List<AlbumBucket> scanned;

        @Override
        public boolean canLoad() {
            // Shows the loading indicator and always allows the load; onDismiss hides it again.
            setLoadingVisibility(View.VISIBLE);
            return true;
        }

        @Override
        public String loadData() throws Exception {
            // The albums are kept in scanned for onSuccess to pick up.
            scanned = ImgScanner.getInstance(AlbumChooseActivity.this).getAlbums(false);
            return "";
        }

        @Override
        public void onSuccess() {
            // 扫描结果是共享的，清除上次留下的选中状态
            for (AlbumBucket album : scanned) {
                if (album.images != null) {
                    for (ImgEntity image : album.images)
                        image.selected = false;
                }
            }
            // Replaced only on success; after an error the earlier list, empty at start, stays.
            albums = scanned;
            albumAdapter.setAlbums(albums);
        }

        @Override
        public void onDismiss() {
            setLoadingVisibility(View.GONE);
        }

        @Override
        public void onError(Exception ex) {
            // A null exception gives the plain message without details.
            Toast.makeText(AlbumChooseActivity.this, ex == null ? "读取相册失败" : "读取相册失败:" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    };

    private void showAlbumList() {
        // Setting null here makes the next back press leave the activity.
        currentAlbum = null;
        imgGridView.setVisibility(View.GONE);
        albumListView.setVisibility(View.VISIBLE);
        albumAdapter.notifyDataSetChanged();
        setTopBarTitle("选择相册");
        updateDoneText();
    }

    private void showAlbum(AlbumBucket album) {
        currentAlbum = album;
        // The grid shows album.images directly, so positions in onItemChecked and onItemClick
        // index this same list.
        imgAdapter.setImages(album.images);
        albumListView.setVisibility(View.GONE);
        imgGridView.setVisibility(View.VISIBLE);
        setTopBarTitle(album.name);
        updateDoneText();
    }

    private void updateDoneText() {
        // Example: 3 chosen with a limit of 9 shows "完成(3/9)".
        setTopBarRightText("完成(" + chosenImages.size() + "/" + maxCount + ")");
    }

    @Override
    public void onItemChecked(int position, boolean selected) {
        // Positions refer to the album on screen, so currentAlbum must be non-null whenever the
        // grid reports.
        ImgEntity image = currentAlbum.images.get(position);
        if (selected) {
            // Example: with maxCount 9 and 9 chosen, checking a tenth resets its flag, redraws the
            // grid and shows a toast; the count stays 9.
            if (chosenImages.size() >= maxCount) {
                // 超出可选数量，撤销选中
                image.selected = false;
                imgAdapter.notifyDataSetChanged();
                Toast.makeText(this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            // The contains check stops a repeated check from counting twice in the list or in
            // selectedCount.
            if (!chosenImages.contains(image)) {
                chosenImages.add(image);
                currentAlbum.selectedCount++;
            }
        } else if (chosenImages.remove(image)) {
            currentAlbum.selectedCount--;
        }
        updateDoneText();
    }

    /**
     * 点击缩略图：预览当前相册的图片
     */
    @Override
    public void onItemClick(int position) {
        String[] paths = new String[currentAlbum.images.size()];
        for (int i = 0; i < paths.length; i++)
            paths[i] = "file://" + currentAlbum.images.get(i).path;
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("EXTRA_IMAGE_LIST", paths);
        intent.putExtra("EXTRA_CURRENT_IMG_POSITION", position);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // From a grid, back returns to the album list and keeps all selections.
        if (currentAlbum != null)
            showAlbumList();
        else
            super.onBackPressed();
    }
}
