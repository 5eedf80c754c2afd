/*
 * Shows PrjEntity rows with an icon, a name and an unread badge. setItems swaps in a list and
 * refreshes. getCount and getItem treat null as empty. getView reuses rows through a holder kept
 * in the view tag, then binds the entity at that position.
 */
package com.evdalin.langyun_parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lx.commlib.view.UnReadMsgCountTextView;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.PrjEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目数据适配器
 */

public class PrjAdapter extends BaseAdapter {
    private Context context;
    private List<PrjEntity> items;
    private LayoutInflater inflater;

    /**
     * Begins with an empty list so no rows appear before setItems.
     */
    public PrjAdapter(Context context) {
        this.items = new ArrayList<PrjEntity>();
        this.context = context;
        this.inflater = (LayoutInflater)context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(List<PrjEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
        PrjViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hot_prj, null);
            viewHolder = new PrjViewHolder();
            viewHolder.iconView = (ImageView)convertView
                    .findViewById(R.id.iv_icon);
            viewHolder.nameView = (TextView)convertView
                    .findViewById(R.id.tv_name);
            viewHolder.unreadView = (UnReadMsgCountTextView)convertView
                    .findViewById(R.id.tv_unread);
            viewHolder.itemLayout = (RelativeLayout)convertView
                    .findViewById(R.id.item_hot_prj);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (PrjViewHolder)convertView.getTag();
        }

        PrjEntity entity = items.get(position);

        // The icon is applied as the view's background from the entity's resource id, not as its
        // image source.
        viewHolder.iconView.setBackgroundResource(entity.getImgResId());

        viewHolder.nameView.setText(entity.getName() == null ? ""
                : entity.getName());

        // 是否有新消息
        if (entity.isHasUnRead()) {
            // Both branches set the badge, because a recycled row keeps its previous badge state.
            // Unread items get remind-only mode, and others are reset with a count of 0.
            viewHolder.unreadView.setOnlyRemind();
        }
        else {
            viewHolder.unreadView.setMsgCount(0);
        }

        return convertView;
    }

    private class PrjViewHolder {
        ImageView iconView;
        TextView nameView;
        UnReadMsgCountTextView unreadView;
        RelativeLayout itemLayout;
    }
}
