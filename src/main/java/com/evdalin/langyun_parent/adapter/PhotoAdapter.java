/*
 * Shows photos from a list of path strings, one item_resource_img_group cell each, loading every
 * image through Glide from a thumbnail URL that AppUtils builds from the path. The list is
 * replaced through setPhotos, which redraws the view. Cells are recycled through a PhotoViewHolder
 * kept as the view tag.
 */
package com.evdalin.langyun_parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseAdapter {
    private List<String> photos = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public PhotoAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, and getItem then returns null.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos == null ? null : photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_resource_img_group, null);
            holder = new PhotoViewHolder();
            holder.photoView = (ImageView) convertView.findViewById(R.id.iv_img);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }
        String path = photos.get(position);
        // The URL comes from passing the path with 600 and 400 to AppUtils.buildThumbnailUrl.
        // empty_photo shows while loading and on failure, and centerCrop fills the cell, cutting
        // edges that do not fit its aspect ratio. Loading into a recycled ImageView cancels its
        // earlier request, so a reused cell does not end up showing the previous photo.
        Glide.with(context)
                .load(AppUtils.buildThumbnailUrl(path, 600, 400))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.empty_photo)
                .error(R.drawable.empty_photo)
                .centerCrop()
                .into(holder.photoView);
        return convertView;
    }

    private class PhotoViewHolder {
        ImageView photoView;
    }
}
