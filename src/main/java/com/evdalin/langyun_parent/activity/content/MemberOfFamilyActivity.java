/*
 * Shows one family member's record and lets the user edit it. The record arrives as the "family"
 * extra, and changes go back to the server. The relationship is picked from a fixed list in a
 * dialog. The card number and face status come back from child activities through
 * onActivityResult, keyed by which extra they return. Tapping the top-bar "完成" runs
 * updateInfoRequest: canLoad reads and checks the fields, loadData signs the request and sends
 * them as one dash-joined string, and onSuccess sets result 4102 and finishes. Every editing
 * action first checks that the current child's status is "1".
 */
package com.evdalin.langyun_parent.activity.content;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lx.commlib.AppState;
import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.util.StringUtils2;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.checkon.CheckCardBindingActivity;
import com.evdalin.langyun_parent.activity.checkon.FaceDetailActivity;
import com.evdalin.langyun_parent.datamanager.entity.ChildDetail;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.datamanager.entity.WheelBean;
import com.evdalin.langyun_parent.fragment.SelfDialog.TypeSelectFragment;
import com.evdalin.langyun_parent.network.ServerApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 家庭成员详情
 */
public class MemberOfFamilyActivity extends BaseActivity implements View.OnClickListener {

    ImageView ivImg;
    TextView tvPhone, tvRelationShip,tvCardNo,tvFaceStatus;
    /**
     * The member being edited, taken from the intent. Its parentId and nickname go into the update
     * string, and its face value is changed in place when the face screen returns.
     */
    ChildDetail.ParentBean family;
    /**
     * The current relationship choice. It is seeded from family in onCreate and passed to the
     * picker as the preselected item.
     */
    WheelBean relationShip;
    String childId;
    /**
     * Read from the intent, defaulting to 0, and only forwarded to FaceDetailActivity.
     */
    int auditParentFace;
    File imageFile = null;
    /**
     * Its hashCode serves as the Message.what value, so the delayed message sent by
     * updateIconRequest.onDismiss matches the check in onMessageHandled.
     */
    private final String imgUploadTag = "IMG_UPLOAD";

    @Override
    protected void onMessageHandled(Message msg) {
        super.onMessageHandled(msg);
        // Only the upload-tag message shows the upload progress text; other messages get only the
        // base handling.
        if (msg.what == imgUploadTag.hashCode()){
            showLoading("图片上传中...", 20, false, false);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens are started with request 4098 and answer with result 4102, so the
        // extras tell them apart: "cardNo" comes from the card screen and "audit_status" from the
        // face screen.
        if(requestCode == 4098 && resultCode == 4102 && data!=null){
            Bundle extras = data.getExtras();
            if(extras.containsKey("cardNo")) {
                String cardNo = extras.getString("cardNo");
                tvCardNo.setText(StringUtils2.isEmpty(cardNo) ? "未绑卡（选填）" : cardNo);
                // The tag holds the raw card number, which may be empty, while the text may show
                // the placeholder. Saving and the card screen read the tag, so the placeholder
                // text is never sent.
                tvCardNo.setTag(cardNo);
            }else if(extras.containsKey("audit_status")){
                String audit_status =  extras.getString("audit_status");
                // "1" maps to face 1 (collected) and "0" to face 3 (pending). Any other value
                // leaves face unchanged but still redraws it.
                if(audit_status.equals("1"))
                {
                    family.setFace(1);
                }else if(audit_status.equals("0"))
                {
                    family.setFace(3);
                }
                showFaceStatus(family.getFace());
                // Sets the result without finishing, so the caller gets 4102 even if the user
                // leaves without saving.
                setResult(4102);
            }
        }
    }

    /**
     * Renders the face status: 1 collected, 2 rejected (red), 3
     * pending (green); any other value shows the optional "not collected" text in the default
     * grey.
     */
    private void showFaceStatus(int status){
        // The colour is reset first because the switch only sets a colour for 2 and 3. Without the
        // reset, a red or green from an earlier call would stay on "已采集" or the placeholder.
        tvFaceStatus.setTextColor(getResources().getColor(R.color.colBlack1_666666));
        String faceStatus = "未采集（选填）";
        switch (status){
            case 1:
                faceStatus = "已采集";
                break;
            case 2:
                faceStatus = "审核被拒绝";
                tvFaceStatus.setTextColor(getResources().getColor(R.color.colorRedLight));
                break;
            case 3:
                faceStatus = "待审核";
                tvFaceStatus.setTextColor(getResources().getColor(R.color.colGreen1_4caf50));
                break;
        }
        tvFaceStatus.setText(faceStatus);
    }

    /**
     * 更新用户头像请求
     */
    KeyedLoader updateIconRequest = new KeyedLoader("MemberOfFamilyActivity.updatePersonIconReq") {
        @Override
        public boolean canLoad() {

            // Shows loading and always returns true, so this loader never rejects a start.
            showLoading(null, 20, false, false);

            return true;
        }

        @Override
        public String loadData() throws Exception {

            // Dividing by 1000 turns milliseconds into whole seconds before the timestamp is
            // signed. The empty string is returned whatever sign produces.
            String timespan = "" + System.currentTimeMillis() / 1000;
            ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), timespan);

            return "";
        }

