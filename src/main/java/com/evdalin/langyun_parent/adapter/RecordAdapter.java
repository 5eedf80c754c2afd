/*
 * Lists the entries of one RecordBean, showing for each the teacher's name and avatar, a comment
 * and a use time. setRecord stores the record; getCount and getView read its data list by
 * position.
 */
package com.evdalin.langyun_parent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lx.commlib.util.DateUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.RecordBean;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class RecordAdapter extends BaseAdapter {

    private Context context;
    public RecordAdapter(Context context) {
        this.context = context;
    }
    /**
     * Filled lazily from the parent's context when the first row is inflated, since the
     * constructor does not set it.
     */
    private LayoutInflater inflater;
    private RecordBean record =  null;

    /**
     * Only stores the record; unlike the other adapters in this package, it does not call
     * notifyDataSetChanged itself.
     */
    public void setRecord(RecordBean record) {
        this.record = record;
    }

    @Override
    public int getCount() {
        // A null record or a null data list both give zero rows, so getView is never asked to read
        // them.
        return record != null && record.getData() != null ?
                record.getData().size():0 ;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the entry at that
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder=null;
        if (convertView == null) {
            inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.recore_item, null);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.symptomView = (TextView) convertView.findViewById(R.id.tv_symptom);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_img);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();

        }


        // Each field is read again from record.getData() at the same position, so the record must
        // not change while rows are being bound.
        viewHolder.nameView.setText(record.getData().get(position).getTeacherName());
        viewHolder.symptomView.setText(record.getData().get(position).getComment());
        String time = record.getData().get(position).getUseTime();
        // Only a non-empty time is formatted, with a pattern that includes seconds.
        if(time != null && !TextUtils.isEmpty(time)) {
            viewHolder.timeView.setText(DateUtils.formatTimestamp(time, "yyyy-MM-dd HH:mm:ss"));
        }
        Glide.with(context).load(record.getData().get(position).getIconUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).
                placeholder(R.mipmap.ic_user_default).error(R.mipmap.ic_user_default).
                bitmapTransform(new Transformation[]{new CropCircleTransformation(context)}).into(viewHolder.iconView);
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter; it caches the four views found once
     * per inflated row.
     */
    static  class ViewHolder {
        public TextView nameView;
        public TextView symptomView;
        public  TextView timeView;
        public ImageView iconView;
    }

}
