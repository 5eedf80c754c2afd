/*
 * Backs a selectable image grid in which each cell shows a thumbnail and a check box that mirrors
 * the entity's selected flag. Check changes and thumbnail clicks are forwarded to the
 * constructor's Context only when it implements ImgActionListener. In that case a check change
 * also writes the new state into the entity. setImages replaces the list and redraws.
 */
package com.example.lx.commlib.view.imgchoose;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lx.commlib.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class ImgChooseAdapter extends BaseAdapter {
    private List<ImgEntity> images = new ArrayList<>();
    private Context context;

    public ImgChooseAdapter(Context context) {
        this.context = context;
    }

    public void setImages(List<ImgEntity> images) {
        this.images = images;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows no cells.
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImgViewHolder holder;
        // The holder is built once per inflated cell and kept in its tag, so recycled cells skip
        // the view lookups.
        if (convertView == null) {
            convertView = View.inflate(context, ResourceIds.layout.item_img_choose, null);
            holder = new ImgViewHolder();
            holder.thumb = (ImageView) convertView.findViewById(ResourceIds.id.iv_img);
            holder.checkBox = (CheckBox) convertView.findViewById(ResourceIds.id.cbx_select);
            convertView.setTag(holder);
        } else {
            holder = (ImgViewHolder) convertView.getTag();
        }
        ImgEntity entity = images.get(position);

        String path = "";
        if (entity.thumbPath != null && !entity.thumbPath.isEmpty()) {
            path = entity.thumbPath;
        } else if (entity.path != null && !entity.path.isEmpty()) {
            path = entity.path;
        }
        Glide.with(context)
                .load(path)
                .diskCacheStrategy(
                        DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(ResourceIds.drawable.empty_photo)
                .error(ResourceIds.drawable.empty_photo)
                .into(holder.thumb);

        // The old listener is removed before setChecked so that restoring a recycled cell's state
        // does not fire the previous position's listener, which would flip another entity's flag
        // and notify the host.
        holder.checkBox.setOnCheckedChangeListener(null);
        
         // 设置CheckBox的选中状态
        holder.checkBox.setChecked(entity.selected);
        // 设置CheckBox选中状态改变监听器
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without a listener host the check box still toggles on screen, but the entity
                // keeps its old flag, so the cell reverts on the next redraw.
                if (context instanceof ImgActionListener) {
                    images.get(position).selected = isChecked;
                    ((ImgActionListener) context).onItemChecked(position, isChecked);
                }
            }
        });

        // Thumbnail clicks report only the position, so the host has to index into the same list
        // it passed to setImages.
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof ImgActionListener) {
                    ((ImgActionListener) context).onItemClick(position);
                }
            }
        });
        return convertView;
    }

    private class ImgViewHolder {
        private ImageView thumb;
        private CheckBox checkBox;
    }

    /**
     * Implemented by the Context given to the constructor to receive check and click events by
     * position.
     */
    public interface ImgActionListener {
        void onItemChecked(int position, boolean selected);
        void onItemClick(int position);
    }
}
