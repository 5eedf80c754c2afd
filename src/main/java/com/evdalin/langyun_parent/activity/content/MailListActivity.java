/*
 * Lists the user's mailbox threads for the current child's garden in pages of ten, using a
 * pull-to-refresh list. listTask fetches the page in currentPage and drops threads the user
 * removed locally. onSuccess replaces mailBoxes for page 1 and appends for later pages. The pull
 * handlers move currentPage and restore it if the task won't start, and onSuccess and onError step
 * it back when a later page is empty or fails. The handler message DOWN_REFRESH_LISTVIEW also
 * triggers refreshes; it comes from the push receiver, from onResume when mailbox pushes exist,
 * and after publishing. Tapping a thread marks it read and opens MailActivity, a long-press hides
 * it locally, and onDestroy records every listed thread as seen.
 */
package com.evdalin.langyun_parent.activity.content;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.util.DateUtils;
import com.example.lx.commlib.util.DialogUtils;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.adapter.MailBoxAdapter;
import com.evdalin.langyun_parent.datamanager.entity.JPush;
import com.evdalin.langyun_parent.datamanager.entity.MailBox;
import com.evdalin.langyun_parent.datamanager.entity.MailBoxRemoved;
import com.evdalin.langyun_parent.datamanager.entity.NoticeRecord;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.datamanager.sql.Dao.JPushDao;
import com.evdalin.langyun_parent.datamanager.sql.Dao.MailBoxRemovedDao;
import com.evdalin.langyun_parent.datamanager.sql.Dao.NoticeRecordDao;
import com.evdalin.langyun_parent.network.ServerApi;

import java.util.ArrayList;
import java.util.List;

public class MailListActivity extends BaseActivity implements MailBoxAdapter.OnMailItemListener{
    PullToRefreshListView listView;
    /**
     * Pages are numbered from 1; currentPage is the page listTask requests next.
     */
    private final int firstPage=1;
    private int currentPage=firstPage;

    MailBoxAdapter adapter;
    /**
     * This list backs the adapter; loads and deletes change it and then pass it again through
     * setMailBoxes.
     */
    List<MailBox> mailBoxes = new ArrayList<>();


    //获取园长信箱列表信息
    KeyedLoader listTask = new KeyedLoader("MailListActivity.listNotices"){
        // Holds one page of results between loadData and onSuccess; clearing it in canLoad and
        // again in loadData keeps rows from an earlier run out of a page.
        private List<MailBox> loadedBoxes = new ArrayList<>();
        @Override
        public boolean canLoad() {
            loadedBoxes.clear();
            return true;
        }

        @Override
        public String loadData() throws Exception{
            String feedBackResult="";

            loadedBoxes.clear();

            String timestamp =  System.currentTimeMillis()/1000+"";
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), timestamp);

            // The child at getCurrentChildIndex supplies both the garden id and the baby id.
            String gardenId = AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getGardenId();
            // The range argument joins a fixed start value and the current seconds with "-"; the
            // page size is "10".
            ServerFeedBack serverFeedBack = ServerApi.getInstance().listNotices("messageBox",
                    AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getBabyId(),
                    gardenId,
                    DateUtils.toTimestamp("2017年01月01日00时00分00秒")+"-"+String.valueOf(System.currentTimeMillis()).substring(0,10),
                    currentPage+"", "10", AppUtils.getCurrentUser().getUserId(), sign, timestamp);

            if (serverFeedBack.getStatus().equals("Success")) {
                for (JsonElement element : serverFeedBack.getData()) {
                    MailBox mb = com.example.lx.commlib.AppUtils.fromJson2(element.getAsJsonObject().toString(), MailBox.class);
                    // Threads the user deleted are dropped here, so a page may hold fewer than ten
                    // rows, or none, even when the server returned data.
                    if(!MailBoxRemovedDao.getInstance().exist(mb.getMessageboxId(), AppUtils.getCurrentUser().getUserId())) {
                        loadedBoxes.add(mb);
                    }
                }
            } else {
                feedBackResult = serverFeedBack.getMsg();
            }

            // Posted through the handler from loadData; an empty first page shows no toast.
            if(loadedBoxes.size()==0 && currentPage!=firstPage){
                messageHandler.sendEmptyMessage("TOAST_HAVE_NO_MORE_DATA".hashCode());
            }

