/*
 * Shows PharmacyBean records in listview_item rows with child name, malady, class name and
 * creation time, plus a delete icon whose visibility follows the deleteVisible flag. Tapping the
 * first medication area opens TakeMedicineDetailsActivity for a result with the whole bean.
 * Tapping the second opens MedicineRecordActivity with the record id. Tapping delete asks the
 * hosting TakeMedicineActivity to confirm by row position. The delete icon is shown on every row
 * or on none at a time.
 */
package com.evdalin.langyun_parent.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lx.commlib.util.DateUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.takemedicine.MedicineRecordActivity;
import com.evdalin.langyun_parent.activity.takemedicine.TakeMedicineActivity;
import com.evdalin.langyun_parent.activity.takemedicine.TakeMedicineDetailsActivity;
import com.evdalin.langyun_parent.datamanager.entity.PharmacyBean;

import java.util.ArrayList;
import java.util.List;

public class PharmacyAdapter extends BaseAdapter {
    private List<PharmacyBean> records = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Starts false, so delete icons stay hidden until setDeleteVisible(true).
     */
    private boolean deleteVisible = false;

    /**
     * The context must be a TakeMedicineActivity for the delete tap and an Activity for the
     * details tap, or the casts in getView throw on click.
     */
    public PharmacyAdapter(Context context) {
        this.context = context;
    }

    public void setRecords(List<PharmacyBean> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag; rows already on screen change once they are rebound, so a caller
     * toggling it needs notifyDataSetChanged to see the change at once.
     */
    public void setDeleteVisible(boolean isVisible) {
        deleteVisible = isVisible;
    }

    public boolean isDeleteVisible() {
        return deleteVisible;
    }

    @Override
    public int getCount() {
        if (records != null)
            return records.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the PharmacyBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PharmacyViewHolder holder;
        if (convertView == null) {
            // The inflater is taken from the parent's context when the first row is inflated and
            // reused afterwards.
            inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.listview_item, null);
            holder = new PharmacyViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_names);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.symptomView = (TextView) convertView.findViewById(R.id.tv_symptoms);
            holder.classView = (TextView) convertView.findViewById(R.id.tv_classs);
            holder.detailsButton = (ImageView) convertView.findViewById(R.id.iv_details);
            holder.recordButton = (ImageView) convertView.findViewById(R.id.iv_record);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.medication1Layout = (RelativeLayout) convertView.findViewById(R.id.relative_medication_1);
            holder.medication2Layout = (RelativeLayout) convertView.findViewById(R.id.relative_medication_2);
            convertView.setTag(holder);
        } else {
            holder = (PharmacyViewHolder) convertView.getTag();
        }

        final PharmacyBean bean = records.get(position);
        holder.nameView.setText(bean.getInfantName() == null ? "" : bean.getInfantName());
        holder.symptomView.setText(bean.getMalady() == null ? "" : bean.getMalady());
        holder.classView.setText(bean.getClassName() == null ? "" : bean.getClassName());
        // createTime goes straight to DateUtils.formatTimestamp with the pattern "yyyy-MM-dd
        // HH:mm", unlike the text fields, which are checked for null.
        holder.timeView.setText(DateUtils.formatTimestamp(bean.getCreateTime(), "yyyy-MM-dd HH:mm"));
        // Visibility is reset on every bind, so a recycled row follows the current flag, not the
        // one in force when it was inflated.
        holder.deleteButton.setVisibility(deleteVisible ? View.VISIBLE : View.GONE);

        // Each listener captures the final position and bean of this bind, so recycled rows act on
        // the record they now show.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TakeMedicineActivity)context).showDeleteDialog(position);
            }
        });
        holder.medication1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Putting the bean in the intent requires PharmacyBean to be Serializable or
                // Parcelable. The details screen's result returns to the activity's
                // onActivityResult with request code 0x1002.
                Intent intent = new Intent(context, TakeMedicineDetailsActivity.class);
                intent.putExtra("PharmacyBean", bean);
                ((Activity)context).startActivityForResult(intent, 0x1002);
            }
        });
        holder.medication2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id is sent to the record screen, which is started without expecting a
                // result.
                Intent intent = new Intent(context, MedicineRecordActivity.class);
                intent.putExtra("id", bean.getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    static class PharmacyViewHolder {
        public TextView nameView;
        public TextView timeView;
        public TextView symptomView;
        public TextView classView;
        public ImageView detailsButton;
        public ImageView recordButton;
        public ImageView deleteButton;
        RelativeLayout medication1Layout;
        RelativeLayout medication2Layout;
    }
}
