/*
 * Shows the medication record named by the intent's "id" extra. onCreate attaches an empty-content
 * view to the list, then starts the loader only when the id is non-empty; otherwise it shows a
 * toast and leaves the list empty. loadData fetches and parses the record into a field and posts
 * message 1, and onMessageHandled passes that record to the adapter.
 */
package com.evdalin.langyun_parent.activity.takemedicine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.adapter.RecordAdapter;
import com.evdalin.langyun_parent.datamanager.entity.RecordBean;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.network.ServerApi;

/**
 * 服药记录
 */

public class MedicineRecordActivity extends BaseActivity {
    private ListView recordList;
    /**
     * Null until loadData parses a response. If it stays null the adapter is never given a record.
     */
    private RecordBean record = null;
    private RecordAdapter recordAdapter = null;
    /**
     * Stays empty when the extra is absent, and an empty id stops any request.
     */
    private String recordId = "";

    @Override
    protected void onMessageHandled(Message message) {
        super.onMessageHandled(message);

        // Message 1 is sent by loadData right after record is assigned. A null record leaves the
        // adapter as it was.
        if (message.what == 1) {
            if (record != null) {
                recordAdapter.setRecord(record);
                recordAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_record);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("服药记录");

        recordList = (ListView) findViewById(R.id.iv_record);
        recordAdapter = new RecordAdapter(this);
        recordList.setAdapter(recordAdapter);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and then added to the list's parent, because setEmptyView only
        // switches its visibility against the adapter's item count and doesn't put it on screen.
        View contentView = inflater.inflate(R.layout.layout_empty_content, null);
        ((ViewGroup) recordList.getParent()).addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        recordList.setEmptyView(contentView);

        Intent intent = getIntent();
        if (intent.hasExtra("id")) {
            recordId = intent.getStringExtra("id");
        }
        if (TextUtils.isEmpty(recordId)) {
            Toast.makeText(this, "请求数据异常，请返回重试！", Toast.LENGTH_SHORT).show();
        } else {
            loadTask.start2(messageHandler);
        }
    }

    KeyedLoader loadTask = new KeyedLoader(TakeMedicineActivity.class.getName()) {
        @Override
        public void onError(Exception error) {

        }

        // Always lets the load run, and shows the loading indicator that onDismiss later removes.
        @Override
        public boolean canLoad() {
            showLoading("正在执行...", 20, false, false);
            return true;
        }

        @Override
        public String loadData() throws Exception {
            long secondSE = System.currentTimeMillis() / 1000;
            String timeStamp = secondSE + "";
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), timeStamp);
            ServerFeedBack feedBack = ServerApi.getInstance().listPharmacyRecord(recordId, AppUtils.getCurrentUser().getUserId(), sign, timeStamp);
            // The record is parsed straight from the response's JSON, whatever the response
            // status.
            record = com.example.lx.commlib.AppUtils.fromJson2(feedBack.getJson, RecordBean.class);
            // The adapter is updated through the handler rather than in this method.
            messageHandler.sendEmptyMessage(1);
            return "";
        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onDismiss() {
            dismissLoading();
        }
    };

}
