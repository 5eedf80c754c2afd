/*
 * Binds a list of ChildArticle records to list rows that each show a thumbnail, a formatted update
 * time, a title and a summary. setArticles swaps in a new list and asks the list to redraw.
 * getCount and getItem read that list and treat null as empty. getView inflates a new row or
 * reuses a recycled one, then fills it from the article at that position, using a holder stored in
 * the view tag so the widget lookups run once per row.
 */
package com.evdalin.langyun_parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lx.commlib.util.DateUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.ChildArticle;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝文章数据适配器
 */

public class ChildArticleAdapter extends BaseAdapter {
    private Context context;
    private List<ChildArticle> articles;
    private LayoutInflater inflater;

    /**
     * Starts with an empty list, so getCount returns 0 until setArticles is called.
     */
    public ChildArticleAdapter(Context context) {
        this.articles = new ArrayList<ChildArticle>();
        this.context = context;
        this.inflater = (LayoutInflater)context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the given list by reference without copying it; passing null makes the adapter report
     * zero rows.
     */
    public void setArticles(List<ChildArticle> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return articles == null ? 0 : articles.size();
    }

    @Override
    public Object getItem(int position) {
        return articles == null ? null : articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildArticleViewHolder viewHolder = null;
        // Only a freshly inflated row needs its child views found; the holder keeps them in the
        // tag so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_child_article, null);
            viewHolder = new ChildArticleViewHolder();
            viewHolder.thumbnail = (ImageView)convertView
                    .findViewById(R.id.iv_img);
            viewHolder.dateView = (TextView)convertView
                    .findViewById(R.id.tv_date);
            viewHolder.titleView = (TextView)convertView
                    .findViewById(R.id.tv_title);
            viewHolder.summaryView = (TextView)convertView
                    .findViewById(R.id.tv_content);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ChildArticleViewHolder)convertView.getTag();
        }

        // No null check is needed here because the list only asks for positions below getCount,
        // which is 0 for a null list.
        ChildArticle entity = articles.get(position);
        // A missing update time shows an empty string; otherwise DateUtils formats it with the
        // year-month-day hour:minute:second pattern.
        viewHolder.dateView.setText(entity.getUpdate_time() == null ? ""
                : DateUtils.formatTimestamp(entity.getUpdate_time(),
                "yyyy-MM-dd HH:mm:ss"));
        viewHolder.titleView.setText(entity.getTitle() == null ? ""
                : entity.getTitle());
        viewHolder.summaryView.setText(entity.getSummary() == null ? ""
                : entity.getSummary());

        // Both the placeholder and the error image are empty_photo, so a slow or failing thumbnail
        // still leaves a cropped placeholder in the row.
        Glide.with(context).load(entity.getThumbnails())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.empty_photo)
                .error(R.drawable.empty_photo)
                .centerCrop().into(viewHolder.thumbnail);

        return convertView;
    }

    private class ChildArticleViewHolder {
        ImageView thumbnail;
        TextView dateView;
        TextView titleView;
        TextView summaryView;
    }
}
