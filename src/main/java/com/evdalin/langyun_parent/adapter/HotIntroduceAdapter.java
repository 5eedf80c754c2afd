/*
 * Feeds a RecyclerView with Resources items, each shown as a thumbnail and a title. setItems
 * replaces the list and refreshes. onCreateViewHolder inflates item_hot_introduce into a holder
 * that caches its views. onBindViewHolder fills the holder and, when a listener is set, sends taps
 * and long presses to an ItemEventListener.
 */
package com.evdalin.langyun_parent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.callback.ItemEventListener;
import com.evdalin.langyun_parent.datamanager.entity.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * 重要推荐数据适配器
 */

public class HotIntroduceAdapter extends RecyclerView.Adapter<HotIntroduceAdapter.HotIntroduceViewHolder>{
    private Context context;
    private List<Resources> items;
    private ItemEventListener listener;

    /**
     * The listener stays null until setItemListener is called, and the list starts empty.
     */
    public HotIntroduceAdapter(Context context) {
        this.items = new ArrayList<Resources>();
        this.context = context;
    }

    @Override
    public HotIntroduceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_hot_introduce,
                parent, false);
        return new HotIntroduceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final HotIntroduceViewHolder viewHolder, int position) {
        final Resources item = items.get(position);
        viewHolder.titleView.setText(item.getTitle());

        // Glide 加载图片简单用法
        Glide.with(context).load(AppUtils.buildThumbnailUrl(item.getThumbnails(),
                300, 200)).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.empty_photo)
                .error(R.drawable.empty_photo)
                .centerCrop().into(viewHolder.imageView);

        // 通知点击事件
        if (listener != null) {
            // Handlers are attached only if a listener exists at bind time. Rows bound before
            // setItemListener get no handlers until they are bound again.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition reads the holder's current position rather than the one
                    // captured at bind, so the index stays correct after items are inserted or
                    // removed. It can be RecyclerView.NO_POSITION while the holder has no
                    // position.
                    int position_ = viewHolder.getAdapterPosition();
                    listener.onItemClick(viewHolder.itemView, position_);
                }
            });
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int position_ = viewHolder.getAdapterPosition();
                    listener.onItemLongClick(viewHolder.itemView, position_);
                    // Returning false leaves the long press not consumed, so the listener is
                    // notified without blocking other handling of the event.
                    return false;
                }
            });
        }
    }

    public void setItemListener(ItemEventListener listener) {
        this.listener = listener;
    }

    /**
     * The list is stored by reference; null is allowed and gives an item count of 0.
     */
    public void setItems(List<Resources> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class HotIntroduceViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        ImageView imageView;
        TextView titleView;

        public HotIntroduceViewHolder(View v) {
            super(v);
            layout = (RelativeLayout) v.findViewById(R.id.layout_item);
            imageView = (ImageView) v.findViewById(R.id.iv_img);
            titleView = (TextView) v.findViewById(R.id.tv_title);
        }
    }
}
