/*
 * Fills each row of a child-picker list with an avatar, a nickname and a status label from
 * ChildEntity records. setEntities replaces the list and triggers a redraw. getCount and getItem
 * treat a null list as empty. getView reuses rows through a tag-held holder, then loads the avatar
 * with Glide and maps the status code to a label.
 */
package com.evdalin.langyun_parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.ChildEntity;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 宝贝切换数据适配器
 */

public class ChildSwitchAdapter extends BaseAdapter {

    private Context context;
    private List<ChildEntity> entities;
    private LayoutInflater inflater;

    /**
     * Begins with an empty list so the picker shows nothing until setEntities supplies data.
     */
    public ChildSwitchAdapter(Context context) {
        this.entities = new ArrayList<ChildEntity>();
        this.context = context;
        this.inflater = (LayoutInflater)context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stores the caller's list by reference; null is accepted and yields zero rows.
     */
    public void setEntities(List<ChildEntity> items) {
        this.entities = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities == null ? null : entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildSwitchViewHolder viewHolder = null;
        // A new row is inflated and its four child views are cached in the holder; recycled rows
        // read the holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_child_switch, null);
            viewHolder = new ChildSwitchViewHolder();
            viewHolder.avatar = (ImageView) convertView
                    .findViewById(R.id.iv_img);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_name);
            viewHolder.statusView = (TextView) convertView
                    .findViewById(R.id.tv_status);
            viewHolder.tagView = (ImageView) convertView
                    .findViewById(R.id.iv_tag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildSwitchViewHolder) convertView.getTag();
        }

        ChildEntity entity = entities.get(position);
        // The avatar comes from getIconId and is cropped to a circle. The default child icon shows
        // while loading and when loading fails.
        Glide.with(context).load(entity.getIconId())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ic_child_default)
                .error(R.mipmap.ic_child_default)
                .bitmapTransform(new CropCircleTransformation(context))
                .into(viewHolder.avatar);
        viewHolder.nameView.setText(entity.getNickName() == null ? ""
                : entity.getNickName());

        // 在园,离园
        String status = entity.getStatus() == null ? "1" : entity.getStatus();
        // A null status has already been turned into "1", so a child with no status shows the
        // in-school label. Codes "0" to "3" map to the deleted, in-school, left-school and
        // graduated labels; any other code sets no text in this call.
        if (status.equals("0")) {
            viewHolder.statusView.setText("已删除");
        }
        else if (status.equals("1")) {
            viewHolder.statusView.setText("在园");
        }
        else if (status.equals("2")) {
            viewHolder.statusView.setText("离园");
        }
        else if (status.equals("3")) {
            viewHolder.statusView.setText("已毕业");
        }

        return convertView;
    }

    private class ChildSwitchViewHolder {
        ImageView avatar;
        TextView nameView;
        TextView statusView;
        ImageView tagView;
    }
}
