/*
 * Shows the current user's children in a list, and when one is tapped makes it the current child.
 * The index is saved in UserPrefs and on the cached User, the user's platform type is taken from
 * that child, and MainActivity is restarted in a fresh task so the home screen is rebuilt for the
 * new child. Tapping the child that is already current just closes the screen, and a child whose
 * forbidden flag is non-zero is refused with a toast.
 */
package com.evdalin.langyun_parent.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.lx.commlib.base.BaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.MainActivity;
import com.evdalin.langyun_parent.adapter.ChildSwitchAdapter;
import com.evdalin.langyun_parent.datamanager.entity.ChildEntity;
import com.evdalin.langyun_parent.datamanager.entity.User;
import com.evdalin.langyun_parent.network.UserPrefs;

/**
 * 孩子切换：列出当前账号下的孩子，选中后保存为当前孩子并重新打开首页。
 */
public class ChildSwitchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_switch);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("孩子切换");

        ChildSwitchAdapter adapter = new ChildSwitchAdapter(this);
        // The adapter shows the same list that switchTo indexes, so a row's position is that
        // child's index in getChildList().
        adapter.setEntities(AppUtils.getCurrentUser().getChildList());
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switchTo(position);
            }
        });
    }

    private void switchTo(int index) {
        User user = AppUtils.getCurrentUser();
        if (index == user.getCurrentChildIndex()) {
            finish();
            return;
        }
        ChildEntity child = user.getChildList().get(index);
        // 被停用的孩子不能选为当前孩子
        if (child.getForbidden() != 0) {
            Toast.makeText(this, getString(R.string.account_overtime_or_forbiden), Toast.LENGTH_SHORT).show();
            return;
        }
        UserPrefs.getInstance().setCurrentChildIndex(index);
        user.setCurrentChildIndex(index);
        // A child with no platform value falls back to "4"; otherwise the child's own platform is
        // copied onto the user.
        user.setPlatformType(child.getPlatform() == null ? "4" : child.getPlatform());
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK drops every activity in the old task, so no screen built for the previous
        // child stays on the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
