/*
 * Shows a list of drug name strings in a ListView, one timekist_item row each with a delete icon.
 * The owning AddDrugActivity supplies the list through setDrugs and receives delete taps through
 * confirmDeleteTime, called with the row position. Rows are recycled through a DrugViewHolder
 * stored as the view tag, so findViewById runs only when a row is first inflated.
 */
package com.evdalin.langyun_parent.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.takemedicine.AddDrugActivity;

import java.util.List;

public class AddDrugAdapter extends BaseAdapter {
    private List<String> drugs = null;
    private LayoutInflater inflater;
    private Activity activity;

    /**
     * The activity is kept for the delete callback and must be an AddDrugActivity, or the cast in
     * the click listener throws when delete is tapped.
     */
    public AddDrugAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setDrugs(List<String> drugs) {
        this.drugs = drugs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row before setDrugs has
        // supplied a list.
        if (drugs != null)
            return drugs.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the drug string at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DrugViewHolder holder;
        if (convertView == null) {
            inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.timekist_item, null);
            holder = new DrugViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.textView24);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.imageView4);
            convertView.setTag(holder);
        } else {
            holder = (DrugViewHolder) convertView.getTag();
        }

        holder.nameView.setText(drugs.get(position).toString());
        // A fresh listener is attached on every bind so that a recycled row reports its current
        // position, not the one it was first built for.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddDrugActivity)activity).confirmDeleteTime(position);
            }
        });
        return convertView;
    }

    static class DrugViewHolder {
        public TextView nameView;
        public ImageView deleteButton;
    }
}
