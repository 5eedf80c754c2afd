/*
 * Lays out Resources two per row. Each row has a left cell and an optional right cell, each with a
 * thumbnail, a title and a play icon for videos, and tapping a cell opens that resource. getCount
 * turns the item count into a row count, and getView maps row r to items 2r and 2r+1. openResource
 * routes by type: a video with content starts PlayActivity through startPlayActivity, a picture
 * set with one image opens ImagePagerActivity, and a set with more images opens
 * ResourceImgGroupActivity. When a video or picture set has no content, a toast is shown instead
 * of opening a screen.
 */
package com.evdalin.langyun_parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lx.commlib.view.ninegrid.ImagePagerActivity;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.content.ResourceImgGroupActivity;
import com.evdalin.langyun_parent.datamanager.entity.Resources;
import com.evdalin.langyun_parent.players.PlayActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近课程数据适配器
 */

public class LatestCourseAdapter extends BaseAdapter {
    private Context context;
    private List<Resources> items;
    private LayoutInflater inflater;

    /**
     * Starts with an empty list, so the grid has zero rows until setItems is called.
     */
    public LatestCourseAdapter(Context context) {
        this.items = new ArrayList<Resources>();
        this.context = context;
        this.inflater = (LayoutInflater)context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the list by reference; null makes getCount return 0.
     */
    public void setItems(List<Resources> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up to whole rows of two. For example, 5 items give (5-1)/2+1 = 3 rows, 4 items
        // give 3/2+1 = 2, and 1 item gives 1.
        int count = 0;
        if (items != null && items.size() != 0) {
            count = (items.size() - 1) / 2 + 1;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LatestCourseViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_latest_course, null);
            viewHolder = new LatestCourseViewHolder();
            viewHolder.leftLayout = (RelativeLayout)convertView.findViewById(R.id.layout_item0);
            viewHolder.leftImage = (ImageView)convertView.findViewById(R.id.iv_img0);
            viewHolder.leftTitle = (TextView)convertView.findViewById(R.id.tv_title0);
            viewHolder.rightLayout = (RelativeLayout)convertView.findViewById(R.id.layout_item1);
            viewHolder.rightImage = (ImageView)convertView.findViewById(R.id.iv_img1);
            viewHolder.rightTitle = (TextView)convertView.findViewById(R.id.tv_title1);
            viewHolder.leftPlayIcon = (ImageView)convertView.findViewById(R.id.iv_play0);
            viewHolder.rightPlayIcon = (ImageView)convertView.findViewById(R.id.iv_play1);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (LatestCourseViewHolder)convertView.getTag();
        }

        // The right half is reset to invisible with no click handler before binding, because a
        // recycled row may still hold the previous row's right item. It is shown again only when a
        // second item exists.
        viewHolder.rightLayout.setVisibility(View.INVISIBLE);
        viewHolder.rightLayout.setOnClickListener(null);

        // Row r starts at item 2r; for example, row 2 begins at item 4.
        int last_pos = (position * 2) + 0;
        final Resources left = items.get(last_pos);
        // The play icon is hidden by default and shown only for type "video". getType must not be
        // null, since equals is called on it.
        viewHolder.leftPlayIcon.setVisibility(View.GONE);
        if (left.getType().equals("video")) {
            viewHolder.leftPlayIcon.setVisibility(View.VISIBLE);
        }
        else if (left.getType().equals("pics")) {
            viewHolder.leftPlayIcon.setVisibility(View.GONE);
        }
        viewHolder.leftTitle.setText(left.getTitle() == null ? "" : left.getTitle());
        // A null or empty thumbnail falls back to the URL of the first content entry. With no
        // content, the value is passed on unchanged.
        String url0 = left.getThumbnails();
        if (url0 == null || "".equals(url0)) {
            if (left.getContent() != null && left.getContent().size() != 0) {
                url0 = ((Resources.ContentBean) left.getContent().get(0)).getUrl();
            }
            else {
                url0 = left.getThumbnails();
            }
        }
        Glide.with(context).load(AppUtils.buildThumbnailUrl(url0,
                300, 200)).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.empty_photo)
                .error(R.drawable.empty_photo)
                .centerCrop().into(viewHolder.leftImage);
        // Each bind installs a fresh listener so a recycled cell opens the item it now shows.
        viewHolder.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openResource(context, left);
            }
        });

        // The right item is the next index. With 5 items, row 2 has its left item at 4, and since
        // index 5 is not below size 5 the right half stays invisible.
        last_pos = last_pos + 1;
        if (items.size() > last_pos) {
            viewHolder.rightLayout.setVisibility(View.VISIBLE);
            final Resources right = items.get(last_pos);
            viewHolder.rightPlayIcon.setVisibility(View.GONE);
            if (right.getType().equals("video")) {
                viewHolder.rightPlayIcon.setVisibility(View.VISIBLE);
            }
            else if (right.getType().equals("pics")) {
                viewHolder.rightPlayIcon.setVisibility(View.GONE);
            }
            viewHolder.rightTitle.setText(right.getTitle() == null ? "" : right.getTitle());
            String url1 = right.getThumbnails();
            if (url1 == null || "".equals(url1)) {
                if (right.getContent() != null && right.getContent().size() != 0) {
                    url1 = ((Resources.ContentBean) right.getContent().get(0)).getUrl();
                }
                else {
                    url1 = right.getThumbnails();
                }
            }
            Glide.with(context).load(AppUtils.buildThumbnailUrl(url1,
                    300, 200)).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.empty_photo)
                    .error(R.drawable.empty_photo)
                    .centerCrop().into(viewHolder.rightImage);
            viewHolder.rightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openResource(context, right);
                }
            });
        }

        return convertView;
    }

    private class LatestCourseViewHolder {
        RelativeLayout leftLayout;
        RelativeLayout rightLayout;
        ImageView leftImage;
        ImageView rightImage;
        ImageView leftPlayIcon;
        ImageView rightPlayIcon;
        TextView leftTitle;
        TextView rightTitle;
    }

    /**
     * Only the "video" and "pics" types open anything; any other type does nothing on tap.
     */
    private void openResource(Context context, Resources resources) {
        if (resources.getType().equals("video")) {
            // Playback uses the uu and vu values of the first content entry as the asset
            // identifiers.
            if (resources.getContent() != null && resources.getContent().size() != 0) {
                startPlayActivity(context, resources.getTitle(), resources.getThumbnails(),
                        ((Resources.ContentBean) resources.getContent().get(0)).getUu(),
                        ((Resources.ContentBean) resources.getContent().get(0)).getVu());
            }
            else {
                Toast.makeText(context, "数据有误,视频播放失败", Toast.LENGTH_SHORT).show();
            }
        }
        else if (resources.getType().equals("pics")) {
            if (resources.getContent() != null && resources.getContent().size() != 0) {
                Intent intent = null;
                // A single image opens the pager with a one-element URL array at index 0; larger
                // sets hand the whole Resources object to the group viewer.
                if (resources.getContent().size() == 1) {
                    intent = new Intent(context, ImagePagerActivity.class);
                    intent.putExtra("EXTRA_IMAGE_LIST",
                            new String[]{((Resources.ContentBean) resources.getContent().get(0)).getUrl()});
                    intent.putExtra("EXTRA_CURRENT_IMG_POSITION", 0);
                }
                else {
                    intent = new Intent(context, ResourceImgGroupActivity.class);
                    // putExtra with a Resources value compiles only because Resources is
                    // Serializable or Parcelable, so it can travel in the intent.
                    intent.putExtra("RESOURCES_DATA", resources);
                }
                context.startActivity(intent);
            }
            else {
                Toast.makeText(context, "数据有误,图片浏览失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Packs the playback values into one Bundle stored under the "data" extra, with keys title,
     * cover, uuid, vuid and pu, so the receiving activity reads them from that bundle.
     */
    private void startPlayActivity(Context context, String title, String coverUrl,
                                   String assetId, String vu) {
        Intent intent = new Intent(context, PlayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("cover", coverUrl);
        bundle.putString("uuid", assetId);
        bundle.putString("vuid", vu);
        bundle.putString("pu", "YOUR_PU_KEY");
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }
}
