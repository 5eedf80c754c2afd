/*
 * List adapter that binds each AlbumBean to a row with a cover, title, photo count and delete
 * button. setAlbums swaps the list and redraws, and getView reuses rows through a ViewHolder kept
 * in the view tag. A delete click reaches the host only when editMode is true and the adapter's
 * Context implements OnDeleteListener; the Context is checked at click time and is not registered.
 */
package com.evdalin.langyun_parent.activity.Album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.AlbumBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级相册列表：每格显示相册封面、标题和照片数；编辑状态下可删除相册（删除事件交给实现了
 * OnDeleteListener 的 Context）。
 */
public class AlbumAdapter extends BaseAdapter {

    public interface OnDeleteListener {
        /**
         * 编辑状态下点击删除按钮，参数为相册在列表中的位置
         */
        void onDelete(int position);
    }

    private Context context;
    private LayoutInflater inflater;
    /**
     * May become null through setAlbums; getCount and getItem guard that case, and getCount then
     * reports zero rows.
     */
    private List<AlbumBean> albums = new ArrayList<>();
    /**
     * Package-private and only read here; it controls both the delete icon's visibility at bind
     * time and whether a click on it is acted on.
     */
    boolean editMode = false;

    public AlbumAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setAlbums(List<AlbumBean> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums == null ? null : albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;
        // A fresh row is inflated once and its child views are cached in the tag; recycled rows
        // reuse the tag and skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_classalbum_list, null);
            holder = new AlbumViewHolder();
            holder.coverView = convertView.findViewById(R.id.iv_cover);
            holder.titleView = convertView.findViewById(R.id.tv_title);
            holder.countView = convertView.findViewById(R.id.tv_count);
            holder.deleteView = convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }
        AlbumBean album = albums.get(position);
        String cover = null, title = null;
        if (album.getAlbum() != null) {
            cover = album.getAlbum().getCover();
            title = album.getAlbum().getTitle();
        }
        // 没有封面时用第一张照片
        if ((cover == null || cover.length() == 0) && album.getPicInfo() != null && album.getPicInfo().size() > 0) {
            cover = album.getPicInfo().get(0).getUrl();
        }
        // The cover, possibly null, goes through AppUtils.buildThumbnailUrl at 300x300.
        // empty_photo shows while loading and on failure, and the image is center-cropped and
        // cached on disk.
        Glide.with(context)
                .load(AppUtils.buildThumbnailUrl(cover, 300, 300))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.empty_photo)
                .error(R.drawable.empty_photo)
                .centerCrop()
                .into(holder.coverView);
        holder.titleView.setText(title == null ? "" : title);
        // The count is the picInfo size followed by "张", and 0 when picInfo is null.
        holder.countView.setText((album.getPicInfo() == null ? 0 : album.getPicInfo().size()) + "张");
        holder.deleteView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind so that the captured position matches the row now
        // shown; editMode is checked again when the click happens.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode && context instanceof OnDeleteListener) {
                    ((OnDeleteListener) context).onDelete(position);
                }
            }
        });
        return convertView;
    }

    private class AlbumViewHolder {
        ImageView coverView;
        TextView titleView;
        TextView countView;
        ImageView deleteView;
    }
}
