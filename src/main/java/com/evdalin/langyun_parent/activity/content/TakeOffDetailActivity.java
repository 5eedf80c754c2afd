/*
 * Shows one leave-request notice and lets its issuer delete it. onCreate reads the notice id,
 * binds the views and starts `noticeDetailTask`. That task signs a request and either flags the
 * notice as deleted, when the first data object has "del" equal to "1", or parses it into
 * `NoticeEntity`. `onSuccess` fills the leave fields from the notice title or, when a reply
 * exists, from the first reply's status. For the issuer it also adds a delete action whose
 * confirmation runs `recordDeleteTask`, which on success sets a result code and closes the screen.
 */
package com.evdalin.langyun_parent.activity.content;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.util.DateUtils;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.NoticeEntity;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.datamanager.entity.TakeOffStatus;
import com.evdalin.langyun_parent.network.ServerApi;

public class TakeOffDetailActivity extends BaseActivity {

    TextView askTimeView;
    TextView askContentView;

    TextView takeoffTimeView;
    TextView babyNameView;
    TextView takeoffTypeView;

    TextView replyTimeView;
    LinearLayout replyLayout;
    TextView replyTitleView;
    TextView replyContentView;
    /**
     * Both tasks send this id; onCreate returns before starting any task when the "NOTICE_ID"
     * extra is absent.
     */
    String noticeId = "";

