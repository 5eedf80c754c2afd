/*
 * Shows one question and its answer from the serialized que extra, and shows a null question or
 * answer as empty text.
 */
package com.evdalin.langyun_parent.activity.content;

import android.os.Bundle;
import android.widget.TextView;

import com.example.lx.commlib.base.BaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.QueEntity;

public class QueAnswerActivity extends BaseActivity {
    TextView questionView;
    TextView answerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_que_answer);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("操作指南");
        questionView = (TextView) findViewById(R.id.tv_que);
        answerView = (TextView) findViewById(R.id.tv_anwser);
        // Without the extra, both text views keep the text from the inflated layout.
        if (getIntent().hasExtra("que")) {
            QueEntity que = (QueEntity) getIntent().getSerializableExtra("que");
            questionView.setText(que.getQuestion() == null ? "" : que.getQuestion());
            answerView.setText(que.getAnswer() == null ? "" : que.getAnswer());
        }
    }
}
