/*
 * Help and feedback screen whose two layout rows open the common-questions list and the feedback
 * form. The activity is its own click listener and picks the target screen by the id of the
 * clicked row.
 */
package com.evdalin.langyun_parent.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.lx.commlib.base.BaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.FeedbackActivity;
import com.evdalin.langyun_parent.activity.content.QueListActivity;

/**
 * 帮助与反馈：常见问题、意见反馈。
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("帮助与反馈");

        findViewById(R.id.layout_question).setOnClickListener(this);
        findViewById(R.id.layout_feedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two rows registered in onCreate send clicks here; any other id would fall
        // through with no action.
        switch (v.getId()) {
            case R.id.layout_question://常见问题
                startActivity(new Intent(this, QueListActivity.class));
                break;
            case R.id.layout_feedback://意见反馈
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
        }
    }
}
