/*
 * Shows a paged, pull-to-refresh list of notices of one type for the current user's selected
 * child, and for leave notices lets the notice's issuer delete an entry. listLoader fetches ten
 * notices per page into a scratch list. Its onSuccess either replaces the shown list (page one) or
 * appends to it; currentPage is moved before each start and moved back on failure or on an empty
 * later page. A pull-down, a matching push broadcast, or stored pushes found on a later resume all
 * lead to a page-one reload; the last two go through a handler message that starts the header
 * refresh. The delete loader and the detail screen's result both remove the row at
 * selectedPosition, which the click handlers set first. On destroy, pushes of this type are marked
 * read and each shown notice is saved as a record.
 */
package com.evdalin.langyun_parent.activity.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.util.DateUtils;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.adapter.NoticeAdapter;
import com.evdalin.langyun_parent.datamanager.entity.JPush;
import com.evdalin.langyun_parent.datamanager.entity.NoticeEntity;
import com.evdalin.langyun_parent.datamanager.entity.NoticeRecord;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.datamanager.sql.Dao.JPushDao;
import com.evdalin.langyun_parent.datamanager.sql.Dao.NoticeRecordDao;
import com.evdalin.langyun_parent.network.ServerApi;

import java.util.ArrayList;
import java.util.List;

public class NoticeListActivity extends BaseActivity implements NoticeAdapter.OnNoticeActionListener {

