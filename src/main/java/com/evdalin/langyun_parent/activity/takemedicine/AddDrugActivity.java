/*
 * Lets a parent add a medication entry for the current child, or edit one passed in the
 * "PharmacyBean" intent extra with its values filled in. onCreate binds the views through
 * initViews before filling them, and the extra sets pharmacy, which later decides whether the send
 * button runs the add loader or the update loader. Dose times chosen in the hour dialog collect in
 * selectedTimes, which goes back to the adapter after each change and is joined with "|" for the
 * server. Each loader checks the form in canLoad, keeps the trimmed values in its own fields, and
 * sends them from loadData with a signed timestamp.
 */
package com.evdalin.langyun_parent.activity.takemedicine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.util.DateUtils;
import com.example.lx.commlib.util.DialogUtils;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.adapter.AddDrugAdapter;
import com.evdalin.langyun_parent.datamanager.entity.PharmacyBean;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.fragment.SelfDialog.HourSelectFragment;
import com.evdalin.langyun_parent.network.ServerApi;
import com.evdalin.langyun_parent.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加用药
 */

public class AddDrugActivity extends BaseActivity implements View.OnClickListener {
    private EditText symptomEdit;
    private EditText drugNameEdit;
    private EditText dosageEdit;
    private TextView timeText;
    private EditText commentEdit;
    private LinearLayout addTimeLayout;
    private MyListView timeListView;
    /**
     * Receives the whole selectedTimes list again through setDrugs after every add or remove, so
     * what it shows follows that list.
     */
    AddDrugAdapter timeAdapter;
    private ImageView addButton;
    private ImageView subtractButton;
    public Button sendButton;

    /**
     * Null in add mode. Only onCreate sets it, from the intent extra, and the update request sends
     * its id.
     */
    PharmacyBean pharmacy;
    /**
     * Dose times as "H:mm" strings in the order they were added. onCreate fills it from the stored
     * useTime, the picker appends to it, confirmDeleteTime removes from it, and both loaders join
     * it.
     */
    List<String> selectedTimes = new ArrayList<>();

    /**
     * Binds views and listeners. onCreate calls it before
     * reading the intent extra, because that step writes into these fields.
     */
    public void initViews() {
        symptomEdit = (EditText)findViewById(R.id.et_symptom);
        drugNameEdit = (EditText)findViewById(R.id.et_drugname);
        dosageEdit = (EditText)findViewById(R.id.et_dosage);
        timeText = (TextView)findViewById(R.id.et_time);
        addButton = (ImageView)findViewById(R.id.iv_add);
        timeText.setOnClickListener(this);
        addButton.setOnClickListener(this);
        subtractButton = (ImageView)findViewById(R.id.iv_subtract);
        subtractButton.setOnClickListener(this);
        commentEdit = (EditText)findViewById(R.id.et_comment);
        sendButton = (Button) findViewById(R.id.but_send);
        sendButton.setOnClickListener(this);
        addTimeLayout = (LinearLayout)findViewById(R.id.ll_add);
        addTimeLayout.setOnClickListener(this);
        timeListView = (MyListView) findViewById(R.id.lv_list);
        timeAdapter = new AddDrugAdapter(this);
        timeListView.setAdapter(timeAdapter);
    }

    /**
     * Throws NumberFormatException if the text is not an integer. Empty text counts as 0, which
     * is what a null getUseDay() leaves in edit mode.
     */
    public int getDayCount () {
        String timeString = timeText.getText().toString().trim();
        return timeString.isEmpty() ? 0 : Integer.parseInt(timeString);
    }

