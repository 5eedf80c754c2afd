/*
 * Lists ChildDetail.ParentBean entries in item_relationship rows showing relationship, nickname
 * and phone number. The list is replaced through setParents, which redraws the view, and can be
 * read back through getParents. Rows are recycled through a ParentViewHolder kept in each view's
 * tag, so the child views are looked up only once per inflated row.
 */
package com.evdalin.langyun_parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.ChildDetail;

import java.util.ArrayList;
import java.util.List;

public class ParentAdapter extends BaseAdapter {
    private Context context;
    private List<ChildDetail.ParentBean> parents = new ArrayList<>();
    private LayoutInflater inflater;

    public ParentAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the adapter's own list reference, not a copy, so changes to it alter what is shown,
     * but the ListView only redraws after notifyDataSetChanged.
     */
    public List<ChildDetail.ParentBean> getParents() {
        return parents;
    }

    public void setParents(List<ChildDetail.ParentBean> parents) {
        this.parents = parents;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, and getItem then returns null.
        return parents == null ? 0 : parents.size();
    }

    @Override
    public Object getItem(int position) {
        return parents == null ? null : parents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParentViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent means the root layout_ attributes of item_relationship
            // are not applied.
            convertView = inflater.inflate(R.layout.item_relationship, null);
            holder = new ParentViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.relationshipView = (TextView) convertView.findViewById(R.id.tv_relationship);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_tel);
            convertView.setTag(holder);
        } else {
            holder = (ParentViewHolder) convertView.getTag();
        }

        ChildDetail.ParentBean parent1 = parents.get(position);
        // Null fields are shown as empty text instead of being passed to setText.
        holder.relationshipView.setText(parent1.getRelationship() == null ? "" : parent1.getRelationship());
        holder.nameView.setText(parent1.getNickname() == null ? "" : parent1.getNickname());
        holder.phoneView.setText(parent1.getPhone() == null ? "" : parent1.getPhone());
        return convertView;
    }

    private class ParentViewHolder {
        ImageView avatarView;
        TextView relationshipView;
        TextView nameView;
        TextView phoneView;
    }
}
