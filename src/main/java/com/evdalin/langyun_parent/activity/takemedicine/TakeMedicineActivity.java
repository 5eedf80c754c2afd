/*
 * Shows the current child's medication records as a paged list, ten records per request: pulling
 * down reloads page one and pulling up fetches the next page. The initial load and both gestures
 * run listTask, which fills its own buffer with one page and then merges it into the pharmacies
 * list shared with the adapter. The top-bar button toggles the adapter's delete mode, and a delete
 * confirmed in showDeleteDialog runs deleteTask against the record at selectedIndex. Matching
 * activity results post a message that forces a fresh reload from page one.
 */
package com.evdalin.langyun_parent.activity.takemedicine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.util.DialogUtils;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.adapter.PharmacyAdapter;
import com.evdalin.langyun_parent.datamanager.entity.PharmacyBean;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.network.ServerApi;

import java.util.ArrayList;
import java.util.List;

public class TakeMedicineActivity extends BaseActivity implements View.OnClickListener {
    private final int firstPage = 1;//起始页码

    private PullToRefreshListView listView;
    private PharmacyAdapter adapter;
    private Button addButton;

    /**
     * Page requested by the next listTask run; reset to firstPage on pull-down and incremented on
     * pull-up.
     */
    private int pageNum = firstPage;
    /**
     * Records accumulated across pages; onSuccess replaces it on page one and appends to it
     * otherwise, and deleteTask removes from it by selectedIndex.
     */
    private List<PharmacyBean> pharmacies = new ArrayList<>();
    /**
     * Position of the record awaiting deletion; -1 until showDeleteDialog sets it.
     */
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_medicine);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("用药记录");
        initViews();
    }

    private void initViews() {
        addButton = (Button) findViewById(R.id.but_addmedicine);

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH enables pull-down and pull-up, so each gesture ends in one of the two callbacks
        // below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setEmptyView(((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_empty_content, null));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // MANUAL_REFRESHING is accepted too, so the programmatic setRefreshing in
                // onMessageHandled reloads page one like a real pull.
                if (refreshView.getState() == PullToRefreshBase.State.REFRESHING || refreshView.getState() == PullToRefreshBase.State.MANUAL_REFRESHING) {
                    pageNum = firstPage;
                    // start2 reports false when the run is not started, and only then is the user
                    // told to wait.
                    if (!listTask.start2(messageHandler)) {
                        Toast.makeText(TakeMedicineActivity.this, "操作太快，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getState() == PullToRefreshBase.State.REFRESHING || refreshView.getState() == PullToRefreshBase.State.MANUAL_REFRESHING) {
                    // Advanced before starting so loadData asks for the next page, e.g. with page
                    // 1 shown a pull-up requests page 2, which onSuccess appends.
                    pageNum++;
                    if (!listTask.start2(messageHandler)) {
                        Toast.makeText(TakeMedicineActivity.this, "操作太快，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        adapter = new PharmacyAdapter(this);
        listView.setAdapter(adapter);

        addButton.setOnClickListener(this);
        setRightClickListener(new OnRightClickListener() {
            @Override
            public void onClick() {
                // Delete mode can only be toggled while the current child's status is "1";
                // otherwise the child_not_online message is shown.
                if(AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getStatus().equals("1")){
                    // The bar text mirrors the new mode: 完成 while delete controls are visible, 编辑
                    // otherwise.
                    adapter.setDeleteVisible(!adapter.isDeleteVisible());
                    if (adapter.isDeleteVisible()) {
                        setTopBarRightText("完成");
                    } else {
                        setTopBarRightText("编辑");
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    Toast.makeText(TakeMedicineActivity.this, getString(R.string.child_not_online), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Initial load of page one; a refused start here shows no toast.
        listTask.start2(messageHandler);
    }

    @Override
    protected void onMessageHandled(Message msg) {
        super.onMessageHandled(msg);
        // Message ids are the hashCode of fixed strings, so sender and receiver must use identical
        // text.
        if (msg.what == "DOWN_REFRESH_LISTVIEW".hashCode()) {
            // Narrowing the mode to PULL_FROM_START makes setRefreshing run as a pull from the top
            // through onPullDownToRefresh; BOTH is restored so pull-up works again.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setRefreshing();
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else if (msg.what == "TOAST_HAVE_NO_MORE_DATA".hashCode()) {
            Toast.makeText(this, "没有更多", Toast.LENGTH_SHORT).show();
        }
    }

    public void showDeleteDialog(int index) {
        // Stored for deleteTask, which uses it both to pick the record id and to remove the row on
        // success.
        selectedIndex = index;
        AlertDialog dialog = DialogUtils.createAlertDialog(this, "系统提醒", "是否继续?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button deletes; either button dismisses, and the dialog cannot
                // be closed by back or an outside touch.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    deleteTask.start2(messageHandler);
                }
                dialog.dismiss();
            }
        }, "取消", "继续删除");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either pair, request 0x1001 with result 0x1005 or request 0x1002 with result 0x1006,
        // triggers a full reload from page one.
        if (requestCode == 0x1001 && resultCode == 0x1005 || requestCode == 0x1002 && resultCode == 0x1006) {
            messageHandler.sendEmptyMessage("DOWN_REFRESH_LISTVIEW".hashCode());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.but_addmedicine) {
            // Same status "1" gate as the edit button; the result comes back with request code
            // 0x1001.
            if(AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getStatus().equals("1")){
                //添加药物
                Intent intent = new Intent(this, AddDrugActivity.class);
                startActivityForResult(intent, 0x1001);
            }else {
                Toast.makeText(TakeMedicineActivity.this, getString(R.string.child_not_online), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 查询列表Loader
     */
    KeyedLoader listTask = new KeyedLoader("TakeMedicineActivity.listPharmacys") {
        // Holds only the current page, so a failed request leaves pharmacies untouched.
        private List<PharmacyBean> pharmacyBuffer = new ArrayList<>();

        @Override
        public void onError(Exception e) {
            // The network-error view replaces the list only when nothing is displayed yet; with
            // records on screen only the toast appears.
            if (pharmacies.size() == 0) {
                setNetErrorVisibility(View.VISIBLE);
                setTryAgainListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingVisibility(View.VISIBLE);
                        listTask.start2(messageHandler);
                    }
                });
            }
            Toast.makeText(TakeMedicineActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean canLoad() {
            // Drops the previous run's records before loading so a page is not appended twice.
            pharmacyBuffer.clear();
            return true;
        }

        @Override
        public String loadData() throws Exception {
            String retMsg = "";
            // Whole seconds since the epoch, e.g. 1700000000123 ms gives "1700000000"; it is
            // signed together with the token and device id.
            String timeStamp = (System.currentTimeMillis() / 1000) + "";
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), timeStamp);
            String babyId=AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getBabyId();
            ServerFeedBack ret = ServerApi.getInstance().listPharmacy(babyId,"", pageNum + "","10",AppUtils.getCurrentUser().getUserId(), sign, timeStamp);
            // On Success each data element is parsed into a PharmacyBean; any other status keeps
            // the server message instead.
            if (ret.getStatus().equals("Success")) {
                for (JsonElement e : ret.getData()) {
                    PharmacyBean temp=com.example.lx.commlib.AppUtils.fromJson2(e.getAsJsonObject().toString(), PharmacyBean.class);
                    pharmacyBuffer.add(temp);
                }
            } else {
                retMsg = ret.getMsg();
            }
            // An empty page beyond the first posts the no-more toast, e.g. page 3 returning
            // nothing; an empty first page just leaves the empty view.
            if (pharmacyBuffer.size() == 0 && pageNum != firstPage)
                messageHandler.sendEmptyMessage("TOAST_HAVE_NO_MORE_DATA".hashCode());
            // Empty string on success, the server message on failure.
            return retMsg;
        }

        @Override
        public void onSuccess() {
            // Page one replaces the list and later pages append, which keeps a pull-down from
            // duplicating rows.
            if (pageNum == firstPage) {
                pharmacies.clear();
            }
            pharmacies.addAll(pharmacyBuffer);
            adapter.setRecords(pharmacies);
            setNetErrorVisibility(View.GONE);
        }

        @Override
        public void onDismiss() {
            // Ends the pull animation and hides the loading view whether the load succeeded or
            // failed.
            if (listView.isRefreshing())
                listView.onRefreshComplete();
            setLoadingVisibility(View.GONE);
            // The edit label is shown only when records exist; an empty list clears it.
            if (pharmacies != null && pharmacies.size() != 0) {
                if (adapter.isDeleteVisible()) {
                    setTopBarRightText("完成");
                } else {
                    setTopBarRightText("编辑");
                }
            } else {
                setTopBarRightText("");
            }
        }
    };

    /**
     * 删除用药记录Loader
     */
    KeyedLoader deleteTask = new KeyedLoader("TakeMedicineActivity.deletePharmacy") {

        @Override
        public void onError(Exception e) {
            Toast.makeText(TakeMedicineActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean canLoad() {
            showLoading("正在执行...", 20, false, false);
            return true;
        }


        @Override
        public String loadData() throws Exception {
            String retMsg = "";
            String timeStamp = (System.currentTimeMillis() / 1000) + "";
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), timeStamp);
            // Deletes by the id of the record at selectedIndex for the current child.
            ServerFeedBack ret = ServerApi.getInstance().deletePharmacy(pharmacies.get(selectedIndex).getId(),
                   AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getBabyId(), AppUtils.getCurrentUser().getUserId(),sign,timeStamp);
            if (!ret.getStatus().equals("Success")) {
                retMsg = ret.getMsg();
            }
            return retMsg;
        }

        @Override
        public void onSuccess() {
            // Leaves delete mode after a successful delete, matching the 编辑 label set below.
            adapter.setDeleteVisible(false);
            // remove(int) removes by position, the same index chosen in the dialog.
            pharmacies.remove(selectedIndex);
            adapter.setRecords(pharmacies);
            adapter.notifyDataSetChanged();
            setTopBarRightText("编辑");
        }

        @Override
        public void onDismiss() {

        }
    };
}
