/*
 * Edits one text value of the signed-in account and sends it to the server. The same screen serves
 * three kinds of value, chosen by the MODIFY_TYPE extra: the nickname, the job, or a field of the
 * current child's record. onCreate reads the title, the type and the starting value from the
 * launching Intent. The top-bar right button runs validateInput and then starts the one loader
 * that matches modifyType. Each loader copies the trimmed input in canLoad and signs and sends it
 * in loadData; on success it returns the text with result code 4102 and finishes, and
 * PersionInfoActivity reads that back in onActivityResult.
 */
package com.evdalin.langyun_parent.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.network.ServerApi;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;

public class NameModifyActivity extends BaseActivity {

    EditText nameInput;

    /**
     * Label for the value being edited. It fills the empty-input prompt, and it sets the top-bar
     * title only when the Intent supplies it.
     */
    String title = "昵称";
    /**
     * Used when the Intent has no MODIFY_TYPE extra, so a bare launch edits the nickname.
     */
    String modifyType = "MODIFY_NAME";
    /**
     * Starting value from the caller. validateInput compares the trimmed input against it to
     * reject a submission that changes nothing.
     */
    String originalValue = "";

    /**
     * Sends a new nickname. On success it also stores the name in the cached current user.
     */
    KeyedLoader nameRequest = new KeyedLoader("NameModifyActivity.updateNickname") {

        // Filled once in canLoad, so loadData and onSuccess both use the same text even if the
        // field is edited while the request runs.
        String inputText, resultMessage;

        @Override
        public void onError(Exception e) {
            if (e != null) {
                Toast.makeText(NameModifyActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public boolean canLoad() {
            showLoading(null, 20, false, false);
            // Leading and trailing spaces are dropped, so " Tom " is sent as "Tom".
            inputText = nameInput.getText().toString().trim();
            return true;
        }

        @Override
        public String loadData() throws Exception {
            String errorMessage = "";
            // The timestamp is in whole seconds since the epoch. The same string goes into
            // sign and into the request, so both must come from this one value.
            String timestemp = "" + System.currentTimeMillis() / 1000;
            // The signature is built from the session token, the device id and the timestamp. The
            // request carries the same timestamp so the two can be matched.
            String sign = ServerApi.getInstance().sign(
                    AppUtils.getCurrentUser().getToken(),
                    AppUtils.getDeviceId2(), timestemp);
            ServerFeedBack resultDatas;
            resultDatas = ServerApi.getInstance().updateNickname(inputText, AppUtils.getCurrentUser().getUserId(), sign, timestemp);
            // Only the exact string "Success" counts as success. Any other status turns the
            // server's message into the error text.
            if (resultDatas.getStatus().equals("Success")) {
                resultMessage = resultDatas.getMsg();
                // Keeps the cached user in step, so screens that read the current user show the
                // new name.
                AppUtils.getCurrentUser().setUserName(inputText);
            } else {
                errorMessage = resultDatas.getMsg();
            }
            // Empty when the request succeeded, otherwise the server's message.
            return errorMessage;
        }

        @Override
        public void onSuccess() {
            Toast.makeText(NameModifyActivity.this, resultMessage, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            // The text goes back under the same key the caller used to pass the starting value in.
            intent.putExtra("START_ACTIVITY_FOR_EDIT", inputText);
            // Result code 4102 is the value PersionInfoActivity checks before it reads the
            // returned text.
            setResult(4102, intent);
            finish();
        }

        @Override
        public void onDismiss() {

        }
    };
    /**
     * Sends a new job through updateUserInfo. The education slot is null and the input goes in the
     * job slot, the mirror of the call PersionInfoActivity makes for education.
     */
    KeyedLoader jobRequest = new KeyedLoader("NameModifyActivity.updateParentsInfo") {

        String inputText, resultMessage;

        @Override
        public void onError(Exception e) {
            if (e != null) {
                Toast.makeText(NameModifyActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public boolean canLoad() {
            showLoading(null, 20, false, false);
            inputText = nameInput.getText().toString().trim();
            return true;
        }

        @Override
        public String loadData() throws Exception {
            String errorMessage = "";
            String timestemp = "" + System.currentTimeMillis() / 1000;
            String sign = ServerApi.getInstance().sign(
                    AppUtils.getCurrentUser().getToken(),
                    AppUtils.getDeviceId2(), timestemp);
            ServerFeedBack resultDatas = null;
            // The request is sent only when the screen was opened with MODIFY_JOB, the same type
            // that made the click handler start this loader.
            if (modifyType.equals("MODIFY_JOB")) {
                resultDatas = ServerApi.getInstance().updateUserInfo(null, inputText, AppUtils.getCurrentUser().getUserId(), sign, timestemp);
            }
            if (resultDatas.getStatus().equals("Success")) {
                resultMessage = resultDatas.getMsg();
            } else {
                errorMessage = resultDatas.getMsg();
            }
            return errorMessage;
        }

        @Override
        public void onSuccess() {
            Toast.makeText(NameModifyActivity.this, resultMessage, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("START_ACTIVITY_FOR_EDIT", inputText);
            setResult(4102, intent);
            finish();
        }

        @Override
        public void onDismiss() {

        }
    };
    /**
     * Sends the input as the third value of updateInfantInfo, for the child currently selected on
     * the user.
     */
    KeyedLoader addrRequest = new KeyedLoader("NameModifyActivity.updateInfantInfo") {

        String inputText, resultMessage;

        @Override
        public void onError(Exception e) {
            if (e != null) {
                Toast.makeText(NameModifyActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public boolean canLoad() {
            showLoading(null, 20, false, false);
            inputText = nameInput.getText().toString().trim();
            return true;
        }

        @Override
        public String loadData() throws Exception {
            String errorMessage = "";
            String timestemp = "" + System.currentTimeMillis() / 1000;
            String sign = ServerApi.getInstance().sign(
                    AppUtils.getCurrentUser().getToken(),
                    AppUtils.getDeviceId2(), timestemp);
            ServerFeedBack resultDatas = null;
            if (modifyType.equals("MODIFY_ADDR")) {
                // The child is the entry at getCurrentChildIndex in the user's child list, and its
                // baby id identifies the record on the server.
                resultDatas = ServerApi.getInstance().updateInfantInfo(null, null, inputText,
                        AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getBabyId(),
                        AppUtils.getCurrentUser().getUserId(), sign, timestemp);
            }
            if (resultDatas.getStatus().equals("Success")) {
                resultMessage = resultDatas.getMsg();
            } else {
                errorMessage = resultDatas.getMsg();
            }
            return errorMessage;
        }

        @Override
        public void onSuccess() {
            Toast.makeText(NameModifyActivity.this, resultMessage, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("START_ACTIVITY_FOR_EDIT", inputText);
            setResult(4102, intent);
            finish();
        }

        @Override
        public void onDismiss() {

        }
    };


    /**
     * Checks the trimmed input before any request starts. Empty input shows "请输入新" plus the title
     * and moves focus back to the field; input equal to originalValue only shows a no-change
     * message. For example, with originalValue "Tom", typing " Tom " trims to "Tom" and is
     * rejected.
     */
    private boolean validateInput() {
        String input = nameInput.getText().toString().trim();
        if ("".equals(input)) {
            Toast.makeText(this, String.format("请输入新%s", title), Toast.LENGTH_SHORT).show();
            nameInput.requestFocus();
            return false;
        }
        if (input.equals(originalValue)) {
            Toast.makeText(this, "未做任何修改", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_modify);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));

        // Without a title extra, the default title is kept for prompts and the top-bar title is
        // left as it is.
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
            setTopBarTitle(String.format("修改%s", title));
        }
        if (getIntent().hasExtra("MODIFY_TYPE")) {
            modifyType = getIntent().getStringExtra("MODIFY_TYPE");
        }

        setTopBarRightText("确定");
        setRightClickListener(new OnRightClickListener() {

            @Override
            public void onClick() {
                // A modifyType that matches none of the three known values starts nothing.
                if (validateInput()) {
                    if (modifyType.equals("MODIFY_NAME")) {
                        nameRequest.start2(messageHandler);
                    } else if (modifyType.equals("MODIFY_JOB")) {
                        jobRequest.start2(messageHandler);
                    } else if (modifyType.equals("MODIFY_ADDR")) {
                        addrRequest.start2(messageHandler);
                    }
                }
            }
        });

        nameInput = (EditText) findViewById(R.id.et_name);

        if (getIntent().hasExtra("START_ACTIVITY_FOR_EDIT")) {
            originalValue = getIntent().getStringExtra("START_ACTIVITY_FOR_EDIT");
            // A null extra is shown as an empty field. originalValue stays null, and no trimmed
            // input equals null, so any non-empty input then passes the no-change check.
            nameInput.setText(originalValue == null ? "" : originalValue);
            // Places the cursor after the prefilled text so typing appends to it.
            nameInput.setSelection(nameInput.getText().toString().length());
        }


        View clearBtn = findViewById(R.id.iv_clear);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empties the field. An empty field is rejected by validateInput on submit.
                nameInput.setText("");
            }
        });

    }
}