        @Override
        public void onError(Exception ex) {
            if (ex != null) {
                Toast.makeText(MemberOfFamilyActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onDismiss() {
            // 有待上传的图片时显示上传提示
            if(AppState.selectedImages.size()>0) {
                // A 100 ms delay posts the upload tag, and onMessageHandled then shows "图片上传中...".
                messageHandler.sendEmptyMessageDelayed(imgUploadTag.hashCode(), 100);
            }
        }
    };


    /**
     * 更新用户信息:上传信息到服务器
     */
    KeyedLoader updateInfoRequest = new KeyedLoader("MemberOfFamilyActivity.updateParentInfoByInfantId") {

        // These are filled from the views in canLoad, so loadData uses that snapshot instead of
        // reading the views.
        String relationship = "";
        String phone = "";
        String cardNo = "";

        @Override
        public boolean canLoad() {
            showLoading(null, 20, false, false);
            relationship = tvRelationShip.getText().toString().trim();
            phone = tvPhone.getText().toString().trim();
            // The card comes from the tag, not the text, so the "未绑卡（选填）" placeholder becomes "".
            cardNo = tvCardNo.getTag()==null?"":tvCardNo.getTag().toString().trim();

            if ("".equals(relationship)) {
                Toast.makeText(MemberOfFamilyActivity.this, "请选择亲属关系", Toast.LENGTH_SHORT).show();
                return false;
            } else if ("".equals(phone)) {
                Toast.makeText(MemberOfFamilyActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                return false;
            } else if(!"".equals(cardNo) && cardNo.length()!=8){
                    Toast.makeText(MemberOfFamilyActivity.this, "考勤卡号无效", Toast.LENGTH_SHORT).show();
                    return false;
            }
            return true;
        }

        @Override
        public String loadData() throws Exception {
            String timespan = "" + System.currentTimeMillis() / 1000;
            // The same seconds timestamp is signed and also sent with the request.
            String token = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), timespan);
            // The order is parentId-relationship-nickname-phone-cardNo. For example, 12, 父亲, Ann,
            // 5550100 and no card give "12-父亲-Ann-5550100-" with a trailing dash.
            String content = String.format("%s-%s-%s-%s-%s", family.getParentId(), relationship, family.getNickname(), phone, cardNo);
            ServerFeedBack rspVal = ServerApi.getInstance().updateParentInfo(childId, content, AppUtils.getCurrentUser().getUserId(), token, timespan);
            // Returns "" when the status is "Success"; otherwise it returns the server's message.
            return rspVal.getStatus().equals("Success") ? "" : rspVal.getMsg();
        }

        @Override
        public void onError(Exception ex) {
            if (ex != null) {
                Toast.makeText(MemberOfFamilyActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onSuccess() {
            Toast.makeText(MemberOfFamilyActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
            // Result 4102 is the same code the face branch sets in onActivityResult.
            setResult(4102);
            finish();
        }

        @Override
        public void onDismiss() {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_of_family);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        com.example.lx.commlib.AppUtils.setupActivity(this);
        setTopBarTitle("家庭成员");
        ivImg = (ImageView) findViewById(R.id.iv_img);
        tvPhone = (TextView) findViewById(R.id.tv_tel);
        tvRelationShip = (TextView) findViewById(R.id.tv_relationShip);
        tvCardNo = (TextView) findViewById(R.id.tv_check_cardNo);
        tvFaceStatus = (TextView) findViewById(R.id.tv_check_face);
        if (getIntent() != null && getIntent().hasExtra("childId")) {//幼儿Id
            childId = getIntent().getStringExtra("childId");
        }
        if (getIntent() != null && getIntent().hasExtra("auditParentFace")) {
            // If the extra is absent, the field keeps its int default of 0.
            auditParentFace = getIntent().getIntExtra("auditParentFace",0);
        }
        if (getIntent() != null && getIntent().hasExtra("family")) {
            family = (ChildDetail.ParentBean) getIntent().getSerializableExtra("family");
            // Phone and relationship fall back to "" when the extra deserialises to null.
            tvPhone.setText(family == null ? "" : family.getPhone());
            tvRelationShip.setText(family == null ? "" : family.getRelationship());
            String cardNo = family==null? "" :family.getCard();
            tvCardNo.setText(StringUtils2.isEmpty(cardNo) ? "未绑卡（选填）" : cardNo);
            if(!StringUtils2.isEmpty(cardNo)){
                // A 20-character card keeps the characters from index 12, which are its last 8.
                // Any other non-empty length is shown whole. The tag is only set here when a card
                // exists.
                int index = cardNo.length()==20 ? 12 : 0;
                cardNo = cardNo.substring(index);
                tvCardNo.setText(cardNo);
                tvCardNo.setTag(cardNo);
            }
            // Key and value are both the stored relationship text, matching how the picker options
            // are built.
            relationShip = new WheelBean(family.getRelationship(), family.getRelationship());
            showFaceStatus(family.getFace());
            // The save button is only wired when a "family" extra is present.
            setTopBarRightText("完成");
            setRightClickListener(new OnRightClickListener() {
                @Override
                public void onClick() {
                    // Saving is refused unless the child at getCurrentChildIndex has status "1".
                    // Each click case below repeats the same guard.
                    if (!AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getStatus().equals("1")) {
                        Toast.makeText(MemberOfFamilyActivity.this, getString(R.string.child_not_online), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    updateInfoRequest.start2(messageHandler);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_leave:
                if (!AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getStatus().equals("1")) {
                    Toast.makeText(this, getString(R.string.child_not_online), Toast.LENGTH_SHORT).show();
                    return;
                }
                // This sets result 4104 and does not finish the activity here.
                setResult(4104);
                break;

            case R.id.layout_relationShip:
                if (!AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getStatus().equals("1")) {
                    Toast.makeText(this, getString(R.string.child_not_online), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Twelve fixed options, each with identical key and value. The choice replaces
                // relationShip and the label text that canLoad later reads.
                List<WheelBean> wheelBeens = new ArrayList<>();
                wheelBeens.add(new WheelBean("父亲", "父亲"));
                wheelBeens.add(new WheelBean("母亲", "母亲"));
                wheelBeens.add(new WheelBean("继父或养父", "继父或养父"));
                wheelBeens.add(new WheelBean("继母或养母", "继母或养母"));
                wheelBeens.add(new WheelBean("祖父", "祖父"));
                wheelBeens.add(new WheelBean("祖母", "祖母"));
                wheelBeens.add(new WheelBean("外祖父", "外祖父"));
                wheelBeens.add(new WheelBean("外祖母", "外祖母"));
                wheelBeens.add(new WheelBean("姐姐", "姐姐"));
                wheelBeens.add(new WheelBean("兄弟姐妹", "兄弟姐妹"));
                wheelBeens.add(new WheelBean("其他亲属", "其他亲属"));
                wheelBeens.add(new WheelBean("非亲属", "非亲属"));
                TypeSelectFragment.show(this, wheelBeens, relationShip, new TypeSelectFragment.TypeSelectListener() {
                    @Override
                    public void onTypeSelected(WheelBean wheelBean) {
                        relationShip = wheelBean;
                        tvRelationShip.setText(relationShip.getValue());
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                break;
            case R.id.layout_check_face:
                if (!AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getStatus().equals("1")) {
                    Toast.makeText(this, getString(R.string.child_not_online), Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(this, FaceDetailActivity.class);
                // Concatenating with "" turns the parent id into the String extra "userId".
                intent.putExtra("userId",family.getParentId()+"");
                intent.putExtra("type","parent");
                intent.putExtra("auditParentFace", auditParentFace);
                // The reply is handled in onActivityResult under request 4098 through its
                // "audit_status" extra.
                startActivityForResult(intent,4098);
                break;
            case R.id.layout_check_cardNo:
                if (!AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getStatus().equals("1")) {
                    Toast.makeText(this, getString(R.string.child_not_online), Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(this, CheckCardBindingActivity.class);
                // The card screen gets the raw tag value or "", never the placeholder text.
                intent.putExtra("cardNo",tvCardNo.getTag()==null?"":tvCardNo.getTag().toString().trim());
                startActivityForResult(intent,4098);
                break;
            case R.id.layout_img:
                if (!AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getStatus().equals("1")) {
                    Toast.makeText(this, getString(R.string.child_not_online), Toast.LENGTH_SHORT).show();
                    return;
                }
                // This branch only runs the status check and then does nothing more.
                break;
            default:
                break;
        }
    }
}
