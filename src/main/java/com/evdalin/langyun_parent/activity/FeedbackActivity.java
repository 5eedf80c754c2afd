/*
 * Collects free-text feedback, shows a live character count and sends the text to the server when
 * the button is tapped. The button starts userFeedbackTask. Its canLoad trims and checks the input
 * and stores it in the task's inputText field, which loadData then sends together with a signed
 * timestamp, so canLoad must run before loadData. On success the screen shows a toast and closes.
 */
package com.evdalin.langyun_parent.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.network.ServerApi;

public class FeedbackActivity extends BaseActivity {

    EditText feedbackInput;

    TextView lengthText;

    Button submitButton;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            // Counts the raw, untrimmed text, so "  hi " shows "5/500".
            lengthText.setText(s.length() + "/500");
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("用户反馈");

        feedbackInput = (EditText) findViewById(R.id.et_input);
        lengthText = (TextView) findViewById(R.id.tv_input_length);
        submitButton = (Button) findViewById(R.id.btn_ok);

        feedbackInput.addTextChangedListener(textWatcher);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userFeedbackTask.start(messageHandler);
            }
        });
    }

    KeyedLoader userFeedbackTask = new KeyedLoader("FeedbackActivity.userFeedback") {

        // Written by canLoad and read by loadData, which carries the checked text between the two
        // calls.
        String inputText = "";

        @Override
        public void onError(Exception e) {
            // A null exception shows nothing.
            if(e != null){
                Toast.makeText(FeedbackActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public boolean canLoad() {
            showLoading(null, 20, false, false);
            inputText = feedbackInput.getText().toString().trim();
            // Whitespace-only input trims to "" and stops the load with a toast, and focus returns
            // to the field.
            if ("".equals(inputText)) {
                Toast.makeText(FeedbackActivity.this, "输入不能为空", Toast.LENGTH_SHORT).show();
                feedbackInput.requestFocus();
                return false;
            }
            return true;
        }

        @Override
        public String loadData() throws Exception {
            // Seconds since the epoch as a string, e.g. 1700000000999 ms gives "1700000000".
            String timestamp = "" + System.currentTimeMillis() / 1000L;
            // The signature covers the user's token, the device id and this timestamp, and the
            // same timestamp is sent with the request.
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), timestamp);

            ServerFeedBack r = ServerApi.getInstance().sendFeedback(inputText, AppUtils.getCurrentUser().getUserId(), sign, timestamp);
            String msg = "";
            // An empty message means success; otherwise the server's message is returned.
            if (!r.getStatus().equals("Success")) {
                msg = r.getMsg();
            }
            return msg;
        }

        @Override
        public void onSuccess() {
            Toast.makeText(FeedbackActivity.this, "反馈成功", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onDismiss() {

        }
    };
}
