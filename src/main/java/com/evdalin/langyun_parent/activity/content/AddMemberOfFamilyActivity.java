/*
 * Collects a new family member's relationship, nickname, phone and optional attendance card number
 * for the child whose id arrives in the intent, and submits them through
 * ServerApi.updateParentInfo when the top-bar "完成" button is tapped. The relationship comes from a
 * wheel dialog. The phone can be filled from a contact picked in the contacts app. The card number
 * comes back from CheckCardBindingActivity and is kept in the card text view's tag. Network steps
 * run as KeyedLoader tasks on messageHandler: canLoad validates and snapshots the form, and
 * loadData builds a signed request. On success the screen finishes with result code 4101.
 */
package com.evdalin.langyun_parent.activity.content;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lx.commlib.AppState;
import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.base.GetImgFragment;
import com.example.lx.commlib.util.StringUtils2;
import com.example.lx.commlib.view.imgchoose.ImgEntity;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.checkon.CheckCardBindingActivity;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.datamanager.entity.WheelBean;
import com.evdalin.langyun_parent.fragment.SelfDialog.TypeSelectFragment;
import com.evdalin.langyun_parent.network.ServerApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

public class AddMemberOfFamilyActivity extends BaseActivity implements View.OnClickListener{

    ImageView imageView;
    EditText nameEdit, telEdit;
    TextView relationShipText, cardNoText;
    /**
     * Set from the photo picker callback just before updateIconTask starts; null until a photo is
     * chosen.
     */
    File imageFile = null;
    /**
     * Last wheel selection, handed back to TypeSelectFragment as the preselected item; its value
     * is also written into relationShipText, which is what the submit task reads.
     */
    WheelBean relationship;
    /**
     * Child id from the "childId" extra; it stays null when the extra is absent and is passed
     * as-is to updateParentInfo.
     */
    String childId;

    /**
     * Its hashCode is the Message.what used both when posting in updateIconTask.onDismiss and when
     * matching in onMessageHandled, so both sides must keep using this same string.
     */
    private final String imgUploadTag = "IMG_UPLOAD";

    /**
     * Started from the photo picker callback; canLoad shows the loading overlay and always returns
     * true.
     */
    KeyedLoader updateIconTask = new KeyedLoader("AddMemberOfFamilyActivity.updatePersonIconReq") {

        @Override
        public boolean canLoad() {
            showLoading(null, 20, false, false);
            return true;
        }

        @Override
        public String loadData() {
            // Seconds since the epoch as text, e.g. 1700000000123 ms becomes "1700000000"; the
            // same value is fed into the signature.
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), com.evdalin.langyun_parent.AppUtils.getDeviceId2(), timestamp);
            return "";
        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onError(Exception ex) {

            if (ex != null)
                Toast.makeText(AddMemberOfFamilyActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDismiss() {

            // A message is posted 100 ms later only when AppState.selectedImages holds something;
            // onMessageHandled turns it into the "图片上传中..." loading overlay.
            if (AppState.selectedImages.size() > 0)
                messageHandler.sendEmptyMessageDelayed(imgUploadTag.hashCode(), 100);
        }
    };

    /**
     * Returns the first phone number of the contact the cursor is positioned on, or an empty
     * string when the contact has no number. It checks HAS_PHONE_NUMBER, then queries the phone
     * data table filtered by the contact's _ID and collects every NUMBER row in order, so a
     * contact with two numbers yields the first row the query returns.
     */
    private String readContactPhone(Cursor cursor) {

        int hasPhone = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
        List<String> to = new ArrayList<>();
        if (hasPhone > 0) {
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

            Cursor cursor3 = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);

            if (cursor3.moveToFirst()) {
                while (!cursor3.isAfterLast()) {
                    int phoneColumn = cursor3.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int typeColumn = cursor3.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    String phoneNumber = cursor3.getString(phoneColumn);
                    to.add(phoneNumber);
                    cursor3.moveToNext();//同一个人有多个手机号，这将都记入List<String> to中
                }

                if (!cursor3.isClosed())
                    cursor3.close();//使用完后关闭cursor
            }
        }
        return to.size() > 0 ? to.get(0) : "";
    }

