/*
 * Composes a new mailbox thread and hands it back to the activity that opened this screen. The
 * send button runs publishTask. Its canLoad shows loading and refuses empty trimmed text. Its
 * loadData posts the message for the current child's class and, on Success, fills mailBox from the
 * server's new id, the user's name and icon, the class name from the intent, and the text.
 * onSuccess saves a read local JPush entry and finishes with result 4101 carrying mailBox, which
 * MailListActivity inserts at the top of its list.
 */
package com.evdalin.langyun_parent.activity.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lx.commlib.AppState;
import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.JPush;
import com.evdalin.langyun_parent.datamanager.entity.MailBox;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.datamanager.sql.Dao.JPushDao;
import com.evdalin.langyun_parent.network.ServerApi;

public class MailPublishActivity extends BaseActivity {
    EditText inputView;
    TextView lengthView;
    Button sendButton;

    MailBox mailBox;
    String className="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_publish);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("发布私信");

        inputView = (EditText)findViewById(R.id.et_input);
        lengthView = (TextView)findViewById(R.id.tv_input_length);
        sendButton = (Button)findViewById(R.id.btn_ok);

        inputView.addTextChangedListener(textWatcher);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishTask.start2(messageHandler);
            }
        });

        if(getIntent().hasExtra("CLASS_NAME")){
            className = getIntent().getStringExtra("CLASS_NAME");
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the current length out of 300, e.g. 42 characters shows "42/300".
            lengthView.setText(s.length()+"/300");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };



    //发布信箱
    KeyedLoader publishTask = new KeyedLoader("MailPublishActivity.creatNotice"){
        String content;
        @Override
        public boolean canLoad() {
            // The loading indicator is shown before the input is checked.
            showLoading(null,20,false,false);
            content = inputView.getText().toString().trim();
            if("".equals(content)){
                Toast.makeText(MailPublishActivity.this,"输入不能为空",Toast.LENGTH_SHORT).show();
                inputView.requestFocus();
                return false;
            }
            return true;
        }

        @Override
        public String loadData() throws Exception{
            String feedBackResult="";

            // The field that onSuccess returns to the caller; it is filled only when the server
            // reports Success.
            mailBox = new MailBox();
            // The class id comes from the child at getCurrentChildIndex.
            String classId = AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getClassId();

            String timestamp =  System.currentTimeMillis()/1000+"";
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), timestamp);
            // The title is empty, and the image-count argument is the size of
            // AppState.selectedImages.
            ServerFeedBack serverFeedBack = ServerApi.getInstance().postNotice("messageBox", "", content,
                    classId, AppState.selectedImages.size()+"", AppUtils.getCurrentUser().getUserId(), sign, timestamp);
            if (serverFeedBack.getStatus().equals("Success")) {
                // The server's id for the new thread is read from "newId" in the first data
                // element.
                mailBox.setMessageboxId(serverFeedBack.getData().get(0).getAsJsonObject().get("newId").getAsString());
                // The same seconds string that was used to sign the request.
                mailBox.setTime(timestamp);
                mailBox.setIconUrl(AppUtils.getCurrentUser().getUserImg());
                mailBox.setUserName(AppUtils.getCurrentUser().getUserName());
                MailBox.ClassNameBean className = new MailBox.ClassNameBean();
                // Takes the class name from the intent field, because the local bean declared
                // above has the same name.
                className.setName(MailPublishActivity.this.className);
                mailBox.setClassName(className);
                mailBox.setContent(content);
            } else {
                feedBackResult = serverFeedBack.getMsg();
            }

            return feedBackResult;
        }

        @Override
        public void onSuccess() {
            Toast.makeText(MailPublishActivity.this,"发布成功",Toast.LENGTH_SHORT).show();

            long currentTimeStamp =  System.currentTimeMillis()/1000;

            JPush jPush = new JPush();
            jPush.setJpushId(""+currentTimeStamp);
            jPush.setJpushType("messageBox");
            jPush.setPushTime(currentTimeStamp);
            // This local MailBox hides the field. It goes into the JPush record with the current
            // seconds as its id, while the field holding the server id is what returns to the
            // caller.
            MailBox mailBox = new MailBox();
            mailBox.setMessageboxId(""+currentTimeStamp);
            mailBox.setContent(inputView.getText().toString().trim());
            mailBox.setTime(""+currentTimeStamp);
            jPush.setExtra(mailBox.toString());
            jPush.setOther("");
            jPush.setReadFlag(true);

            JPushDao.getInstance().save(jPush);

            Intent output = new Intent();
            output.putExtra("START_ACTIVITY_FOR_CREAT", MailPublishActivity.this.mailBox);
            // MailListActivity checks this result code together with request code 4097.
            setResult(4101, output);
            finish();
        }

        @Override
        public void onDismiss() {
        }

        @Override
        public void onError(Exception e) {
            // An error without an exception shows nothing.
            if(e!=null){
                Toast.makeText(MailPublishActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };

}
