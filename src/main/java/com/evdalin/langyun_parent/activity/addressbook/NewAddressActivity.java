/*
 * Fetches the address book for the signed-in user's selected child and shows it in one list with
 * two tabs: teachers and parents. The loader parses the server reply into the shared phoneNumber
 * field and posts message 1. onMessageHandled then rebuilds rows for whichever tab is selected.
 * Tab clicks rebuild from that same cached reply and make no new request. Both builders flatten
 * nested groups into one row list where only the first row of each group carries the group name,
 * which the adapter turns into a section header.
 */
package com.evdalin.langyun_parent.activity.addressbook;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.network.ServerApi;
import com.evdalin.langyun_parent.datamanager.entity.PhoneList;
import com.evdalin.langyun_parent.datamanager.entity.PhoneNumber;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;

import java.util.ArrayList;
import java.util.List;

public class NewAddressActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView, otherListView;
    private TextView tabTeacher, tabParent;
    private PhoneListAdapter adapter;
    /**
     * Holds the last parsed reply. It is replaced wholesale on each successful load and read by
     * both list builders.
     */
    private PhoneNumber phoneNumber = new PhoneNumber();
    /**
     * Selected tab: false means the teacher list and true the parent list. It is read every time
     * rows are rebuilt, including when fresh data arrives.
     */
    boolean showParent = false;
    KeyedLoader listPhoneTask = new KeyedLoader("NewAddressActivity.listPhoneNumber") {
        @Override
        public boolean canLoad() {
            // Shows the progress dialog and always returns true, so every start proceeds to
            // loadData. onDismiss hides the dialog again.
            showLoading("正在执行...", 20, false, false);
            return true;
        }

        @Override
        public String loadData() throws Exception {
            // Seconds since the epoch as a decimal string. The same value is passed to sign and to
            // the request, so the signature covers exactly the timestamp that is sent.
            String timestamp = System.currentTimeMillis() / 1000 + "";
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), timestamp);
            // The request is scoped to the babyId of the child at the user's current child index.
            ServerFeedBack feeds = ServerApi.getInstance().listPhoneNumbers(AppUtils.getCurrentUser().getUserId(), sign, timestamp, AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getBabyId());
            Log.e("TAG", "获取数据" + feeds.getJson);

            // Only the literal status "Success" counts as success. Any other status returns a
            // non-empty message, while success returns an empty string.
            if (feeds.getStatus().equals("Success")) {
                phoneNumber = com.example.lx.commlib.AppUtils.fromJson2(feeds.getJson, PhoneNumber.class);
                // The list is refreshed through message 1 handled in onMessageHandled rather than
                // in onSuccess, which is empty.
                messageHandler.sendEmptyMessage(1);
            } else {
                return "发生未知错误，请稍后重试";
            }
            return "";
        }

        @Override
        public void onError(Exception e) {
            // A null exception falls back to the generic error text.
            Toast.makeText(NewAddressActivity.this, e == null ? "发生未知错误，请稍后重试" : e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onDismiss() {
            dismissLoading();
        }
    };

    /**
     * Teacher-tab rows list garden staff first, then each class's teachers in order. Only the
     * first garden entry gets the fixed label. Example: 2 staff plus class "A" with 3 teachers
     * gives 5 rows named [label, "", "A", "", ""].
     */
    private List<PhoneList> buildGardenList() {
        List<PhoneList> phoneLists = new ArrayList<>();
        if (phoneNumber != null && phoneNumber.getData() != null && phoneNumber.getData().getGarden() != null) {
            for (int i = 0; i < phoneNumber.getData().getGarden().size(); i++) {
                PhoneList phoneList = new PhoneList();
                phoneList.setname(i==0?"园长":"");
                phoneList.setIconUrl(phoneNumber.getData().getGarden().get(i).getIconUrl());
                phoneList.setNickname(phoneNumber.getData().getGarden().get(i).getNickname());
                phoneList.setPhone(phoneNumber.getData().getGarden().get(i).getPhone());
                phoneLists.add(phoneList);

            }
        }
        if (phoneNumber != null && phoneNumber.getData() != null && phoneNumber.getData().getClassX() != null) {
            for (int i = 0; i < phoneNumber.getData().getClassX().size(); i++) {
                // A class with a null teacher list is skipped, and an empty list adds no rows.
                if (phoneNumber.getData().getClassX().get(i).getTeacher() == null) {
                    continue;
                }
                if (phoneNumber.getData().getClassX().get(i).getTeacher() == null) {
                    continue;
                }
                // isFirst resets per class, so only a class's first row carries its name and later
                // rows get "", which hides the header.
                boolean isFirst = true;
                for (int j = 0; j < phoneNumber.getData().getClassX().get(i).getTeacher().size(); j++) {
                    PhoneList phoneList = new PhoneList();
                    phoneList.setname(isFirst?phoneNumber.getData().getClassX().get(i).getName():"");
                    phoneList.setIconUrl(phoneNumber.getData().getClassX().get(i).getTeacher().get(j).getIconUrl());
                    phoneList.setNickname(phoneNumber.getData().getClassX().get(i).getTeacher().get(j).getNickname());
                    phoneList.setPhone(phoneNumber.getData().getClassX().get(i).getTeacher().get(j).getPhone());
                    phoneLists.add(phoneList);
                    isFirst = false;
                }
            }
        }
        return phoneLists;
    }

    /**
     * Parent-tab rows use the same per-class layout as the teacher list but read each class's
     * parent list, and there are no garden rows.
     */
    private List<PhoneList> buildParentList() {
        List<PhoneList> phoneLists = new ArrayList<>();
        if (phoneNumber != null && phoneNumber.getData() != null && phoneNumber.getData().getClassX() != null) {
            for (int i = 0; i < phoneNumber.getData().getClassX().size(); i++) {
                if (phoneNumber.getData().getClassX().get(i).getParent() == null) {
                    continue;
                }
                if (phoneNumber.getData().getClassX().get(i).getParent() == null) {
                    continue;
                }
                boolean isFirst = true;
                for (int j = 0; j < phoneNumber.getData().getClassX().get(i).getParent().size(); j++) {
                    PhoneList phoneList = new PhoneList();
                    phoneList.setname(isFirst?phoneNumber.getData().getClassX().get(i).getName():"");
                    phoneList.setIconUrl(phoneNumber.getData().getClassX().get(i).getParent().get(j).getIconUrl());
                    phoneList.setNickname(phoneNumber.getData().getClassX().get(i).getParent().get(j).getNickname());
                    phoneList.setPhone(phoneNumber.getData().getClassX().get(i).getParent().get(j).getPhone());
                    phoneLists.add(phoneList);
                    isFirst = false;
                }
            }
        }
        return phoneLists;
    }


    @Override
    protected void onMessageHandled(Message msg) {
        super.onMessageHandled(msg);
        if (msg.what == 1) {
            // Rows are rebuilt for the currently selected tab, so a tab chosen before the reply
            // arrived is still honoured.
            adapter.setPhoneList(showParent ? buildParentList() : buildGardenList());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Must run before the loader starts, because onMessageHandled uses adapter. Only listView is
     * given the adapter.
     */
    void initViews() {
        tabTeacher = findViewById(R.id.textView22);
        tabParent = findViewById(R.id.textView223);
        tabTeacher.setOnClickListener(this);
        tabParent.setOnClickListener(this);
        listView = findViewById(R.id.lv_address);
        otherListView = findViewById(R.id.lv_address_the);
        adapter = new PhoneListAdapter(this);
        listView.setAdapter(adapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_address);
        setTopBarTitle("通讯录");
        StatusBarUtil.setColorNoTranslucent(this,getResources().getColor(R.color.colRed2_ffa67f));
        initViews();
        // Started after initViews so the adapter already exists when message 1 is handled.
        listPhoneTask.start2(this.messageHandler);
    }

    @Override
    public void onClick(View v) {
        // Each tab sets the flag and rebuilds from cached data. Before the first load completes,
        // the builders find no data and produce an empty list.
        switch (v.getId()) {
            case R.id.textView22:
                showParent = false;
                adapter.setPhoneList(showParent ? buildParentList() : buildGardenList());
                adapter.notifyDataSetChanged();
                break;
            case R.id.textView223:
                showParent = true;
                adapter.setPhoneList(showParent ? buildParentList() : buildGardenList());
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
