/*
 * Feeds a grid of chosen images followed by an extra add tile, except when exactly nine images are
 * present. Positions below the list size show an image with a delete overlay; a click on that
 * overlay removes the entry from the held list and redraws. The position equal to the list size is
 * the add tile. setItemSize should be called before the grid draws, because each getView sizes the
 * delete icon from those fields, and they are 0 by 0 otherwise.
 */
package com.example.lx.commlib.view.imgchoose;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lx.commlib.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class ChosenImgAdapter extends BaseAdapter {
    private List<ImgEntity> images = new ArrayList<>();
    private Context context;
    private int itemWidth;
    private int itemHeight;

    public ChosenImgAdapter(Context context) {
        this.context = context;
    }

    /**
     * The add tile sits right after the last image: with three images, position 3 is the add tile,
     * and with a null list, position 0 is.
     */
    private boolean isAddPosition(int position) {
        return position == (images == null ? 0 : images.size());
    }

    public void setItemSize(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    public void setImages(List<ImgEntity> images) {
        this.images = images;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: a null list gives 1 (only the add tile), 4 images give 5, and exactly 9 images
        // give 9, so the add tile disappears at the limit.
        if(images==null)
            return 1;
        if(images.size() == 9){
            return 9;
        }
        return images.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        if(images!=null&&images.size()==9){
            return images.get(position);
        }else if(images!=null) {
            // Maps positions directly, like getView; the add tile is last, not first.
            if (position >= 0 && position < images.size())
                return images.get(position);
            else
                return null;
        }else{
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row instead of reusing convertView, so the visibility and
        // click listener set below never carry over to another position.
        convertView = View.inflate(context, ResourceIds.layout.item_choose_gridview, null);
        ImageView imageView = (ImageView) convertView.findViewById(ResourceIds.id.iv_img);
        RelativeLayout deleteLayout = (RelativeLayout) convertView.findViewById(ResourceIds.id.layout_img_delete);
        ImageView deleteIcon = (ImageView) convertView.findViewById(ResourceIds.id.iv_img_delete);
        // The delete icon takes the pixel size given to setItemSize, applied unchanged to every
        // cell.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) deleteIcon.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        deleteIcon.setLayoutParams(params);

        if (isAddPosition(position)) {
            imageView.setBackgroundResource(ResourceIds.drawable.ic_img_add);
            deleteLayout.setVisibility(View.GONE);
        } else {
            deleteLayout.setVisibility(View.VISIBLE);
            ImgEntity entity = images.get(position);
            // The thumbnail path takes priority over the full path; an empty string is loaded when
            // both are missing.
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
                    .into(imageView);

            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes from the list object this adapter holds. ImgChooseGridView passes
                    // AppState.selectedImages itself, so the removal also changes that shared
                    // list.
                    images.remove(position);
                    ChosenImgAdapter.this.notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }
}
