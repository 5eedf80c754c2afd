/*
 * Shows one mailbox thread, chosen by the type and id extras in the intent, and lets the user
 * reply to it. onCreate binds the views and starts noticeDetailTask, whose onSuccess fills the
 * adapter with the original message followed by its replies. The send button runs replyNoticeTask.
 * That task checks the input, posts it, saves a read local JPush entry and appends the reply to
 * the list without reloading. Both tasks sign their requests with the current user's token, the
 * device id and a timestamp in seconds.
 */
package com.evdalin.langyun_parent.activity.content;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.adapter.MailDetailAdapter;
import com.evdalin.langyun_parent.datamanager.entity.JPush;
import com.evdalin.langyun_parent.datamanager.entity.Mail;
import com.evdalin.langyun_parent.datamanager.entity.MailBox;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.datamanager.sql.Dao.JPushDao;
import com.evdalin.langyun_parent.network.ServerApi;

import java.util.ArrayList;
import java.util.List;

public class MailActivity extends BaseActivity {
    String noticeType;            //园长信箱:messageBox
    String noticeId;            //园长信箱:messageboxId

    ListView listView;
    MailDetailAdapter adapter;

    EditText inputView;
    Button okButton;

    Mail mail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail);
        // The keyboard starts hidden, and the window resizes when it opens so the input bar stays
        // above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_RESIZE);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        
        setTopBarTitle("信箱详情");

        //从intent中得到 noticeType 与 noticeId
        if(getIntent().hasExtra("NOTICE_TYPE")){
            noticeType = getIntent().getStringExtra("NOTICE_TYPE");
        }
        if(getIntent().hasExtra("NOTICE_ID")){
            noticeId = getIntent().getStringExtra("NOTICE_ID");
        }

        // Only an explicitly empty extra stops setup here; in that case no views are bound and no
        // load starts.
        if("".equals(noticeType) || "".equals(noticeId)){
            return;
        }

        inputView = (EditText)findViewById(R.id.et_input);
        okButton = (Button)findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start2 runs canLoad first, and replyNoticeTask's canLoad refuses an empty
                // trimmed input.
                replyNoticeTask.start2(messageHandler);
            }
        });


        listView = (ListView)findViewById(R.id.listView);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.layout_empty_content, null);
        listView.setEmptyView(contentView);

        String className = "";
        if(getIntent().hasExtra("CLASS_NAME")){
            className = getIntent().getStringExtra("CLASS_NAME");
        }

        // The class name goes to the adapter unchanged and is an empty string when the extra is
        // missing.
        adapter = new MailDetailAdapter(this, className);
        listView.setAdapter(adapter);


        // Initial load; the retry listener set in onError starts this same task again.
        noticeDetailTask.start2(messageHandler);
    }

    //获取园长信箱信息
    KeyedLoader noticeDetailTask = new KeyedLoader("MailActivity.noticeDetail"){
        @Override
        public boolean canLoad() {
            return true;
        }

        @Override
        public String loadData() throws Exception{
            String feedBackResult="";

            // Seconds since the epoch, e.g. 1700000000123 ms gives "1700000000"; the same string
            // goes to sign and to the request.
            String timestamp =  System.currentTimeMillis()/1000+"";
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), timestamp);
            ServerFeedBack serverFeedBack = ServerApi.getInstance().getNoticeDetail(noticeType, noticeId, AppUtils.getCurrentUser().getUserId(), sign, timestamp);
            // On Success only the first data element is parsed into mail and an empty string is
            // returned; otherwise the server's message is returned.
            if (serverFeedBack.getStatus().equals("Success")) {
                mail = com.example.lx.commlib.AppUtils.fromJson2(serverFeedBack.getData().get(0).getAsJsonObject().toString(), Mail.class);
            } else {
                feedBackResult = serverFeedBack.getMsg();
            }

            return feedBackResult;
        }

        @Override
        public void onSuccess() {
            // The original message becomes the first row, built from mail's top-level fields,
            // followed by its detail entries in server order.
            Mail.DetailBean mDetail = new Mail.DetailBean();
            mDetail.setIconUrl(mail.getIconUrl());
            mDetail.setContent(mail.getContent());
            mDetail.setName(mail.getName());
            mDetail.setTime(mail.getTime());

            List<Mail.DetailBean> mails = new ArrayList<>();
            mails.add(mDetail);
            mails.addAll(mail.getDetail());

            adapter.setMails(mails);
            // Scrolls to the last row, which holds the newest entry.
            listView.smoothScrollToPosition(adapter.getMails().size()-1);

            setNetErrorVisibility(View.GONE);
        }

        @Override
        public void onDismiss() {
            setLoadingVisibility(View.GONE);
        }

        @Override
        public void onError(Exception e) {
            // With a non-null exception this shows the retry screen; a null one (cancel or
            // timeout) only toasts.
            if(e!=null){
                setNetErrorVisibility(View.VISIBLE);
                setTryAgainListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingVisibility(View.VISIBLE);
                        noticeDetailTask.start2(messageHandler);
                    }
                });
            }else{
                Toast.makeText(MailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        }

    };


    //回复园长信箱
    KeyedLoader replyNoticeTask = new KeyedLoader("MailActivity.replyNotice"){
        // Filled in canLoad on the UI thread and read by loadData, so the text sent is
        // exactly what was validated.
        String content;

        @Override
        public boolean canLoad() {
            // The loading indicator is shown before the input is checked.
            showLoading(null,20,false,false);
            content = inputView.getText().toString().trim();
            if("".equals(content)){
                Toast.makeText(MailActivity.this,"请输入回复信息",Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }

        @Override
        public String loadData() throws Exception{
            String feedBackResult="";

            String timestamp =  System.currentTimeMillis()/1000+"";
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), timestamp);
            // The id and type are passed in the reverse order from getNoticeDetail.
            ServerFeedBack serverFeedBack = ServerApi.getInstance().replyNotice(noticeId, noticeType, content, "0",
                    AppUtils.getCurrentUser().getUserId(), sign, timestamp);
            if (!serverFeedBack.getStatus().equals("Success")) {
                feedBackResult = serverFeedBack.getMsg();
            }

            return feedBackResult;
        }

        @Override
        public void onSuccess() {
            Toast.makeText(MailActivity.this,"回复成功",Toast.LENGTH_SHORT).show();

            // One seconds value serves as the JPush id, the push time, and the MailBox id and
            // time.
            long currentTimeStamp =  System.currentTimeMillis()/1000;

            JPush jPush = new JPush();
            jPush.setJpushId(""+currentTimeStamp);
            jPush.setJpushType("messageBox");
            jPush.setPushTime(currentTimeStamp);
            MailBox mailBox = new MailBox();
            mailBox.setMessageboxId(""+currentTimeStamp);
            mailBox.setContent(inputView.getText().toString().trim());
            mailBox.setTime(""+currentTimeStamp);
            // The MailBox is stored inside the JPush entry as its toString form.
            jPush.setExtra(mailBox.toString());
            jPush.setOther("");
            // Saved as already read, because it records the user's own reply.
            jPush.setReadFlag(true);

            JPushDao.getInstance().save(jPush);

            // The input is cleared only after its text has been read again above for the stored
            // record.
            inputView.setText("");

            Mail.DetailBean mDetail = new Mail.DetailBean();
            mDetail.setIconUrl(AppUtils.getCurrentUser().getUserImg());
            mDetail.setContent(content);
            mDetail.setName(AppUtils.getCurrentUser().getUserName());
            // Taking the first 10 digits of the millisecond clock gives seconds, e.g.
            // "1700000000123" becomes "1700000000", which matches the seconds strings used
            // elsewhere.
            mDetail.setTime(String.valueOf(System.currentTimeMillis()).substring(0,10));

            // Appends to the adapter's own list and notifies it, instead of reloading the thread
            // from the server.
            adapter.getMails().add(mDetail);
            adapter.notifyDataSetChanged();
            listView.smoothScrollToPosition(adapter.getMails().size()-1);
        }

        @Override
        public void onDismiss() {
        }

        @Override
        public void onError(Exception e) {
            // An error without an exception shows nothing.
            if(e!=null){
                Toast.makeText(MailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };

}
