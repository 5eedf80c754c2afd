/*
 * Displays one medication record passed in the Intent as a PharmacyBean extra: its text fields,
 * number of days and a list of usage times. The edit button opens AddDrugActivity with the same
 * record under request code 0x1002. A 0x1006 result is forwarded to the caller before this screen
 * closes, and TakeMedicineActivity reloads its list on that pair.
 */
package com.evdalin.langyun_parent.activity.takemedicine;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lx.commlib.base.BaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.adapter.TimeListAdapter;
import com.evdalin.langyun_parent.datamanager.entity.PharmacyBean;

import java.util.ArrayList;
import java.util.List;

public class TakeMedicineDetailsActivity extends BaseActivity {

    private TextView maladyView, dosageView, instructionView, remarkView, useDaysView;
    ListView useTimeListView;

    PharmacyBean pharmacy;

    TimeListAdapter useTimeAdapter;

    private List<String> useTimes = new ArrayList<String>();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding 0x1006 lets the list screen reload, and this screen closes instead of showing
        // the record as it was before the edit.
        if (requestCode == 0x1002 && resultCode == 0x1006) {
            setResult(0x1006);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_medicine_details);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("用药详情");
        setTopBarRightText("编辑");
        setRightClickListener(new OnRightClickListener() {
            @Override
            public void onClick() {
                // Editing is allowed only while the current child's status is "1"; the record is
                // passed under the same PharmacyBean key this screen reads.
                if(AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getStatus().equals("1")){
                    Intent intent = new Intent(TakeMedicineDetailsActivity.this, AddDrugActivity.class);
                    intent.putExtra("PharmacyBean", pharmacy);
                    startActivityForResult(intent, 0x1002);
                }else {
                    Toast.makeText(TakeMedicineDetailsActivity.this, getString(R.string.child_not_online), Toast.LENGTH_SHORT).show();
                }

            }
        });

        maladyView = (TextView) findViewById(R.id.tv_malady);
        dosageView = (TextView) findViewById(R.id.tv_dosage);
        instructionView = (TextView) findViewById(R.id.tv_instruction);
        remarkView = (TextView) findViewById(R.id.tv_remark);
        useDaysView = (TextView) findViewById(R.id.tv_useDays);

        useTimeListView = (ListView) findViewById(R.id.list_item);
        useTimeAdapter = new TimeListAdapter(this);

        Intent intent = getIntent();
        if (intent.hasExtra("PharmacyBean")) {
            pharmacy = (PharmacyBean) intent.getSerializableExtra("PharmacyBean");
            // Null text fields are shown as empty; useDay is followed by 天, e.g. 7 becomes "7天".
            maladyView.setText(pharmacy.getMalady() == null ? "" : pharmacy.getMalady());
            dosageView.setText(pharmacy.getDosage() == null ? "" : pharmacy.getDosage());
            instructionView.setText(pharmacy.getInstruction() == null ? "" : pharmacy.getInstruction());
            remarkView.setText(pharmacy.getComment() == null ? "" : pharmacy.getComment());
            useDaysView.setText(pharmacy.getUseDay() + "天");
        }
        // useTime holds one time or several separated by |.
        String useTime = pharmacy.getUseTime();
        if (useTime != null && !"".equals(useTime)) {
            if (useTime.indexOf("|") != -1) {
                // split takes a regex, so | is escaped; e.g. "08:00|12:00|20:00" yields three
                // rows.
                String[] usetime = useTime.split("\\|");
                for (int i = 0; i < usetime.length; i++) {
                    useTimes.add(usetime[i]);
                }
            } else
                useTimes.add(useTime);
            // The list can still be empty, e.g. "|" splits into no elements because trailing empty
            // strings are dropped, and then no adapter is attached.
            if (useTimes.size() > 0) {
                useTimeListView.setAdapter(useTimeAdapter);
                useTimeAdapter.setItems(useTimes);
            }
        }

    }
}
