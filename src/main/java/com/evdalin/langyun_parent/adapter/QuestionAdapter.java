/*
 * Lists QueEntity questions in item_que_list rows, each showing only the question text, or empty
 * text when it is null. The list comes from setQuestions, which redraws the view. Rows are
 * recycled through a QuestionViewHolder kept in each view's tag.
 */
package com.evdalin.langyun_parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.QueEntity;

import java.util.ArrayList;
import java.util.List;

public class QuestionAdapter extends BaseAdapter {
    private Context context;
    private List<QueEntity> questions = new ArrayList<>();
    private LayoutInflater inflater;

    public QuestionAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Passing null shows an empty list, since getCount then returns 0.
     */
    public void setQuestions(List<QueEntity> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return questions == null ? 0 : questions.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the QueEntity itself, so click handlers can cast getItem's result.
        return questions == null ? null : questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent means the row's root layout_ attributes are not
            // applied.
            convertView = inflater.inflate(R.layout.item_que_list, null);
            holder = new QuestionViewHolder();
            holder.questionView = (TextView) convertView.findViewById(R.id.tv_que);
            convertView.setTag(holder);
        } else {
            holder = (QuestionViewHolder) convertView.getTag();
        }

        QueEntity question = questions.get(position);
        holder.questionView.setText(question.getQuestion() == null ? "" : question.getQuestion());
        return convertView;
    }

    private class QuestionViewHolder {
        TextView questionView;
    }
}
