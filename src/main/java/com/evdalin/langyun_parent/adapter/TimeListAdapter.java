/*
 * Shows a list of strings, one per timeadaptersf row in its tv_name text view, recycling rows
 * through a ViewHolder held in each view's tag.
 */
package com.evdalin.langyun_parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.CheckingOfClassBean;

import java.util.List;

public class TimeListAdapter  extends BaseAdapter {
    List<String> items = null;
    private LayoutInflater inflater;
    private Context context;
    private CheckingOfClassBean checkingBean = null;
    private boolean enabled =  false;

    public TimeListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Unlike the other adapters' setters, this one does not call notifyDataSetChanged, so a bound
     * list shows new items only once it is notified or redrawn.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView never reads items before setItems.
        if (items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the string at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // The inflater is taken from the parent's context on the first inflation and reused
            // afterwards.
            inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.timeadaptersf, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(items.get(position).toString());
        return convertView;
    }

    static class ViewHolder {
        public TextView nameView;
    }
}
