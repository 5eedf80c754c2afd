/*
 * Shows one attendance record taken from the launching Intent. The child's avatar and name come
 * from the "BabyIcon" and "BabyName" extras and are drawn before the record is checked, so they
 * appear even when the "InfantCheckingRecord" extra is missing. The record's checking type indexes
 * a fixed label table. Its record type decides whether the teacher line is filled in or the pickup
 * person, card number and face photo are. Nothing is written back to the caller.
 */
package com.evdalin.langyun_parent.activity.checkon;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lx.commlib.base.BaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.InfantCheckingRecord;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 一条考勤记录的详情：幼儿、考勤状态和时间、操作的老师、接送人及其卡号和刷脸照片。只读。
 */
public class CheckRecordDeatailActivity extends BaseActivity {
    /**
     * 下标为 CheckingType（0-6）
     */
    private static final String[] STATUS_NAMES = {"已取消入园签到", "已入园签到", "已事假休息", "已病假休息",
            "已取消离园签退", "已离园签退", "已取消请假"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_record_detail);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("考勤详情");

        String babyIcon = getIntent().getStringExtra("BabyIcon");
        String babyName = getIntent().getStringExtra("BabyName");
        InfantCheckingRecord record = (InfantCheckingRecord) getIntent().getSerializableExtra("InfantCheckingRecord");

        ImageView iconView = (ImageView) findViewById(R.id.iv_child_icon);
        // The avatar is cached on disk and cropped to a circle. The default child image is shown
        // while loading and when loading fails.
        Glide.with(this).load(babyIcon).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ic_child_default).error(R.mipmap.ic_child_default)
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(this)}).into(iconView);
        ((TextView) findViewById(R.id.tv_child_name)).setText(babyName == null ? "" : babyName);
        // A null record ends onCreate right after the child header, so the status, time and person
        // views keep whatever the layout gives them.
        if (record == null) {
            return;
        }

        // A type outside 0 to the table length minus one gives an empty status instead of an index
        // exception; for example, 7 shows nothing and 5 shows the signed-out label. Types 2, 3 and
        // 6 also switch the person prefix from pickup person to submitter below.
        int type = record.getCheckingType();
        ((TextView) findViewById(R.id.tv_check_status)).setText(type >= 0 && type < STATUS_NAMES.length ? STATUS_NAMES[type] : "");
        ((TextView) findViewById(R.id.tv_check_time)).setText(record.getRecordTime() == null ? "" : record.getRecordTime());

        // 老师手动记录显示老师；刷卡、刷脸记录显示接送人、卡号和照片
        boolean manual = "manual".equals(record.getRecordType());
        ((TextView) findViewById(R.id.tv_teacher_name)).setText(manual && record.getTeacherName() != null ? "老师手动：" + record.getTeacherName() : "");
        ((TextView) findViewById(R.id.tv_parent_relationship)).setText(!manual && record.getParentRelationship() != null ?
                (type == 2 || type == 3 || type == 6 ? "提交人：" : "接送人：") + record.getParentRelationship() : "");
        ((TextView) findViewById(R.id.tv_parent_card)).setText(!manual && record.getParentCard() != null && record.getParentCard().length() > 0 ?
                "卡号：" + record.getParentCard() : "");
        // The pickup person, card and photo are filled only for non-manual records, and the card
        // line also needs a non-empty number.
        ImageView faceView = (ImageView) findViewById(R.id.iv_parent_face);
        // The face photo loads only when the URL is non-empty. Otherwise the view is set to GONE
        // so it takes no space, rather than showing the empty placeholder.
        if (!manual && record.getParentFace() != null && record.getParentFace().length() > 0) {
            Glide.with(this).load(record.getParentFace()).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.empty_photo).error(R.drawable.empty_photo).into(faceView);
        } else {
            faceView.setVisibility(View.GONE);
        }
    }
}
