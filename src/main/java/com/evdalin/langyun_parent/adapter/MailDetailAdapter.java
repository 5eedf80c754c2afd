/*
 * Shows one message-box conversation in a list. Position 0 is the parent's own opening message and
 * every later position is a teacher reply. Each row inflates both layouts and shows only one of
 * them, with matching placeholder avatars. The parent row also shows the class name passed to the
 * constructor and a divider line below it.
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
import com.evdalin.langyun_parent.datamanager.entity.Mail;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MailDetailAdapter extends BaseAdapter{

    private Context context;//运行上下文
    private LayoutInflater inflater;//视图容器
    private List<Mail.DetailBean> mails = new ArrayList<>();
    /**
     * Shown only on the parent's row at position 0; the constructor always overwrites this empty
     * default.
     */
    private String className = "";
    public MailDetailAdapter(Context context, String className){
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.className = className;
    }

    /**
     * Returns the live list that backs the rows, so changes made through it take effect on the
     * next notifyDataSetChanged.
     */
    public List<Mail.DetailBean> getMails(){
        return mails;
    }

    public void setMails(List<Mail.DetailBean> mails){
        this.mails = mails;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mails == null ? 0: mails.size();
    }

    @Override
    public Object getItem(int position) {
        return mails == null ? null : mails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;//ViewHolder,记录视图
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_mail, null);

            viewHolder = new ViewHolder();
            viewHolder.teacherLayout = (RelativeLayout) convertView.findViewById(R.id.layout_item_teacher);
            viewHolder.teacherIcon = (ImageView) convertView.findViewById(R.id.iv_img_teacher);
            viewHolder.teacherName = (TextView) convertView.findViewById(R.id.tv_name_teacher);
            viewHolder.teacherContent = (TextView) convertView.findViewById(R.id.tv_content_teacher);
            viewHolder.teacherDate = (TextView) convertView.findViewById(R.id.tv_date_teacher);

            viewHolder.parentLayout = (RelativeLayout) convertView.findViewById(R.id.layout_item_parent);
            viewHolder.parentIcon = (ImageView) convertView.findViewById(R.id.iv_img_parent);
            viewHolder.parentName = (TextView) convertView.findViewById(R.id.tv_name_parent);
            viewHolder.parentContent = (TextView) convertView.findViewById(R.id.tv_content_parent);
            viewHolder.parentDate = (TextView) convertView.findViewById(R.id.tv_date_parent);
            viewHolder.parentClass = (TextView) convertView.findViewById(R.id.tv_class_parent);
            viewHolder.dividerLine = (TextView) convertView.findViewById(R.id.tv_line);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Mail.DetailBean item = mails.get(position);
        String imgUrl = item.getIconUrl();
        // Which role a row shows depends only on its position, not on any field of the entry: the
        // first entry is always drawn as the parent.
        if(position == 0){//是用户
            viewHolder.teacherLayout.setVisibility(View.GONE);
            viewHolder.parentLayout.setVisibility(View.VISIBLE);
            viewHolder.dividerLine.setVisibility(View.VISIBLE);
            Glide.with(context).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).
                    placeholder(R.mipmap.ic_user_default).error(R.mipmap.ic_user_default).
                    bitmapTransform(new Transformation[]{new CropCircleTransformation(context)}).
                    into(viewHolder.parentIcon);
            viewHolder.parentName.setText(item.getName() == null ? "": item.getName());
            viewHolder.parentContent.setText(item.getContent() == null ? "": item.getContent());
            // Unlike the name and content, the time is not checked for null before it is passed to
            // DateUtils.formatTimestamp.
            viewHolder.parentDate.setText(DateUtils.formatTimestamp(item.getTime(), "yyyy-MM-dd HH:mm"));
            viewHolder.parentClass.setText(className);
        }else{//是教师
            // Every row after the first uses the teacher layout, and the divider is hidden because
            // it only marks the end of the opening message.
            viewHolder.teacherLayout.setVisibility(View.VISIBLE);
            viewHolder.parentLayout.setVisibility(View.GONE);
            viewHolder.dividerLine.setVisibility(View.GONE);
            Glide.with(context).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).
                    placeholder(R.mipmap.ic_teacher_default).error(R.mipmap.ic_teacher_default).
                    bitmapTransform(new Transformation[]{new CropCircleTransformation(context)}).into(viewHolder.teacherIcon);
            viewHolder.teacherName.setText(item.getName() == null ? "": item.getName());
            viewHolder.teacherContent.setText(item.getContent() == null ? "": item.getContent());
            viewHolder.teacherDate.setText(DateUtils.formatTimestamp(item.getTime(), "yyyy-MM-dd HH:mm"));
        }
        return convertView;
    }


    /**
     * Holds both layouts' views, because each item_mail row contains the parent and teacher
     * variants and getView toggles their visibility.
     */
    private class ViewHolder {
        RelativeLayout teacherLayout;
        ImageView teacherIcon;
        TextView teacherName;
        TextView teacherContent;
        TextView teacherDate;
        RelativeLayout parentLayout;
        ImageView parentIcon;
        TextView parentName;
        TextView parentContent;
        TextView parentDate;
        TextView parentClass;
        TextView dividerLine;
    }

}