    KeyedLoader noticeDetailTask = new KeyedLoader("TakeOffDetailActivity.noticeDetail") {
        boolean deleted = false;
        // Stays null when the server marks the notice deleted or returns a non-Success status, and
        // `onSuccess` then returns without touching the views.
        NoticeEntity notice;
        @Override
        public void onError(Exception ex) {
            // An exception without a message shows an empty toast instead of passing null to
            // `makeText`.
            Toast.makeText(TakeOffDetailActivity.this, ex.getMessage() != null ? ex.getMessage() : "", Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean canLoad() {
            showLoading(null,20,false,false);
            return true;
        }

        @Override
        public String loadData() throws Exception {
            String msg = "";

            String time = (System.currentTimeMillis() / 1000) + "";
            String token = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), time);
            ServerFeedBack back;
            back = ServerApi.getInstance().getNoticeDetail("askForLeave",noticeId, AppUtils.getCurrentUser().getUserId(), token, time);
            if (back.getStatus().equals("Success")) {
                // The deletion flag is checked on the raw JSON before parsing; in that case
                // `notice` is never assigned.
                if(back.getData().get(0).getAsJsonObject().has("del") && back.getData().get(0).getAsJsonObject().get("del").getAsString().equals("1")){
                    msg = "该请假信息已被删除";
                    deleted = true;
                }else
                    notice = com.example.lx.commlib.AppUtils.fromJson2(back.getData().get(0).getAsJsonObject().toString(),NoticeEntity.class);
            } else {
                msg = back.getMsg();
            }
            return msg;
        }

        @Override
        public void onSuccess() {
            if(notice == null)
                return;
            // A `getDel` of 0 fills the views; any other value only reveals the deleted-notice
            // layout at the end.
            if(notice.getDel() == 0) {
                askContentView.setText(notice.getContent() == null ? "" : notice.getContent());
                askTimeView.setText(DateUtils.formatTimestamp(notice.getTime() + "", "yyyy-MM-dd HH:mm"));

                // Without replies the leave data is parsed from the notice title. With one or more
                // replies it is parsed from the first reply's status, and only that reply is
                // shown.
                if (notice.getDetail().size() == 0) {
                    TakeOffStatus status = new TakeOffStatus(notice.getTitle());
                    // When start and end match, only the start is shown; otherwise they are joined
                    // as start + "至" + end.
                    takeoffTimeView.setText(status.getTimeStart().equals(status.getTimeEnd()) ? status.getTimeStart() : status.getTimeStart() + "至" + status.getTimeEnd());
                    takeoffTypeView.setText(status.getTakeoffTypeName()==null? "":status.getTakeoffTypeName());
                    babyNameView.setText(status.getBabyName() != null ? status.getBabyName() : "");
                } else if (notice.getDetail().size() > 0) {
                    replyLayout.setVisibility(View.VISIBLE);
                    final NoticeEntity.DetailBean reply = notice.getDetail().get(0);
                    TakeOffStatus status = new TakeOffStatus(reply.getStatus());
                    takeoffTimeView.setText(status.getTimeStart().equals(status.getTimeEnd()) ? status.getTimeStart() : status.getTimeStart() + "至" + status.getTimeEnd());
                    takeoffTypeView.setText(status.getTakeoffTypeName()==null? "":status.getTakeoffTypeName());
                    babyNameView.setText(status.getBabyName()==null? "":status.getBabyName());

                    replyTimeView.setText(DateUtils.formatTimestamp(reply.getTime() + "", "yyyy-MM-dd HH:mm"));
                    replyTitleView.setText(status.getTitle());
                    replyContentView.setText(reply.getContent()!= null ? reply.getContent():"");
                }

                String employId = notice.getIssuerId();
                // The delete action appears only when the issuer id equals the current user's id;
                // a null issuer id gets no action.
                if(employId != null && employId.equals(AppUtils.getCurrentUser().getUserId())) {
                    setTopBarRightText("删除");
                    setRightClickListener(new OnRightClickListener() {
                        @Override
                        public void onClick() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(TakeOffDetailActivity.this);
                            builder.setTitle("温馨提示");
                            builder.setMessage("确定要删除？");
                            // Non-cancelable, so the dialog closes only through one of its two
                            // buttons.
                            builder.setCancelable(false);
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deletion starts only from the positive button; the negative
                                    // button just closes the dialog.
                                    recordDeleteTask.start2(messageHandler);
                                }
                            });
                            builder.show();
                        }
                    });
                }
            }else
                findViewById(R.id.layout_notice_deleted).setVisibility(View.VISIBLE);

        }

        @Override
        public void onDismiss() {
        }
    };

    KeyedLoader recordDeleteTask = new KeyedLoader("TakeOffDetailActivity.recordDelete") {

        @Override
        public void onError(Exception ex) {
            Toast.makeText(TakeOffDetailActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean canLoad() {
            showLoading(null,20,false,false);
            return true;
        }

        @Override
        public String loadData() throws Exception {
            String msg = "";

            String time = (System.currentTimeMillis() / 1000) + "";
            String token = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), time);
            ServerFeedBack back;
            back = ServerApi.getInstance().deleteRecord("askForLeave",noticeId, AppUtils.getCurrentUser().getUserId(), token, time);
            // A Success status leaves `msg` empty; any other status returns the server's message.
            if (back.getStatus().equals("Success")) {
            } else {
                msg = back.getMsg();
            }
            return msg;
        }

        @Override
        public void onSuccess() {
            Toast.makeText(TakeOffDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
            // The result code is set before `finish` so the launching screen receives it.
            setResult(4104);
            finish();
        }

        @Override
        public void onDismiss() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_off_detail);
        StatusBarUtil.setColorNoTranslucent(this,getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("消息详情");

        // Without the extra, the title is still set but the views stay unbound and no request is
        // made.
        if(getIntent().hasExtra("NOTICE_ID"))
            noticeId = getIntent().getStringExtra("NOTICE_ID");
        else
            return;

        replyLayout = (LinearLayout)findViewById(R.id.layout_reply);
        askTimeView = (TextView)findViewById(R.id.tv_ask_time);
        askContentView = (TextView)findViewById(R.id.tv_ask_content);

        takeoffTimeView = (TextView)findViewById(R.id.tv_takeoff_time);
        babyNameView = (TextView)findViewById(R.id.tv_takeoff_baby);
        takeoffTypeView = (TextView)findViewById(R.id.tv_takeoff_type);

        replyTimeView = (TextView)findViewById(R.id.tv_reply_time);
        replyTitleView = (TextView)findViewById(R.id.tv_reply_title);
        replyContentView = (TextView)findViewById(R.id.tv_reply_content);

        // Started after every view is bound, because `onSuccess` writes to them.
        noticeDetailTask.start2(messageHandler);
    }
}
