/*
 * Binds NoticeEntity records to item_notice_list rows for several kinds of notice lists, chosen by
 * the type string given at construction: "classNotice", "inGarden", "forGarden" or "askForLeave".
 * The type decides at inflation which header views are visible and, in getView, whether the avatar
 * placeholder and the title come from the leave-request path. Each row loads a circle-cropped
 * avatar with Glide and shows empty strings in place of null fields. Taps and long presses are
 * forwarded to the constructor's Context only when it implements OnNoticeActionListener.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lx.commlib.util.DateUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.NoticeEntity;
import com.evdalin.langyun_parent.datamanager.entity.TakeOffStatus;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class NoticeAdapter extends BaseAdapter {
    private Context context;
    private List<NoticeEntity> notices = new ArrayList<NoticeEntity>();
    private LayoutInflater inflater;
    /**
     * The constructor always overwrites this default, so a null type passed there makes every
     * getView throw on the equals calls below.
     */
    String noticeType = "classNotice";

    public NoticeAdapter(Context context, String type) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.noticeType = type;
    }

    public void setNotices(List<NoticeEntity> notices) {
        this.notices = notices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for rows until setNotices supplies
        // a list.
        return notices == null ? 0 : notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices == null ? null : notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NoticeViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_notice_list, null);
            holder = new NoticeViewHolder();
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.layout_item);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.classView = (TextView) convertView.findViewById(R.id.tv_class);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            // Visibility is set only when a row is first inflated; this holds for recycled rows
            // because noticeType never changes after construction. For any type string not matched
            // here the layout's own visibility stays.
            if (noticeType.equals("classNotice")) {
                holder.avatarView.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.classView.setVisibility(View.VISIBLE);
            } else if (noticeType.equals("inGarden") || noticeType.equals("forGarden") || noticeType.equals("askForLeave")) {
                holder.avatarView.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.classView.setVisibility(View.GONE);
            }
            holder.contentView.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (NoticeViewHolder) convertView.getTag();
        }

        NoticeEntity notice = notices.get(position);
        // The avatar uses the teacher default image as both placeholder and error image, caches on
        // disk through DiskCacheStrategy.ALL and is cropped to a circle.
        Glide.with(context)
                .load(notice.getIconUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ic_teacher_default)
                .error(R.mipmap.ic_teacher_default)
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(context)})
                .into(holder.avatarView);
        holder.nameView.setText(notice.getUserName() == null ? "" : notice.getUserName());
        holder.classView.setText(notice.getClassName() == null ? "" : notice.getClassName());
        holder.titleView.setText(notice.getTitle() == null ? "" : notice.getTitle());
        holder.contentView.setText(notice.getContent() == null ? "" : notice.getContent());
        // The time is formatted with the pattern "yyyy-MM-dd HH:mm" only when present; a null time
        // leaves the date blank.
        holder.dateView.setText(notice.getTime() == null ? "" : DateUtils.formatTimestamp(notice.getTime(), "yyyy-MM-dd HH:mm"));

        // For leave requests the avatar is loaded again with the user default image; Glide cancels
        // the earlier request on the same ImageView, so this load is the one shown. The title set
        // above is then replaced by the text TakeOffStatus derives from the notice's status.
        if (noticeType.equals("askForLeave")) {
            Glide.with(context)
                    .load(notice.getIconUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.ic_user_default)
                    .error(R.mipmap.ic_user_default)
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(context)})
                    .into(holder.avatarView);
            TakeOffStatus status = new TakeOffStatus(notice.getStatus());
            holder.titleView.setText(status.getTitle());
        }

        // Listeners are rebuilt on each bind to capture the current position; if the context does
        // not implement the interface, taps do nothing.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof OnNoticeActionListener) {
                    ((OnNoticeActionListener) context).onItemClick(position);
                }
            }
        });
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (context instanceof OnNoticeActionListener) {
                    ((OnNoticeActionListener) context).onItemLongClick(position);
                }
                // Returning true consumes the long press, so the click listener does not also fire
                // when the finger lifts.
                return true;
            }
        });
        return convertView;
    }

    private class NoticeViewHolder {
        RelativeLayout itemLayout;
        ImageView avatarView;
        TextView nameView;
        TextView titleView;
        TextView contentView;
        TextView classView;
        TextView dateView;
    }

    /**
     * Implemented by the Context passed to the constructor; the positions are indexes into the
     * list given to setNotices.
     */
    public interface OnNoticeActionListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }
}
