/*
 * Shows the parent's message-box threads in a list and passes taps and long presses to the hosting
 * context when it implements OnMailItemListener. setMailBoxes replaces the backing list and
 * redraws it. Each getView fills the avatar, sender, class, last content and date, then marks the
 * row as unread when JPushDao or NoticeRecordDao reports the box as new.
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
import com.example.lx.commlib.view.UnReadMsgCountTextView;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.MailBox;
import com.evdalin.langyun_parent.datamanager.sql.Dao.JPushDao;
import com.evdalin.langyun_parent.datamanager.sql.Dao.NoticeRecordDao;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MailBoxAdapter extends BaseAdapter{

    /**
     * Starts empty so the list can be drawn before any data arrives; null is also accepted by
     * getCount and getItem.
     */
    private List<MailBox> mailBoxes = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public MailBoxAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the given list itself, not a copy, and redraws at once.
     */
    public void setMailBoxes(List<MailBox> mailBoxes) {
        this.mailBoxes = mailBoxes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mailBoxes == null ? 0 : mailBoxes.size();
    }

    @Override
    public Object getItem(int position) {
        return mailBoxes == null ? null : mailBoxes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;//ViewHolder,记录视图
        // Unlike the dynamics list, every recycled view here is taken to be an item_mail_list row
        // holding a ViewHolder tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_mail_list, null);

            viewHolder = new ViewHolder();
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.layout_item);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.className = (TextView) convertView.findViewById(R.id.tv_class);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.unreadView = (UnReadMsgCountTextView) convertView.findViewById(R.id.tv_unread);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MailBox item = mailBoxes.get(position);
        String imgUrl = item.getIconUrl();
        Glide.with(context).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).
                placeholder(R.mipmap.ic_user_default).error(R.mipmap.ic_user_default).
                bitmapTransform(new Transformation[]{new CropCircleTransformation(context)}).
                into(viewHolder.icon);
        viewHolder.name.setText(item.getUserName() == null ? "": item.getUserName());
        // The class field is an object; only its name is shown, and a null class gives an empty
        // label.
        viewHolder.className.setText(item.getClassName() == null ? "": item.getClassName().getName());
        viewHolder.content.setText(item.getContent() == null ? "": item.getContent());
        viewHolder.date.setText(item.getTime() == null ? "": DateUtils.formatTimestamp(item.getTime(), "yyyy-MM-dd HH:mm"));
        // Only the row position is forwarded; the listener has to look the mailbox up in its own
        // data. If the context does not implement the interface, the tap does nothing.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(context instanceof OnMailItemListener) {
                    ((OnMailItemListener)context).onItemClick(position);
                }
            }
        });
        viewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(context instanceof OnMailItemListener) {
                    ((OnMailItemListener)context).onItemLongClick(position);
                }
                // Returning true consumes the long press, so the click listener does not fire for
                // the same gesture.
                return true;
            }
        });
        // The badge is cleared on every bind because the view may come from a row that was unread.
        viewHolder.unreadView.setMsgCount(0);
        try {
            // With ||, NoticeRecordDao is asked only when JPushDao says no. Long.parseLong throws
            // on a null or non-numeric time; the catch then prints the error and the badge stays
            // cleared.
            if (JPushDao.getInstance().isNewMailbox(item.getMessageboxId()) ||
                    NoticeRecordDao.getInstance().isNew(item.getMessageboxId(),
                            "messageBox",Long.parseLong(item.getTime()))) {
                viewHolder.unreadView.setOnlyRemind();
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }


    //容纳视图的ViewHolder类
    private class ViewHolder {
        RelativeLayout itemLayout;
        ImageView icon;
        TextView name;
        TextView className;
        TextView content;
        TextView date;
        UnReadMsgCountTextView unreadView;
    }

    public interface OnMailItemListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
    }

}