    @Override
    protected void onMessageHandled(Message message) {
        super.onMessageHandled(message);
        // Message codes are the hashCode of fixed strings, the same expressions used by the
        // sendEmptyMessage calls in this class.
        int hashCodeToast = "TOAST_HAVE_NO_MORE_DATA".hashCode();
        if (message.what == hashCodeToast) {
            Toast.makeText(this, "没有更多", Toast.LENGTH_SHORT).show();
        } else if (message.what == "DOWN_REFRESH_LISTVIEW".hashCode()) {
            // Switching to PULL_FROM_START before setRefreshing makes the refresh run from the
            // header, so onPullDownToRefresh reloads page one; mode BOTH is restored right after
            // so pull-up paging keeps working.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setRefreshing();
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    PullToRefreshListView listView;
    NoticeAdapter adapter;
    /**
     * Index into notices of the last clicked or long-pressed row; the delete loader and
     * onActivityResult both remove this index, and -1 means no row has been picked yet.
     */
    private int selectedPosition = -1;
    /**
     * Replaced from the NOTICE_TYPE extra in onCreate; it picks the id sent to the server and the
     * type sent on delete, and it decides whether rows open the leave detail screen.
     */
    String noticeType = "classNotice";
    /**
     * onCreate changes this only for the three known types; for any other noticeType it stays
     * classNotice.
     */
    String jpushType = "classNotice";//JPush对应的Type

    @Override
    public void onItemClick(int position) {
        selectedPosition = position;
        if (noticeType.equals("askForLeave")) {//请假通知跳转详情
            Intent intent = new Intent(this, TakeOffDetailActivity.class);
            intent.putExtra("NOTICE_ID", notices.get(position).getNoticeId());
            startActivityForResult(intent, 4104);
        } else {
            Intent intent = new Intent(this, NoticeActivity.class);
            intent.putExtra("NOTICE_TYPE", noticeType);
            intent.putExtra("NOTICE_ID", notices.get(position).getNoticeId());
            startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(int position) {
        // 长按删除请假信息
        if (!noticeType.equals("askForLeave")) {
            return;
        }
        // Deleting requires the selected child's status to be "1"; otherwise a toast is shown and
        // nothing else happens.
        if(!AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getStatus().equals("1")){
            Toast.makeText(this,getString(R.string.child_not_online), Toast.LENGTH_SHORT).show();
            return;
        }
        selectedPosition = position;
        // Only the notice's issuer may delete it; a null issuer id or another user's id gets the
        // no-permission dialog instead.
        if (notices.get(position).getIssuerId() != null && notices.get(position).getIssuerId().equals(AppUtils.getCurrentUser().getUserId())) {
            // Stored for deleteLoader.loadData, which reads it once the confirm button starts the
            // delete.
            selectedNoticeId = notices.get(position).getNoticeId();
            AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
            mDialog.setTitle("温馨提示");
            mDialog.setMessage("确定要删除？");
            mDialog.setCancelable(false);
            mDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            mDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteLoader.start2(messageHandler);
                }
            });
            mDialog.show();
        } else {
            AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
            mDialog.setTitle("温馨提示");
            mDialog.setMessage("您没有删除此条消息的权限");
            mDialog.setCancelable(false);
            mDialog.setPositiveButton("确定", null);
            mDialog.show();
        }
    }

    String selectedNoticeId;
    /**
     * Sends a signed delete request for selectedNoticeId and, on success, drops the row at
     * selectedPosition from notices and redraws the adapter.
     */
    KeyedLoader deleteLoader = new KeyedLoader("NoticeListActivity.recordDelete") {
        @Override
        public void onError(Exception e) {
            Toast.makeText(NoticeListActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean canLoad() {
            showLoading(null, 20, false, false);
            return true;
        }

        @Override
        public String loadData() throws Exception {
            // Request time is in whole seconds and is signed together with the user's token and
            // device id; the same value is sent beside the signature.
            String time = System.currentTimeMillis() / 1000 + "";
            String signature = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), time);
            ServerFeedBack feedBack = ServerApi.getInstance().deleteRecord(noticeType, selectedNoticeId, AppUtils.getCurrentUser().getUserId(), signature, time);

            // A non-Success status returns the server's message; otherwise the method returns an
            // empty string.
            if (!feedBack.getStatus().equals("Success")) {
                return feedBack.getMsg();
            }
            return "";
        }

        @Override
        public void onSuccess() {
            Toast.makeText(NoticeListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
            // selectedPosition was set by onItemLongClick before the dialog opened, so it names
            // the row whose id was just deleted.
            notices.remove(selectedPosition);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onDismiss() {

        }
    };

    /**
     * The adapter is given this same list instance; the list loader writes to it only in
     * onSuccess, and deletions remove from it by index.
     */
    List<NoticeEntity> notices = new ArrayList<>();
    private final int initialPage = 1;
    /**
     * Page numbers start at 1; currentPage is the page the next listLoader run requests.
     */
    private int currentPage = 1;
    KeyedLoader listLoader = new KeyedLoader("NoticeListActivity.listNotices") {
        // Scratch list for one run; it is cleared both in canLoad and at the start of loadData, so
        // a retry never carries rows over from an earlier run.
        private List<NoticeEntity> loadedNotices = new ArrayList<>();

        @Override
        public void onError(Exception e) {
            // Undoes the increment made by a pull-up: if page 2 fails, currentPage goes back to 1
            // and the next pull-up asks for page 2 again.
            if (currentPage > initialPage) {
                currentPage--;
            }
            // With nothing on screen, the error view is shown, and its retry button reruns the
            // loader for the current page.
            if (notices.size() == 0) {
                setNetErrorVisibility(View.VISIBLE);
                setTryAgainListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingVisibility(View.VISIBLE);
                        listLoader.start2(messageHandler);
                    }
                });
            }
            Toast.makeText(NoticeListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean canLoad() {
            loadedNotices.clear();
            return true;
        }

        @Override
        public String loadData() throws Exception {
            loadedNotices.clear();
            String error = "";
            String time = System.currentTimeMillis() / 1000 + "";
            String signature = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), time);

            // The id sent depends on the notice type: class id, garden id or baby id; for any
            // other type it stays empty.
            String id = "";
            if (noticeType.equals("classNotice")) {
                id = AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getClassId();
            } else if (noticeType.equals("inGarden")) {
                id = AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getGardenId();
            } else if (noticeType.equals("askForLeave")) {
                id = AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getBabyId();
            }
            String type = noticeType;
            String babyId = AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getBabyId();
            String start = DateUtils.toTimestamp("2017年01月01日00时00分00秒") + "";
            // The range is the fixed start timestamp, a dash, then the first ten digits of the
            // current time in milliseconds; for example 1700000000123 gives 1700000000, the whole
            // seconds.
            start = start + "-" + String.valueOf(System.currentTimeMillis()).substring(0, 10);
            String page = currentPage + "";
            // Page size of ten notices.
            String count = "10";
            String userId = AppUtils.getCurrentUser().getUserId();
            ServerFeedBack feedBack = ServerApi.getInstance().listNotices(type, babyId, id, start, page, count, userId, signature, time);

            // Each data element is parsed into a NoticeEntity; any other status returns the
            // server's message as the error.
            if (feedBack.getStatus().equals("Success")) {
                for (JsonElement element : feedBack.getData()) {
                    loadedNotices.add(com.example.lx.commlib.AppUtils.fromJson2(element.getAsJsonObject().toString(), NoticeEntity.class));
                }
            } else {
                error = feedBack.getMsg();
            }
            // An empty later page posts the "no more" toast; onSuccess steps currentPage back, so
            // the next pull-up asks for the same page again.
            if (loadedNotices.size() == 0 && currentPage != initialPage) {
                messageHandler.sendEmptyMessage("TOAST_HAVE_NO_MORE_DATA".hashCode());
            }
            return error;
        }

        @Override
        public void onSuccess() {
            // Page one replaces the whole list, as on a pull-down; later pages append, so page 3
            // adds rows 21 to 30 when every page is full.
            if (currentPage == initialPage) {
                notices.clear();
            }
            notices.addAll(loadedNotices);
            if (loadedNotices.size() == 0 && currentPage > initialPage) {
                currentPage--;
            }
            adapter.setNotices(notices);

            setNetErrorVisibility(View.GONE);
        }

        @Override
        public void onDismiss() {
            // Stops whichever pull indicator started this run and hides the loading view.
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
            setLoadingVisibility(View.GONE);
        }
    };
    /**
     * Lets onResume skip the resume right after onCreate, which already starts the first load.
     */
    boolean firstResume = true;
    /**
     * Schedules a page-one refresh after 200 ms only when the broadcast push type equals
     * jpushType; pushes of other types are ignored.
     */
    BroadcastReceiver jpushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("JPUSH")) {
                if (intent != null) {
                    JPush msg = (JPush) intent.getSerializableExtra("JPUSH");
                    if (msg.getJpushType().equals(jpushType))
                        messageHandler.sendEmptyMessageDelayed("DOWN_REFRESH_LISTVIEW".hashCode(), 200);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen reports a deletion by returning result code 4104; the row picked in
        // onItemClick is then removed here without a reload.
        if (requestCode == 4104 && resultCode == 4104) { //将其从列表移除并刷新列表
            notices.remove(selectedPosition);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        // Registered before the first load so matching pushes refresh the list while the screen
        // exists; it is unregistered in onDestroy.
        registerReceiver(jpushReceiver, new IntentFilter("JPUSH"));
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("通知列表");

        // Without the extra, both type fields stay classNotice and the generic title remains; an
        // unknown type is kept as noticeType but leaves the title generic and jpushType at
        // classNotice.
        if (getIntent().hasExtra("NOTICE_TYPE")) {
            noticeType = getIntent().getStringExtra("NOTICE_TYPE");
            if (noticeType.equals("classNotice")) {
                setTopBarTitle("班级通知");
                jpushType = "classNotice";
            } else if (noticeType.equals("inGarden")) {
                setTopBarTitle("园内通知");
                jpushType = "inGarden";
            } else if (noticeType.equals("askForLeave")) {
                setTopBarTitle("请假通知");
                jpushType = "askForLeave";
            }
        }

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setEmptyView(((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_empty_content, null));
        // BOTH enables pull-down to reload page one and pull-up to load the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new NoticeAdapter(this, noticeType);
        adapter.setNotices(notices);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Acts only in a refreshing state. When start2 returns false, a load is already
                // running and the page change is undone.
                if (refreshView.getState() == PullToRefreshBase.State.REFRESHING || refreshView.getState() == PullToRefreshBase.State.MANUAL_REFRESHING) {
                    int previousPage = currentPage;
                    currentPage = initialPage;
                    if (!listLoader.start2(messageHandler)) {
                        currentPage = previousPage;
                        Toast.makeText(NoticeListActivity.this, "操作太快，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getState() == PullToRefreshBase.State.REFRESHING || refreshView.getState() == PullToRefreshBase.State.MANUAL_REFRESHING) {
                    // Advanced before starting so loadData requests the next page; onError or an
                    // empty result moves it back.
                    currentPage++;
                    if (!listLoader.start2(messageHandler)) {
                        currentPage--;
                        Toast.makeText(NoticeListActivity.this, "操作太快，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // First load, for page one; later loads come from pulls, pushes or resume.
        listLoader.start2(messageHandler);
    }

    @Override
    protected void onDestroy() {
        // Marks every stored push of this type as read, then saves one record per shown notice
        // with its id, type and time parsed as a long.
        JPushDao.getInstance().updateAllReadFlagByType(jpushType, true);
        for (NoticeEntity notice : notices) {
            // A time that does not parse as a long skips only that notice; the remaining notices
            // are still saved.
            try {
                NoticeRecordDao.getInstance().save(new NoticeRecord(notice.getNoticeId(), noticeType, Long.parseLong(notice.getTime())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        unregisterReceiver(jpushReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Later resumes schedule a page-one refresh if JPushDao counts any pushes of this type,
        // using the same delayed message as the broadcast receiver.
        if (!firstResume)
            if (JPushDao.getInstance().getSumByType(jpushType) > 0)
                messageHandler.sendEmptyMessageDelayed("DOWN_REFRESH_LISTVIEW".hashCode(), 200);
        firstResume = false;
        super.onResume();
    }
}
