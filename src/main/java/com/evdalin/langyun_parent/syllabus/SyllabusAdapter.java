/*
 * Lists one weekday's plan rows, each showing a name and content, with a 上午 or 下午 label above the
 * first row of each half of the day. The activity replaces the whole list through setItems, and a
 * null list is shown as zero rows.
 */
package com.evdalin.langyun_parent.syllabus;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.WorkplanWeekBean;

import java.util.ArrayList;
import java.util.List;

public class SyllabusAdapter extends BaseAdapter{

    private LayoutInflater inflater = null;
    private List<WorkplanWeekBean> items = new ArrayList<WorkplanWeekBean>();

    public SyllabusAdapter(Activity activity) {        //  构造函数
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list as given, null included, and redraws the list view.
     */
    public void setItems(List<WorkplanWeekBean> list) {      //  导入数据源的函数
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows its empty view.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflate a new row only when none is recycled; its three TextViews are cached in a
            // ViewHolder stored as the row's tag.
            convertView = inflater.inflate(R.layout.syllabusadapter_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
            viewHolder.tvCoursesType = (TextView) convertView.findViewById(R.id.tv_coursesType);
            viewHolder.tvCourses = (TextView) convertView.findViewById(R.id.tv_courses);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        WorkplanWeekBean bean = items.get(position);

        // 判断上下位置
        viewHolder.tvTag.setVisibility(View.GONE);
        // The first row is labelled by its own half of the day.
        if (position==0){
            // The label is hidden for every row first because a recycled row may still show one;
            // row 0 then shows the half of the day given by its own flag.
            viewHolder.tvTag.setVisibility(View.VISIBLE);
            viewHolder.tvTag.setText(bean.getApOrPmFlag()==1 ? "下午" : "上午");
        }else {
            // A 下午 label goes where the flag changes from 0 to 1; for flags 0,0,1,1 row 0 shows 上午
            // and row 2 shows 下午. This relies on morning rows coming before afternoon rows.
            if (items.get(position-1).getApOrPmFlag()==0 && items.get(position).getApOrPmFlag()==1){
                viewHolder.tvTag.setVisibility(View.VISIBLE);
                viewHolder.tvTag.setText("下午");
            }
        }
        // A null name or content is shown as empty text.
        viewHolder.tvCoursesType.setText(bean.getName() == null ? "" : bean.getName());
        viewHolder.tvCourses.setText(bean.getContent() == null ? "" : bean.getContent());

        return convertView;
    }

    private class ViewHolder {
        TextView tvTag;            //  标识是上午还是下午的
        TextView tvCoursesType;
        TextView tvCourses;
    }

}