            return feedBackResult;
        }

        @Override
        public void onSuccess() {
            // Page 1 replaces the list, so a pull-down refresh discards rows from later pages.
            if(currentPage==firstPage){
                mailBoxes.clear();
            }
            mailBoxes.addAll(loadedBoxes);
            // An empty later page undoes the pull-up's increment, e.g. an empty page 3 leaves
            // currentPage at 2, so the next pull-up asks for page 3 again.
            if(loadedBoxes.size()==0 && currentPage>firstPage){
                currentPage--;
            }
            adapter.setMailBoxes(mailBoxes);
            setNetErrorVisibility(View.GONE);
        }

        @Override
        public void onDismiss() {
            // Ends the pull-to-refresh animation whether the load succeeded or failed.
            if(listView.isRefreshing()){
                listView.onRefreshComplete();
            }
            setLoadingVisibility(View.GONE);//去除正在加载的进度条
        }

        @Override
        public void onError(Exception e) {
            // A failed later page gets the same rollback as in onSuccess, while page 1 stays at 1.
            if(currentPage>firstPage){
                currentPage--;
            }
            // The retry screen appears only when nothing is listed; otherwise the rows stay and
            // only the toast shows.
            if(mailBoxes.size()==0){
                setNetErrorVisibility(View.VISIBLE);
                setTryAgainListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingVisibility(View.VISIBLE);
                        listTask.start2(messageHandler);
                    }
                });
            }
            Toast.makeText(MailListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    };


    /**
     * 处理部分消息
     * @param msg
     */
    @Override
    protected void onMessageHandled(Message msg) {
        super.onMessageHandled(msg);
        // The what codes are hash codes of fixed strings and match the values sent from loadData,
        // onActivityResult, the receiver and onResume.
        if(msg.what== "TOAST_HAVE_NO_MORE_DATA".hashCode()){
            //弹出吐司"没有更多"
            Toast.makeText(this,"没有更多",Toast.LENGTH_SHORT).show();
        }else if(msg.what=="DOWN_REFRESH_LISTVIEW".hashCode()){
            //代码:下拉刷新列表
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // Mode was narrowed to PULL_FROM_START just before, so this refresh runs as a
            // pull-down and reloads page 1; BOTH is restored right after.
            listView.setRefreshing();
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onItemClick(int position) {
        // Marks the thread read in both the push table and the notice-record table, then opens the
        // thread.
        MailBox box=mailBoxes.get(position);

        // Set when either table changed, so the adapter is redrawn at most once.
        boolean shouldUpdateUI=false;
        // Failures here, including a time that Long.parseLong can't read, are only logged, and the
        // thread still opens.
        try{
            //标记已读
            if(JPushDao.getInstance().isNewMailbox(box.getMessageboxId())){//判断是否为新的消息
                //更新消息已读
                JPushDao.getInstance().updateMailboxReadFlagById(box.getMessageboxId(),true);
                shouldUpdateUI=true;
            }

            //更新NOTICERECORD表
            if(NoticeRecordDao.getInstance().isNew(box.getMessageboxId(),"messageBox",Long.parseLong(box.getTime()))){//判断是否为新的消息
                // Records the thread id, the type and the thread's time.
                NoticeRecordDao.getInstance().save(new NoticeRecord(box.getMessageboxId(),"messageBox",Long.parseLong(box.getTime())));
                shouldUpdateUI=true;
            }

            if(shouldUpdateUI){
                adapter.notifyDataSetChanged();
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

        // The extras use the keys MailActivity reads in onCreate.
        Intent intent_notifyDetail = new Intent(this,MailActivity.class);
        intent_notifyDetail.putExtra("CLASS_NAME", box.getClassName().getName());
        intent_notifyDetail.putExtra("NOTICE_TYPE", "messageBox");
        intent_notifyDetail.putExtra("NOTICE_ID", box.getMessageboxId());
        startActivity(intent_notifyDetail);
    }

    @Override
    public void onItemLongClick(final int position) {
        AlertDialog dialog = DialogUtils.createAlertDialog(this, "温馨提示", "确定删除?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only BUTTON_NEGATIVE deletes; any other button just closes the dialog.
                if(which==DialogInterface.BUTTON_NEGATIVE) {
                    // The delete is recorded locally per user and nothing is sent to the server.
                    // Later loads drop the thread using the filter in loadData.
                    MailBoxRemovedDao.getInstance().save(new MailBoxRemoved(
                            mailBoxes.get(position).getMessageboxId(),
                            AppUtils.getCurrentUser().getUserId()
                    ));

                    // The row is removed from the list at once, with no reload.
                    mailBoxes.remove(position);
                    adapter.setMailBoxes(mailBoxes);
                }
                dialog.dismiss();
            }
        }, "确定","取消");

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 4097 is the request code used to open MailPublishActivity, and 4101 is the result code
        // it sets after a successful publish.
        if(requestCode==4097
                && resultCode==4101){
            if(data==null){
                return;
            }
            Bundle bundle = data.getExtras();
            // MailPublishActivity puts its MailBox under this key.
            MailBox mailBox = (MailBox)bundle.getSerializable("START_ACTIVITY_FOR_CREAT");
            //有返回数据
            if(mailBox.getClassName()!= null && !"".equals(mailBox.getClassName().getName())){
                mailBoxes.add(0,mailBox);
                adapter.setMailBoxes(mailBoxes);
            }else{
                messageHandler.sendEmptyMessageDelayed("DOWN_REFRESH_LISTVIEW".hashCode(),200);
            }
        }
    }

    /**
     * Starts as true so the onResume right after onCreate, which already starts a load, doesn't
     * start a second refresh.
     */
    boolean skipNextResume=true;//标记是否跳过下一次onResume


    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "JPUSH" broadcasts whose push type is messageBox lead to a delayed refresh.
            if(intent.getAction().equals("JPUSH")){
                if (intent != null) {
                    JPush jPush = (JPush) intent.getSerializableExtra("JPUSH");
                    if (jPush.getJpushType().equals("messageBox")) {
                        messageHandler.sendEmptyMessageDelayed("DOWN_REFRESH_LISTVIEW".hashCode(),200);
                    }
                }
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_list);

        //注册BroadcastReceiver
        IntentFilter intentFilter = new IntentFilter("JPUSH");
        // Registered here and unregistered in onDestroy, so pushes are handled for the whole life
        // of the activity, including while it is in the background.
        registerReceiver(receiver, intentFilter);

        //设置ActionBar
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("园长信箱");
        setTopBarRightText("发布");
        setRightClickListener(new OnRightClickListener() {
            @Override
            public void onClick() {
                // The new thread's class name comes from the first listed thread. It is empty when
                // the list is empty, and then onActivityResult reloads instead of inserting.
                String className = mailBoxes.size()>0? mailBoxes.get(0).getClassName().getName(): "";
                Intent intent = new Intent(MailListActivity.this,MailPublishActivity.class);
                intent.putExtra("CLASS_NAME", className);
                startActivityForResult(intent, 4097);
            }
        });


        listView = (PullToRefreshListView) findViewById(R.id.listView);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView =  layoutInflater.inflate(R.layout.layout_empty_content,null);
        listView.setEmptyView(contentView);

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each handler acts only while the view is refreshing, whether from a user pull or
                // from setRefreshing.
                if (refreshView.getState() == PullToRefreshBase.State.REFRESHING || refreshView.getState() == PullToRefreshBase.State.MANUAL_REFRESHING) {
                    //下拉刷新操作
                    int previousPage=currentPage;
                    // The page is reset before start2 and restored if the task won't start, so a
                    // refused start leaves paging unchanged.
                    currentPage=firstPage;
                    if(!listTask.start2(messageHandler)){
                        currentPage=previousPage;
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getState() == PullToRefreshBase.State.REFRESHING || refreshView.getState() == PullToRefreshBase.State.MANUAL_REFRESHING) {
                    //加载更多操作
                    currentPage++;
                    // currentPage was raised just before so that loadData requests the next page;
                    // it is lowered again if start2 returns false.
                    if(!listTask.start2(messageHandler)){
                        currentPage--;
                    }
                }
            }
        });


        adapter = new MailBoxAdapter(this);
        adapter.setMailBoxes(mailBoxes);
        listView.setAdapter(adapter);


        //从服务器 获取园长信箱列表
        listTask.start2(messageHandler);
    }

    @Override
    protected void onDestroy() {
        // Every listed thread is saved to the notice-record table with its time. Each save logs
        // its own failure, so the remaining saves still run.
        for(MailBox box:mailBoxes){
            try{
            //更新NOTICERECORD表
                NoticeRecordDao.getInstance().save(new NoticeRecord(box.getMessageboxId(),"messageBox", Long.parseLong(box.getTime())));
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }

        unregisterReceiver(receiver);

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        //如果有新的通知,就下拉刷新
        //判断是否有新的消息
        if (!skipNextResume) {
            // A positive count of messageBox pushes triggers a page-1 refresh after 200 ms.
            if (JPushDao.getInstance().getSumByType("messageBox") > 0){
                messageHandler.sendEmptyMessageDelayed("DOWN_REFRESH_LISTVIEW".hashCode(),200);
            }
        }
        skipNextResume = false;

        super.onResume();
    }


}
