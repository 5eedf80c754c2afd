/*
 * Binds a list of AlbumBucket objects to album rows in a list widget, showing each album's first
 * image as a cover, its name, its image count and how many of its images are selected. setAlbums
 * swaps in the whole list and triggers a redraw. getView reuses rows through a view holder stored
 * in each row's tag, so every field must be rebound on every call.
 */
package com.example.lx.commlib.view.imgchoose;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lx.commlib.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount works before setAlbums is called; setAlbums keeps the caller's list
     * reference rather than a copy, so later changes to that list appear on the next redraw.
     */
    private List<AlbumBucket> albums = new ArrayList<AlbumBucket>();
    private Context context;
    private int selectedPosition = -1;

    public AlbumListAdapter(Context context) {
        this.context = context;
    }

    public void setAlbums(List<AlbumBucket> albums) {
        this.albums = albums;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;
        // A recycled row already carries its holder in its tag, so views are looked up only when a
        // new row is inflated.
        if (convertView == null) {
            convertView = View.inflate(context, ResourceIds.layout.item_album_list, null);
            holder = new AlbumViewHolder();
            holder.thumb = (ImageView) convertView.findViewById(ResourceIds.id.iv_album_img);
            holder.titleView = (TextView) convertView.findViewById(ResourceIds.id.tv_album_title);
            holder.countView = (TextView) convertView.findViewById(ResourceIds.id.tv_album_img_count);
            holder.selectedCountView = (TextView) convertView.findViewById(ResourceIds.id.tv_album_img_count_selected);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }

        AlbumBucket album = albums.get(position);
        //load thumbImage
        if (album.images != null && album.images.size() > 0) {
            String path = album.images.get(0).thumbPath;
            String imgPath = album.images.get(0).path;
            // The cover falls back from the first image's thumbnail path to its full path, and
            // then to an empty string when both are null or empty.
            if (path == null || path.isEmpty()) {
                if (imgPath == null || imgPath.isEmpty()) {
                    path = "";
                } else {
                    path = imgPath;
                }
            }

            Glide.with(context)
                    .load(path)
                    .diskCacheStrategy(
                            DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(ResourceIds.drawable.empty_photo)
                    .error(ResourceIds.drawable.empty_photo)
                    .into(holder.thumb);
        } else {
            // Albums without images clear the thumbnail so that a recycled row does not keep a
            // previous album's cover.
            holder.thumb.setImageBitmap(null);
        }


        holder.titleView.setText(album.name);
        holder.countView.setText("共" + album.count + "张");
        // When nothing is selected the label is blanked rather than showing zero, which also
        // clears stale text left in a reused row.
        if (album.selectedCount == 0) {
            holder.selectedCountView.setText("");
        } else {
            holder.selectedCountView.setText("已选" + album.selectedCount + "张");
        }
        return convertView;
    }

    private class AlbumViewHolder {
        private ImageView thumb;
        private TextView titleView;
        private TextView countView;
        private TextView selectedCountView;
    }
}
