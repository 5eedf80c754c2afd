/*
 * Binds album pictures to grid cells, each showing a Glide-loaded thumbnail and a checkbox that is
 * visible only in select mode. setPhotos stores the caller's list by reference and notifies the
 * grid. Clicks and checkbox changes reach the hosting context when it implements
 * PhotoSelectListener. In select mode, a tap toggles the checkbox instead of reporting a click.
 */
package com.evdalin.langyun_parent.activity.Album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.AlbumBean;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {

    /**
     * Callbacks are found by casting the adapter's context, so the host activity, not a registered
     * listener, receives them.
     */
    public interface PhotoSelectListener {
        void onPhotoChecked(int position, boolean isChecked);
        void onPhotoClick(int position);
    }

    private Context context;
    private LayoutInflater inflater;
    private List<AlbumBean.PicInfoBean> photos = new ArrayList<>();
    /**
     * Defaults to false, so checkboxes are hidden and taps go to onPhotoClick.
     */
    boolean selectMode = false;

    public PhotoGridAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setPhotos(List<AlbumBean.PicInfoBean> photos) {
        // Keeps the caller's list itself, so later changes to it appear after the next
        // notifyDataSetChanged.
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder;
        // New cells inflate the layout and cache their views in a tag; recycled cells reuse that
        // holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_classalbum_ahumbnail, null);
            holder = new PhotoViewHolder();
            holder.picView = convertView.findViewById(R.id.iv_pic);
            holder.selectBox = convertView.findViewById(R.id.cbx_select);
            holder.contentLayout = convertView.findViewById(R.id.layout_content);
            convertView.setTag(holder);
        }else {
            holder = (PhotoViewHolder) convertView.getTag();
        }
        // The final copy lets the click listener below toggle this cell's checkbox.
        final PhotoViewHolder holderCopy = holder;
        AlbumBean.PicInfoBean photo = photos.get(position);
        // Loads a thumbnail URL built from the photo's URL with 300 and 200; failed or pending
        // loads show the empty-photo drawable.
        Glide.with(context)                          //指定上下文
                .load(AppUtils.buildThumbnailUrl(photo.getUrl(), 300, 200))                   //指定图片的URL
                .diskCacheStrategy(DiskCacheStrategy.ALL)               //指定支持全部类型的SD硬盘缓存
                .placeholder(R.drawable.empty_photo)
                .error(R.drawable.empty_photo)
                .centerCrop()
                .into(holder.picView);                    //指定图片显示控件
        holder.selectBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // 先清空监听再设置选中状态，避免复用的视图触发回调
        holder.selectBox.setOnCheckedChangeListener(null);
        holder.selectBox.setChecked(photo.isSelected());
        // A new listener is set on every bind, so the position it reports is the one this cell now
        // shows.
        holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (context instanceof PhotoSelectListener) {
                    ((PhotoSelectListener)context).onPhotoChecked(position, isChecked);
                }
            }
        });
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    // Toggling the box fires the listener above, so the host still receives
                    // onPhotoChecked for a tap in select mode.
                    holderCopy.selectBox.setChecked(!holderCopy.selectBox.isChecked());
                }else {
                    if (context instanceof PhotoSelectListener) {
                        ((PhotoSelectListener)context).onPhotoClick(position);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Cached child views of one grid cell, kept in the cell's tag.
     */
    private class PhotoViewHolder {
        ImageView picView;
        CheckBox selectBox;
        RelativeLayout contentLayout;
    }
}
