/*
 * Lists the operation-guide questions fetched from the server and opens the answer screen for a
 * tapped row. qaLoader signs a request with the current user's token, device id and time, and
 * parses each returned element into a scratch list. onSuccess then copies that list into
 * questions, which is the list the adapter holds. Pulling is disabled, so the only load is the one
 * started in onCreate.
 */
package com.evdalin.langyun_parent.activity.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.adapter.QuestionAdapter;
import com.evdalin.langyun_parent.datamanager.entity.QueEntity;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.network.ServerApi;

import java.util.ArrayList;
import java.util.List;

public class QueListActivity extends BaseActivity {
    PullToRefreshListView listView;
    QuestionAdapter adapter;
    List<QueEntity> questions = new ArrayList<>();
    KeyedLoader qaLoader = new KeyedLoader("QueListActivity.getQA") {
        // Filled by loadData and copied into questions only in onSuccess, so a failed load leaves
        // the shown list unchanged.
        List<QueEntity> loadedQuestions = new ArrayList<>();

        @Override
        public void onError(Exception e) {
            // Any failure shows one fixed toast, and the list keeps the rows it already had.
            Toast.makeText(QueListActivity.this, "获取操作列表失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean canLoad() {
            // Shows the loading indicator before the request; canLoad always lets the load go
            // ahead.
            showLoading(null, 20, false, false);
            return true;
        }

        @Override
        public String loadData() throws Exception {
            String result = "";
            long time = System.currentTimeMillis() / 1000;
            String signature = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), time + "");
            ServerFeedBack feedBack = ServerApi.getInstance().getQA(AppUtils.getCurrentUser().getUserId(), signature, time + "");
            // Cleared on each run so a repeated load does not stack earlier results.
            loadedQuestions.clear();
            if (feedBack.getStatus().equals("Success")) {
                for (JsonElement element : feedBack.getData()) {
                    // Collected off the UI thread; the shown list changes only in onSuccess.
                    loadedQuestions.add(com.example.lx.commlib.AppUtils.fromJson2(element.getAsJsonObject().toString(), QueEntity.class));
                }
            } else {
                // A non-Success status returns the server's message, and the data array is not
                // read.
                result = feedBack.getMsg();
            }
            return result;
        }

        @Override
        public void onSuccess() {
            // The fetched questions replace the old ones; nothing is appended.
            questions.clear();
            questions.addAll(loadedQuestions);
            adapter.setQuestions(questions);
        }

        @Override
        public void onDismiss() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_que_list);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("操作指南");

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // Pull gestures are off; the widget is used only as a list with an empty view.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setEmptyView(((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_empty_content, null));
        adapter = new QuestionAdapter(this);
        adapter.setQuestions(questions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(QueListActivity.this, QueAnswerActivity.class);
                // Row positions are one ahead of list indexes, so position 1 opens
                // questions.get(0); the QueEntity goes as the Serializable extra that
                // QueAnswerActivity reads.
                intent.putExtra("que", questions.get(position - 1));
                startActivity(intent);
            }
        });
        qaLoader.start2(messageHandler);
    }
}
