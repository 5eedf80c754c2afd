/*
 * Shows the images of one Resources item passed as a serialized extra, with its title in the top
 * bar, and opens an image pager at the tapped image. The list shows each content entry's raw URL.
 * The pager gets thumbnail URLs built at 1200 by 2000 for every entry in the same order, so the
 * tapped row matches the pager index.
 */
package com.evdalin.langyun_parent.activity.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.view.ninegrid.ImagePagerActivity;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.adapter.PhotoAdapter;
import com.evdalin.langyun_parent.datamanager.entity.Resources;

import java.util.ArrayList;
import java.util.List;

public class ResourceImgGroupActivity extends BaseActivity {
    Resources resources;
    PhotoAdapter photoAdapter;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_img_group);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colGreen0_64d9ba));
        setTopBarBackgroundColor(R.color.colGreen0_64d9ba);

        if (getIntent().hasExtra("RESOURCES_DATA")) {
            resources = (Resources) getIntent().getSerializableExtra("RESOURCES_DATA");
            setTopBarTitle(resources.getTitle());
        }
        // Without the extra, nothing below is set up and the list is left without an adapter.
        if (resources == null) {
            return;
        }
        listView = (ListView) findViewById(R.id.listView);
        photoAdapter = new PhotoAdapter(this);
        listView.setAdapter(photoAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (resources == null || resources.getContent() == null) {
                    return;
                }
                Intent intent = new Intent(ResourceImgGroupActivity.this, ImagePagerActivity.class);
                // Built on each tap from the current content, one URL per entry; for example three
                // entries give a three-element array, and tapping row 2 opens the pager at index
                // 2.
                String[] imgUrlList = new String[resources.getContent().size()];
                for (int i = 0; i < imgUrlList.length; i++) {
                    imgUrlList[i] = AppUtils.buildThumbnailUrl(resources.getContent().get(i).getUrl(), 1200, 2000);
                }
                intent.putExtra("EXTRA_IMAGE_LIST", imgUrlList);
                intent.putExtra("EXTRA_CURRENT_IMG_POSITION", position);
                startActivity(intent);
            }
        });

        // Any exception while collecting URLs, such as from a null content list, is printed and
        // setPhotos is skipped.
        try {
            List<String> photos = new ArrayList<>();
            for (Resources.ContentBean entity : resources.getContent()) {
                photos.add(entity.getUrl());
            }
            photoAdapter.setPhotos(photos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