    // 删除用药时间前的确认框
    public void confirmDeleteTime(final  int  position){
        final AlertDialog dialog = DialogUtils.createAlertDialog(AddDrugActivity.this, "系统提醒", "是否继续?", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                if (i == DialogInterface.BUTTON_POSITIVE) {
                        // At most one entry is removed, since k equals position only once. After
                        // the removal the later entries shift down and the loop simply runs to the
                        // new size.
                        for (int k = 0; k < selectedTimes.size(); k++) {
                            if (k == position){
                                selectedTimes.remove(k);
                            }
                        }
                    timeAdapter.setDrugs(selectedTimes);
                }
                // Runs for both buttons, so the dialog closes either way.
                di.dismiss();
            }
        }, "取消", "继续删除");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both loaders post to the same messageHandler; only the null check on pharmacy picks
            // between adding and updating.
            case R.id.but_send: {
                if (pharmacy == null) {
                    addPharmacyTask.start2(messageHandler);
                } else {
                    updatePharmacyTask.start2(messageHandler);
                }
                break;
            }
            // This button lowers the day count by one and returns without change at 0, so the
            // count never goes below zero; for example "3" becomes "2". Text that isn't an integer
            // throws from getDayCount.
            case R.id.iv_add: {
                int lis = getDayCount();
                if (lis == 0) {
                    return ;
                } else {
                    timeText.setText((getDayCount() - 1) + "");
                }
                break;
            }
            // This button raises the count by one. Empty text counts as 0, so the first press
            // shows "1".
            case R.id.iv_subtract: {
                timeText.setText((getDayCount() + 1) + "");
                break;
            }
            case R.id.ll_add: {
                // The picker starts at the hour and minute given by DateUtils. Only onConfirm
                // changes anything here; the other callbacks are left empty.
                HourSelectFragment.show(this, DateUtils.getHongKongHour(), DateUtils.getHongKongMinute(), new HourSelectFragment.Listener() {
                    @Override
                    public void onDismissed() {

                    }

                    @Override
                    public void onAllMinute(int hour) {

                    }

                    @Override
                    public void onConfirm(int hour, int minute) {
                        // Only the minute is zero-padded: hour 8 and minute 5 give "8:05", and
                        // hour 14 and minute 30 give "14:30". Repeats aren't checked, so picking
                        // the same time twice lists it twice.
                        String hourM = String.format("%s:%s", hour + "", minute < 10 ? "0" + minute : minute + "");
                        selectedTimes.add(hourM);
                        timeAdapter.setDrugs(selectedTimes);
                    }

                    @Override
                    public void onAllHour() {

                    }
                });
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_drug);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("添加用药");

        //初始化
        initViews();

        // Edit mode. A null field becomes empty text, so canLoad treats it as not filled in.
        if (getIntent().hasExtra("PharmacyBean")) {
            pharmacy = (PharmacyBean) getIntent().getSerializableExtra("PharmacyBean");
            setTopBarTitle("编辑用药");
            sendButton.setText("保存");
            symptomEdit.setText(pharmacy.getMalady() == null ? "" : pharmacy.getMalady());
            dosageEdit.setText(pharmacy.getDosage() == null ? "" : pharmacy.getDosage());
            drugNameEdit.setText(pharmacy.getInstruction() == null ? "" : pharmacy.getInstruction());
            timeText.setText(pharmacy.getUseDay() == null ? "" : pharmacy.getUseDay());
            commentEdit.setText(pharmacy.getComment() == null ? "" : pharmacy.getComment());
            String useTime = pharmacy.getUseTime();
            // Splitting on "|" undoes the join in loadData: "8:05|12:30" gives two entries. A null
            // or empty useTime leaves the list empty and the adapter untouched.
            if (useTime != null && !"".equals(useTime)) {
                String[] temps = useTime.split("\\|");
                for (String temp : temps) {
                    selectedTimes.add(temp);
                }
                timeAdapter.setDrugs(selectedTimes);
            }
        }


    }

    /**
     * Add loader. Its fields carry the form values from canLoad to loadData, so loadData depends
     * on canLoad having run and returned true.
     */
    KeyedLoader addPharmacyTask = new KeyedLoader("AddDrugActivity.addPharmacy") {
        String symptom;
        String drugName;
        String dosage;
        String comment;
        String dayCount;

        @Override
        public void onError(Exception error) {
            // getMessage() can be null, in which case the exception itself is shown.
            Toast.makeText(AddDrugActivity.this, error.getMessage() == null ? error.toString() : error.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // Checks symptom, drug name, dosage, dose times and day count in that order, and stops at
        // the first one that fails with a toast; the three text fields also get focus. The loading
        // indicator appears only when every check passes, and onDismiss removes it.
        @Override
        public boolean canLoad() {
            symptom = symptomEdit.getText().toString().trim();
            if (symptom == null || "".equals(symptom)) {
                Toast.makeText(AddDrugActivity.this, "请输入幼儿症状", Toast.LENGTH_SHORT).show();
                symptomEdit.requestFocus();
                return false;
            } else {
                drugName = drugNameEdit.getText().toString().trim();
                if (drugName == null || "".equals(drugName)) {
                    Toast.makeText(AddDrugActivity.this, "请输入药物名称", Toast.LENGTH_SHORT).show();
                    drugNameEdit.requestFocus();
                    return false;
                } else {
                    dosage = dosageEdit.getText().toString().trim();
                    if (dosage == null || "".equals(dosage)) {
                        Toast.makeText(AddDrugActivity.this, "请输入剂量服法", Toast.LENGTH_SHORT).show();
                        dosageEdit.requestFocus();
                        return false;
                    } else {
                        comment = commentEdit.getText().toString().trim();

                        if (selectedTimes.size() == 0) {
                            Toast.makeText(AddDrugActivity.this, "请添加用药时间", Toast.LENGTH_SHORT).show();
                            return false;
                        } else {
                            // Unlike the other fields this one isn't trimmed.
                            dayCount = timeText.getText().toString();
                            try {
                                // Rejects a count of zero or less, such as "0".
                                if (Integer.parseInt(dayCount) <= 0) {
                                    Toast.makeText(AddDrugActivity.this, "请添加用药周期：天数", Toast.LENGTH_SHORT).show();
                                    return false;
                                }
                            } catch (Exception e) {}

                            showLoading("正在执行...", 20, false, false);
                            return true;
                        }
                    }
                }
            }
        }

        @Override
        public String loadData() throws Exception {
            String temp = "";

            // Whole seconds since the epoch. The same string is both signed and sent, so the two
            // match.
            long secondSE = System.currentTimeMillis() / 1000;
            String timeStamp = secondSE + "";
            // The signature is built from the user's token, the device id and that timestamp.
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), timeStamp);

            String times = "";
            // Joins ["8:05", "12:30"] into "8:05|12:30"; a single entry is sent alone with no
            // separator.
            for (int i = 0; i < selectedTimes.size(); i++) {
                if (i == 0) {
                    times = selectedTimes.get(i).toString();
                } else {
                    times = times + "|" + selectedTimes.get(i).toString();
                }
            }

            // The entry goes to the child at the user's current child index.
            ServerFeedBack feedBack = ServerApi.getInstance().addPharmacy(
                    AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getBabyId(),
                    symptom, dosage, drugName, times, dayCount, comment,
                    AppUtils.getCurrentUser().getUserId(), sign, timeStamp);

            // Returns an empty string when the status is "Success", otherwise the message from the
            // server.
            if (!feedBack.getStatus().equals("Success")) {
                temp = feedBack.getMsg();
            }
            return temp;
        }

        @Override
        public void onSuccess() {
            Toast.makeText(AddDrugActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
            // 4101 tells the caller an entry was added; the update loader reports 4102 instead.
            setResult(4101);
            finish();
        }

        @Override
        public void onDismiss() {
            dismissLoading();
        }
    };


    /**
     * Same checks and request shape as the add loader, but it also sends pharmacy's id. It only
     * runs when pharmacy is non-null, which the send handler ensures.
     */
    KeyedLoader updatePharmacyTask = new KeyedLoader("AddDrugActivity.updatePharmacy") {
        String symptom;
        String drugName;
        String dosage;
        String comment;
        String dayCount;

        @Override
        public void onError(Exception error) {
            Toast.makeText(AddDrugActivity.this, error.getMessage() == null ? error.toString() : error.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean canLoad() {
            symptom = symptomEdit.getText().toString().trim();
            if (symptom == null || "".equals(symptom)) {
                Toast.makeText(AddDrugActivity.this, "请输入幼儿症状", Toast.LENGTH_SHORT).show();
                symptomEdit.requestFocus();
                return false;
            } else {
                drugName = drugNameEdit.getText().toString().trim();
                if (drugName == null || "".equals(drugName)) {
                    Toast.makeText(AddDrugActivity.this, "请输入药物名称", Toast.LENGTH_SHORT).show();
                    drugNameEdit.requestFocus();
                    return false;
                } else {
                    dosage = dosageEdit.getText().toString().trim();
                    if (dosage == null || "".equals(dosage)) {
                        Toast.makeText(AddDrugActivity.this, "请输入剂量服法", Toast.LENGTH_SHORT).show();
                        dosageEdit.requestFocus();
                        return false;
                    } else {
                        comment = commentEdit.getText().toString().trim();

                        if (selectedTimes.size() == 0) {
                            Toast.makeText(AddDrugActivity.this, "请添加用药时间", Toast.LENGTH_SHORT).show();
                            return false;
                        } else {
                            dayCount = timeText.getText().toString();
                            try {
                                if (Integer.parseInt(dayCount) <= 0) {
                                    Toast.makeText(AddDrugActivity.this, "请添加用药周期：天数", Toast.LENGTH_SHORT).show();
                                    return false;
                                }
                            } catch (Exception e) {}

                            showLoading("正在执行...", 20, false, false);
                            return true;
                        }
                    }
                }
            }
        }

        @Override
        public String loadData() throws Exception {
            String temp = "";

            long secondSE = System.currentTimeMillis() / 1000;
            String timeStamp = secondSE + "";
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), timeStamp);

            String times = "";
            for (int i = 0; i < selectedTimes.size(); i++) {
                if (i == 0) {
                    times = selectedTimes.get(i).toString();
                } else {
                    times = times + "|" + selectedTimes.get(i).toString();
                }
            }

            // pharmacy.getId() tells the server which existing entry to overwrite.
            ServerFeedBack feedBack = ServerApi.getInstance().updatePharmacy(
                    pharmacy.getId(),
                    AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getBabyId(),
                    symptom, dosage, drugName, times, dayCount, comment,
                    AppUtils.getCurrentUser().getUserId(), sign, timeStamp);

            if (!feedBack.getStatus().equals("Success")) {
                temp = feedBack.getMsg();
            }
            return temp;
        }

        @Override
        public void onSuccess() {
            Toast.makeText(AddDrugActivity.this, "编辑成功", Toast.LENGTH_SHORT).show();
            // 4102 tells the caller an existing entry was edited.
            setResult(4102);
            finish();
        }

        @Override
        public void onDismiss() {
            dismissLoading();
        }
    };

}
