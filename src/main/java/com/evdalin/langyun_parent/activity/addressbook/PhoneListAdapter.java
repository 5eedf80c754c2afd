/*
 * Renders the flattened address-book rows. Each row shows nickname, phone number and a circular
 * avatar, plus a group header only when the row's name is non-empty, and a call button that opens
 * the dialer with the number filled in. The list comes from setPhoneList, and the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.evdalin.langyun_parent.activity.addressbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.PhoneList;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class PhoneListAdapter extends BaseAdapter {
    private Activity activity = null;
    private LayoutInflater inflater = null;
    private List<PhoneList> phoneList = null;

    public PhoneListAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stores the caller's list reference. The view does not redraw until the caller notifies the
     * adapter.
     */
    public void setPhoneList(List<PhoneList> phoneList) {
        this.phoneList = phoneList;
    }

    @Override
    public int getCount() {

        // A null list yields zero rows, so the adapter can be attached before any data exists.
        return phoneList != null ? phoneList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // The first inflation builds a ViewHolder and stores it as the view's tag. Recycled views
        // reuse it and skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.new_adress_item, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.nicknameText = (TextView) convertView.findViewById(R.id.title);
            holder.phoneText = (TextView) convertView.findViewById(R.id.textView3);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.callButton = (ImageView) convertView.findViewById(R.id.imageView);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_layouts);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The builders set either a group name or "" on every row. Visibility is set in both
        // branches because a recycled view may still show the previous row's header.
        if (!phoneList.get(position).name().equals("")) {
            holder.nameText.setText(phoneList.get(position).name());
            holder.rootLayout.setVisibility(View.VISIBLE);
        } else {
            holder.rootLayout.setVisibility(View.GONE);
        }


        holder.nicknameText.setText(phoneList.get(position).getNickname());
        holder.phoneText.setText(phoneList.get(position).getPhone());



        // Glide loads the avatar, shows the default teacher image while loading and on failure,
        // caches on disk, and crops the image to a circle.
        Glide.with(activity)
                .load(phoneList.get(position).getIconUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(com.evdalin.langyun_parent.R.mipmap.ic_teacher_default)
                .error(com.evdalin.langyun_parent.R.mipmap.ic_teacher_default)
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(activity)})
                .into(holder.iconImage);


        // The listener is replaced on every bind, so a recycled row dials the phone at its current
        // position. ACTION_DIAL only opens the dialer and does not place the call.
        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phoneList.get(position).getPhone().toString());
                intent.setData(data);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views so binding avoids repeated lookups.
     */
    private class ViewHolder {
        TextView nameText;
        TextView nicknameText;
        TextView phoneText;
        ImageView iconImage;
        ImageView callButton;
        RelativeLayout rootLayout;
    }
}
