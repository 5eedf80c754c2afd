/*
 * Lets a parent enter or clear an attendance card number. The field is prefilled from the incoming
 * "cardNo" extra, and a confirm click validates the trimmed text and then opens the reminder
 * dialog. Only that dialog's confirm callback returns the number with result code 4102 and closes
 * the screen. Dismissing the dialog keeps the screen open and returns nothing.
 */
package com.evdalin.langyun_parent.activity.checkon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.lx.commlib.base.BaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.fragment.SelfDialog.BindCardRemindDialogFragment;

/**
 * 绑定考勤卡：输入8位卡号（清空为解绑），确认后以 4102 返回 "cardNo"，由调用方随家长信息一起保存。
 */
public class CheckCardBindingActivity extends BaseActivity implements View.OnClickListener {
    EditText cardNoEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_card_binding);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("绑定考勤卡");
        cardNoEdit = (EditText) findViewById(R.id.et_card_no);
        String cardNo = getIntent().getStringExtra("cardNo");
        // A missing extra becomes an empty field. The cursor is then moved to the end so typing
        // appends to any number already shown.
        cardNoEdit.setText(cardNo == null ? "" : cardNo);
        cardNoEdit.setSelection(cardNoEdit.getText().length());
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            // The text is trimmed so surrounding spaces neither count toward the eight characters
            // nor get returned. For example, " 1234567 " trims to seven characters and is
            // rejected.
            final String cardNo = cardNoEdit.getText().toString().trim();
            // 卡号为空表示不绑卡，否则必须是8位
            if (!"".equals(cardNo) && cardNo.length() != 8) {
                Toast.makeText(this, "请输入8位考勤卡号", Toast.LENGTH_SHORT).show();
                return;
            }
            BindCardRemindDialogFragment.show(this, cardNo, new BindCardRemindDialogFragment.BindCardRemindListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent();
                    // cardNo is final so the anonymous listener can capture it. An empty string is
                    // returned as it is.
                    intent.putExtra("cardNo", cardNo);
                    setResult(4102, intent);
                    finish();
                }

                @Override
                public void onDismiss() {
                }
            });
        }
    }
}