    /**
     * 发起添加，修改家庭成员的请求
     */
    KeyedLoader updateInfoTask = new KeyedLoader("AddMemberOfFamilyActivity.updateParentInfoByInfantId") {
        // Snapshot of the form taken in canLoad, so loadData formats these values instead of
        // reading the views again.
        String relation = "", nickname = "", phone = "", cardNo = "";

        @Override
        public boolean canLoad() {
            showLoading(null, 20, false, false);
            relation = relationShipText.getText().toString().trim();
            nickname = nameEdit.getText().toString().trim();
            phone = telEdit.getText().toString().trim();
            // The card number comes from the tag, not the displayed text, so the "未绑卡（选填）"
            // placeholder is never submitted; no tag means no card.
            cardNo = cardNoText.getTag() == null ? "" : cardNoText.getTag().toString().trim();

            // Checks run in the order relationship, nickname, phone, card. The first failure shows
            // a toast, focuses its field where there is one, and returns false. True is returned
            // only when every check passes.
            if ("".equals(relation)) {
                Toast.makeText(AddMemberOfFamilyActivity.this, "请选择亲属关系", Toast.LENGTH_SHORT).show();
                return false;
            }

            if ("".equals(nickname)) {
                Toast.makeText(AddMemberOfFamilyActivity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
                nameEdit.requestFocus();
                return false;
            } else if (nickname.length() < 2 || nickname.length() > 8) {
                Toast.makeText(AddMemberOfFamilyActivity.this, "昵称长度不正确(2-8位)", Toast.LENGTH_SHORT).show();
                nameEdit.requestFocus();
                return false;
            }

            if ("".equals(phone)) {
                Toast.makeText(AddMemberOfFamilyActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                telEdit.requestFocus();
                return false;
            } else if(!phone.startsWith("1") || phone.length() != 11) {
                Toast.makeText(AddMemberOfFamilyActivity.this, "手机号格式有误,请确认", Toast.LENGTH_SHORT).show();
                telEdit.requestFocus();
                return false;
            }

            // The card is optional, but when one is present it must be exactly 8 characters.
            if (!"".equals(cardNo) && cardNo.length() != 8) {
                Toast.makeText(AddMemberOfFamilyActivity.this, "卡号为8位有效长度", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }

        @Override
        public String loadData() throws Exception {
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), com.evdalin.langyun_parent.AppUtils.getDeviceId2(), timestamp);
            // Builds a dash-joined record with a leading "0". For example, relation 父亲, nickname
            // 小明, phone 13800138000 and no card give "0-父亲-小明-13800138000-", with the last field
            // empty.
            String info = String.format("%s-%s-%s-%s-%s", "0", relation, nickname, phone, cardNo);
            ServerFeedBack back = ServerApi.getInstance().updateParentInfo(childId, info, AppUtils.getCurrentUser().getUserId(), sign, timestamp);
            // Any status other than "Success" returns the server's message; otherwise an empty
            // string is returned.
            if (!back.getStatus().equals("Success"))
                return back.getMsg();
            return "";
        }

        @Override
        public void onSuccess() {
            // 当前页面状态码设置为 4101
            Toast.makeText(AddMemberOfFamilyActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
            // 4101 is the result code the calling screen receives after a successful add.
            setResult(4101);
            finish();
        }

        @Override
        public void onError(Exception ex) {
            if (ex != null)
                Toast.makeText(AddMemberOfFamilyActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDismiss() {

        }
    };

    @Override
    protected void onMessageHandled(Message msg) {
        super.onMessageHandled(msg);

        // Matches the delayed message posted by updateIconTask.onDismiss.
        if (msg.what == imgUploadTag.hashCode())
            showLoading("图片上传中...", 20, false, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A RESULT_OK result is read as the contact chosen by the ACTION_PICK started with request
        // code 1. Spaces are stripped from its first number, e.g. "138 0013 8000" becomes
        // "13800138000".
        if (resultCode == RESULT_OK) {
            Uri uri = intent.getData();
            Cursor cursor = managedQuery(uri, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // 游标移到第一条记录准备获取数据
                cursor.moveToFirst();
                String phoneNumber = readContactPhone(cursor).replace(" ", "");
                telEdit.setText(phoneNumber);
            }
        }

        // CheckCardBindingActivity answers with result code 4102 rather than RESULT_OK. The text
        // shows the placeholder when the returned number is empty, while the tag keeps the raw
        // value that canLoad reads.
        if (requestCode == 4098 && resultCode == 4102 && intent != null) {
            Bundle data = intent.getExtras();
            if (data.containsKey("cardNo")) {
                String cardNo = data.getString("cardNo");
                cardNoText.setText(StringUtils2.isEmpty(cardNo) ? "未绑卡（选填）" : cardNo);
                cardNoText.setTag(cardNo);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_relationShip:
                // Each of the twelve entries is built from two identical strings, so whichever one
                // getValue returns is both the label shown and the relation later submitted.
                List<WheelBean> relationShips = new ArrayList<>();
                relationShips.add(new WheelBean("父亲", "父亲"));
                relationShips.add(new WheelBean("母亲", "母亲"));
                relationShips.add(new WheelBean("继父或养父", "继父或养父"));
                relationShips.add(new WheelBean("继母或养母", "继母或养母"));
                relationShips.add(new WheelBean("祖父", "祖父"));
                relationShips.add(new WheelBean("祖母", "祖母"));
                relationShips.add(new WheelBean("外祖父", "外祖父"));
                relationShips.add(new WheelBean("外祖母", "外祖母"));
                relationShips.add(new WheelBean("姐姐", "姐姐"));
                relationShips.add(new WheelBean("兄弟姐妹", "兄弟姐妹"));
                relationShips.add(new WheelBean("其他亲属", "其他亲属"));
                relationShips.add(new WheelBean("非亲属", "非亲属"));
                TypeSelectFragment.show(this, relationShips, relationship, new TypeSelectFragment.TypeSelectListener() {
                    @Override
                    public void onTypeSelected(WheelBean selected) {

                        relationship = selected;
                        relationShipText.setText(relationship.getValue());
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                break;

            case R.id.tv_addressList:
                List<PermissionItem> permissionItemsCanRead = new ArrayList<PermissionItem>();
                //添加支持的权限
                PermissionItem permissionItem = new PermissionItem(Manifest.permission.READ_CONTACTS,
                        com.example.lx.commlib.AppUtils.getPermissionDescription(Manifest.permission.READ_CONTACTS),
                        R.drawable.permission_ic_phone);
                permissionItemsCanRead.add(permissionItem);
                // The contacts picker opens only from onFinish of the READ_CONTACTS request, and
                // its result arrives in onActivityResult.
                HiPermission.create(this)
                        .permissions(permissionItemsCanRead)
                        .checkMutiPermission(new PermissionCallback() {//设置权限申请后的回调
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onFinish() {
                                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                startActivityForResult(intent, 1);
                            }

                            @Override
                            public void onDeny(String permissionName, int permissionId) {
                            }

                            @Override
                            public void onGuarantee(String permissionName, int permissionId) {
                            }
                        });

                break;
            case R.id.layout_img:
                List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
                //添加支持的权限
                PermissionItem permissionItem2 = new PermissionItem(Manifest.permission.CAMERA,
                        com.example.lx.commlib.AppUtils.getPermissionDescription(Manifest.permission.CAMERA),
                        R.drawable.permission_ic_camera);
                permissionItems.add(permissionItem2);

                HiPermission.create(this)
                        .permissions(permissionItems)
                        .checkMutiPermission(new PermissionCallback() {//设置权限申请后的回调
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onFinish() {
                                // A non-null file from the picker is stored in imageFile and
                                // starts updateIconTask; a null file changes nothing.
                                GetImgFragment.showPicker(AddMemberOfFamilyActivity.this, true, new GetImgFragment.ImageCallback() {
                                    @Override
                                    public void onImagesChosen(List<ImgEntity> temps) {

                                    }

                                    @Override
                                    public void onImageFile(File file) {

                                        if (file != null) {
                                            imageFile = file;
                                            updateIconTask.start2(messageHandler);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onDeny(String permissionName, int permissionId) {
                            }

                            @Override
                            public void onGuarantee(String permissionName, int permissionId) {
                            }
                        });

                break;
            case R.id.layout_check_cardNo:
                Intent intent = new Intent(AddMemberOfFamilyActivity.this, CheckCardBindingActivity.class);
                // Passes the current card number (empty when none) to the binding screen; its
                // reply comes back under request code 4098.
                intent.putExtra("cardNo", cardNoText.getTag() == null ? "" : cardNoText.getTag().toString().trim());
                startActivityForResult(intent, 4098);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member_of_family);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        com.example.lx.commlib.AppUtils.setupActivity(this);

        setTopBarTitle("添加家庭成员");
        imageView = findViewById(R.id.iv_img);
        nameEdit = findViewById(R.id.et_name);
        telEdit = findViewById(R.id.et_tel);
        relationShipText = findViewById(R.id.tv_relationShip);
        cardNoText = findViewById(R.id.tv_check_cardNo);

        if (getIntent() != null && getIntent().hasExtra("childId"))
            childId = getIntent().getStringExtra("childId");

        setTopBarRightText("完成");
        setRightClickListener(new OnRightClickListener() {
            @Override
            public void onClick() {
                // Tapping "完成" only starts the task; all validation happens in
                // updateInfoTask.canLoad.
                updateInfoTask.start2(messageHandler);
            }
        });
    }
}
