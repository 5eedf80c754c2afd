/*
 * Lists child attendance records, sorted into their natural order when set, showing a circular
 * avatar, the name, the time of day, a status text and a line naming who made the record.
 * setRecords sorts the given list in place and redraws; getView reuses rows through ViewHolder
 * tags. The status and person text depend on whether the record type is "manual" and on a checking
 * type code from 0 to 6.
 */
package com.evdalin.langyun_parent.activity.checkon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.InfantCheckingRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class InfantCheckingAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The same list object passed to setRecords is stored, so sorting it also reorders the
     * caller's list.
     */
    private List<InfantCheckingRecord> records = new ArrayList<>();
    private Context context;

    public InfantCheckingAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
    }

    public void setRecords(List<InfantCheckingRecord> records) {
        this.records = records;
        // Collections.sort requires InfantCheckingRecord to be Comparable; the comparison decides
        // the row order.
        Collections.sort(records);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int i) {
        return records == null ? null : records.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Child views are looked up only when a row is first inflated; recycled rows take them
        // from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_infant_checking_record, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.iv_child_icon);
            holder.name = (TextView) view.findViewById(R.id.tv_child_name);
            holder.status = (TextView) view.findViewById(R.id.tv_check_status);
            holder.time = (TextView) view.findViewById(R.id.tv_check_time);
            holder.person = (TextView) view.findViewById(R.id.tv_check_person);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        InfantCheckingRecord record = records.get(i);
        // The default child image stands in both while loading and on failure; the avatar is
        // cropped to a circle.
        Glide.with(context).load(record.getInfantIcon()).diskCacheStrategy(DiskCacheStrategy
                .ALL).placeholder(R.mipmap.ic_child_default).error(R.mipmap.ic_child_default)
                .bitmapTransform(new Transformation[]{new CropCircleTransformation
                        (context)}).into(holder
                .icon);
        holder.name.setText(record.getInfantName() == null ? "" : record.getInfantName());
        try {
            // Keeps only the text after the first space, so a "date time" value shows just its
            // time part; with no space, indexOf gives -1 and the whole string is shown. On any
            // exception the full string is shown.
            holder.time.setText(record.getRecordTime() == null ? "" : record.getRecordTime()
                    .substring(record
                            .getRecordTime().indexOf(" ") + 1));
        } catch (Exception ex) {
            holder.time.setText(record.getRecordTime() == null ? "" : record.getRecordTime());
        }
        // Any record type other than "manual" is treated as a pickup or parent submission and
        // labelled with the parent relationship. A null record type is treated the same way.
        if ("manual".equals(record.getRecordType())) {
            // Manual records show the teacher-manual prefix followed by an action word; a code
            // outside 0–6 leaves the status empty and shows the prefix alone.
            String status = "";
            String person = "";
            String submitText = "老师手动";
            // Concatenation gives the code as text, so it is compared as a string whatever type
            // getCheckingType returns.
            String checkingType = "" + record.getCheckingType();
            if (checkingType.equals("0")) {
                status = "已取消入园签到";
                person = "取消签到";
            }
            if (checkingType.equals("1")) {
                status = "已入园签到";
                person = "签到";
            }
            if (checkingType.equals("2")) {
                status = "已事假休息";
                person = "事假";
            }
            if (checkingType.equals("3")) {
                status = "已病假休息";
                person = "病假";
            }
            if (checkingType.equals("4")) {
                status = "已取消离园签退";
                person = "取消签退";
            }
            if (checkingType.equals("5")) {
                status = "已离园签退";
                person = "签退";
            }
            if (checkingType.equals("6")) {
                status = "已取消请假";
                person = "取消请假";
            }

            holder.status.setText(status);
            holder.person.setText(submitText + person);
        } else {
            String status = "";
            // This is the default label for sign-in and sign-out codes; codes 2, 3 and 6 switch it
            // to the submitter label.
            String person = "接送人:";
            // A missing relationship shows just the label.
            String personName = record.getParentRelationship() == null ? "" :
                    record.getParentRelationship();
            String checkingType = "" + record.getCheckingType();
            if (checkingType.equals("0")) {
                status = "已取消入园签到";
            }
            if (checkingType.equals("1")) {
                status = "已入园签到";
            }
            if (checkingType.equals("2")) {
                status = "已事假休息";
                person = "提交人:";
            }
            if (checkingType.equals("3")) {
                status = "已病假休息";
                person = "提交人:";
            }
            if (checkingType.equals("4")) {
                status = "已取消离园签退";
            }
            if (checkingType.equals("5")) {
                status = "已离园签退";
            }
            if (checkingType.equals("6")) {
                status = "已取消请假";
                person = "提交人:";
            }
            holder.status.setText(status);
            holder.person.setText(person + personName);
        }
        return view;
    }

    /**
     * Caches a row's child views in its tag so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        ImageView icon;
        TextView name;
        TextView status;
        TextView time;
        TextView person;
    }
}
