/*
 * Shows and edits the profile of the current user's selected child: onCreate binds the views and
 * starts loadChildTask, whose onSuccess fills them from the server's ChildDetail. Birth date and
 * nation edits store their values in birthDate and nationBean and then run updateInfoTask, which
 * always sends both values together. A new avatar is kept in avatarFile and uploaded by
 * updateIconTask: it first asks the server for an upload token and key, then hands the file to the
 * upload manager. Address and family changes happen in other activities; onActivityResult either
 * updates the address text or reruns loadChildTask. Every request and every edit guard finds the
 * child the same way, through the current user's child list and current child index.
 */
package com.evdalin.langyun_parent.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lx.commlib.AppState;
import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.base.GetImgFragment;
import com.example.lx.commlib.util.DateUtils;
import com.example.lx.commlib.view.imgchoose.ImgEntity;
import com.google.gson.JsonObject;
import com.jaeger.library.StatusBarUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.evdalin.langyun_parent.App;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.content.AddMemberOfFamilyActivity;
import com.evdalin.langyun_parent.activity.content.MemberOfFamilyActivity;
import com.evdalin.langyun_parent.adapter.ParentAdapter;
import com.evdalin.langyun_parent.datamanager.entity.ChildDetail;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.datamanager.entity.WheelBean;
import com.evdalin.langyun_parent.fragment.SelfDialog.DatePickFragment;
import com.evdalin.langyun_parent.fragment.SelfDialog.EduSelectFragment;
import com.evdalin.langyun_parent.network.ServerApi;
import com.evdalin.langyun_parent.view.MyListView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import org.json.JSONObject;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * onClick picks its branch by view id for the age, nation, address and avatar rows; the add-family
 * row gets its own listener in onCreate.
 */
public class ChildInfoActivity extends BaseActivity implements View.OnClickListener {

    ImageView avatarImage;
    TextView nameText, sexText, nationText, ageText, idCardText, enrollDateText, classNameText;
    TextView statusText, censusAddrText, residentAddrText;

    MyListView familyListView;
    ParentAdapter familyAdapter;

    /**
     * Birth date as "year-month-day" text. It is seeded from getAge in loadChildTask.onSuccess,
     * replaced by the date picker, and sent by updateInfoTask.
     */
    String birthDate;
    /**
     * Currently chosen nation. Its key is what updateInfoTask sends and it is the preselection
     * handed to the nation wheel; null until the first load succeeds.
     */
    WheelBean nationBean;

    /**
     * Written only when a load returns "Success", so a failed reload keeps the previous detail on
     * screen.
     */
    ChildDetail childDetail;
    /**
     * Set by the image picker callback just before updateIconTask starts; that task reads its path
     * both for the upload and for the local avatar preview.
     */
    File avatarFile = null;

    /**
     * Loads the current child's detail and fills every profile view. It is started from onCreate
     * and again after the family-member screens return.
     */
    KeyedLoader loadChildTask = new KeyedLoader("ChildInfoActivity.getChildIInfo") {
        @Override
        public void onError(Exception e) {
            Toast.makeText(ChildInfoActivity.this, "幼儿信息获取失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean canLoad() {
            // Shows the loading dialog and always allows the load.
            showLoading(null, 20, false, false);
            return true;
        }

        @Override
        public String loadData() throws Exception {
            // The child is chosen by the current child index. The same lookup appears in every
            // request and in every edit guard below.
            String babyId = AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getBabyId();
            // Request timestamp in whole seconds since the epoch, as text; the same value goes
            // into the signature and the request.
            String ts = "" + System.currentTimeMillis() / 1000;
            String signature = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), ts);
            ServerFeedBack bean = ServerApi.getInstance().getInfantInfo(babyId,
                    AppUtils.getCurrentUser().getUserId(),
                    signature,
                    ts);

            // Any status other than "Success" returns the server message. On success it returns an
            // empty string, leaving childDetail unset if the data has no usable first element.
            if (bean.getStatus().equals("Success")){
                // Only the first element of the data array is parsed into ChildDetail.
                childDetail = com.example.lx.commlib.AppUtils.fromJson2(bean.getData().get(0).getAsJsonObject().toString(), ChildDetail.class);
                return "";
            }
            else {
                return bean.getMsg();
            }
        }

        @Override
        public void onSuccess() {
            if (childDetail != null){
                // 头像
                Glide.with(ChildInfoActivity.this)
                        .load(childDetail.getIconUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.ic_teacher_default)
                        .error(R.mipmap.ic_teacher_default)
                        .bitmapTransform(new CropCircleTransformation(ChildInfoActivity.this))
                        .into(avatarImage);
                // 性别
                sexText.setText(childDetail.getSex().equals("1") ? "男" : "女");

                // getAge holds the birth date itself, not an age, so it becomes the picker preset
                // and the value updateInfoTask resends.
                birthDate = childDetail.getAge();

                // 姓名
                nameText.setText(childDetail.getNickName() == null ? "" : childDetail.getNickName());
                // 年龄
                if (childDetail.getAge() != null){
                    // Expects getAge as three "-"-separated numbers: year, month, day.
                    String days = childDetail.getAge().split("-")[2];
                    String month = childDetail.getAge().split("-")[1];
                    int year = Integer.parseInt(childDetail.getAge().split("-")[0]);
                    int mDays = Integer.parseInt(days);
                    int mMonth = Integer.parseInt(month);
                    // Month*31+day gives the birthday a single rank within the year, since no day
                    // exceeds 31. For a birth date of 2019-03-07, on 2024-03-06 the ranks are 100
                    // against 99, so the age is 2024-2019-1 = 4. On 2024-03-07 the ranks are equal
                    // and the age is 5.
                    int age = 0;
                    // 今年生日已过（或就是今天）则不减一
                    if (mMonth * 31 + mDays <= DateUtils.getCurrentMonth() * 31 + DateUtils.getCurrentDay()) {
                        age = DateUtils.getCurrentYear() - year;
                    } else {
                        age = DateUtils.getCurrentYear() - year - 1;
                    }
                    // A birth date later than today would give a negative age, so it is clamped to
                    // 0.
                    if (age < 0) {
                        age = 0;
                    }

                    // Any age of 0, including a clamped one, shows the under-one-year text.
                    ageText.setText(age == 0 ? "未满1周岁" : age + "岁");
                }
                // 入园时间
                enrollDateText.setText(AppUtils.defaultIfEmpty(childDetail.getInGardenDate()));
                // 班级
                classNameText.setText(AppUtils.defaultIfEmpty(childDetail.getClassName()));
                // 民族
                nationText.setText(AppUtils.defaultIfEmpty(childDetail.getNation()));
                // Both key and value are the nation text from the server, so the picker preselects
                // it and a later birth-date-only update resends the same nation.
                nationBean = new WheelBean(childDetail.getNation(), childDetail.getNation());
                // 身份证号
                idCardText.setText(AppUtils.defaultIfEmpty(childDetail.getIdcard()));
                // 状态
                String s = childDetail.getStatus() == null ? "1" : childDetail.getStatus();
                // Codes 0 to 3 map to deleted, in kindergarten, left and graduated. A null status
                // counts as "1", and any other code leaves the text unchanged.
                if (s.equals("0")){
                    statusText.setText("已删除");
                }
                else if (s.equals("1")){
                    statusText.setText("在园");
                }
                else if (s.equals("2")){
                    statusText.setText("离园");
                }
                else if (s.equals("3")){
                    statusText.setText("已毕业");
                }
                // 户籍地址
                censusAddrText.setText(AppUtils.defaultIfEmpty(childDetail.getCensusAddress()));
                // 现居住地
                residentAddrText.setText(AppUtils.defaultIfEmpty(childDetail.getResidentAddress()));

                // 家庭成员
                if (childDetail.getParent().size() > 0){
                    // The adapter is replaced only when the parent list is non-empty. An empty
                    // list leaves the adapter with what it already held.
                    familyAdapter.setParents(childDetail.getParent());
                }
            }
        }

        @Override
        public void onDismiss() {

        }
    };

    /**
     * Sends the current birth date and nation for the child. It is started from the date picker
     * and the nation wheel after each has updated local state.
     */
    KeyedLoader updateInfoTask = new KeyedLoader("ChildInfoActivity.updateInfantInfo") {
        // Server message from a successful update, shown by onSuccess.
        String successMsg;
        @Override
        public void onError(Exception e) {
            // Shows the exception message only when an exception is present.
            if (e != null)
                Toast.makeText(ChildInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean canLoad() {
            showLoading(null, 20, false, false);
            return true;
        }

        @Override
        public String loadData() throws Exception {
            String str = "";
            String ts = "" + System.currentTimeMillis() / 1000;
            String signature = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), ts);

            // Nation and birth date are always sent together, so editing one resends the current
            // value of the other; the nation is null until nationBean is set.
            ServerFeedBack bean = ServerApi.getInstance().updateInfantInfo(nationBean == null ? null : nationBean.getKey(),
                    birthDate, null, AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getBabyId(),
                    AppUtils.getCurrentUser().getUserId(), signature, ts);

            // On success the server message is kept for the toast and an empty string is returned;
            // otherwise the server message is returned.
            if (bean.getStatus().equals("Success")){
                successMsg = bean.getMsg();
            }
            else {
                str = bean.getMsg();
            }

            return str;
        }

        @Override
        public void onSuccess() {
            Toast.makeText(ChildInfoActivity.this, successMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDismiss() {

        }

    };

    /**
     * Its hashCode serves as the Message.what that onMessageHandled matches to show the upload
     * progress dialog.
     */
    private final String imgUploadTag = "IMG_UPLOAD";

    @Override
    protected void onMessageHandled(Message msg) {
        super.onMessageHandled(msg);
        // Only messages whose what equals the tag's hashCode open the "uploading image" dialog;
        // other messages go only to the superclass.
        if (msg.what == imgUploadTag.hashCode()){
            showLoading("图片上传中...", 20, false, false);
        }
    }

    /**
     * Asks the server for upload credentials for the child's avatar, then uploads avatarFile with
     * them.
     */
    KeyedLoader updateIconTask = new KeyedLoader("ChildInfoActivity.updateInfantIcon") {
        @Override
        public void onError(Exception e) {
            if (e != null)
                Toast.makeText(ChildInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean canLoad() {
            showLoading(null, 20, false, false);
            return true;
        }

        @Override
        public String loadData() throws Exception {
            String str = "";
            String ts = "" + System.currentTimeMillis() / 1000;
            String signature = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), ts);
            // The call returns an upload token and a file key rather than taking the image itself.
            ServerFeedBack bean = ServerApi.getInstance().updateInfantIcon(
                    AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getBabyId(),
                    AppUtils.getCurrentUser().getUserId(), signature, ts);
            if (bean.getStatus().equals("Success")){
                JsonObject obj = bean.getData().get(0).getAsJsonObject();
                // A missing or JSON-null token or key becomes an empty string before it is passed
                // to the upload manager.
                String tokenStr = obj.has("token") && !obj.get("token").isJsonNull() ? obj.get("token").getAsString() : "";
                String fileKey = obj.has("key") && !obj.get("key").isJsonNull() ? obj.get("key").getAsString() : "";

                // The upload manager's put runs asynchronously, so loadData returns before the
                // upload ends; the result is handled in the completion handler, not in onSuccess.
                App.getUploadManager().put(avatarFile.getPath(), fileKey, tokenStr,
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {

                                // On a successful upload the avatar is reloaded from the local
                                // file, not from the server URL.
                                if (info.isOK()){
                                    Glide.with(ChildInfoActivity.this)
                                            .load(avatarFile.getPath())
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .placeholder(R.mipmap.ic_child_default)
                                            .error(R.mipmap.ic_child_default)
                                            .bitmapTransform(new CropCircleTransformation(ChildInfoActivity.this))
                                            .into(avatarImage);
                                }
                                else {
                                    Toast.makeText(ChildInfoActivity.this, "头像修改失败", Toast.LENGTH_SHORT).show();
                                }
                                // Runs in both branches because the upload completes after the
                                // loader has finished.
                                dismissLoading();
                            }
                        }, null);
            }
            else {
                str = bean.getMsg();
            }

            return str;
        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onDismiss() {
            // When the shared selected-image list is non-empty, the upload-progress message is
            // posted 100 ms later.
            if (AppState.selectedImages.size() > 0)
                messageHandler.sendEmptyMessageDelayed(imgUploadTag.hashCode(), 100);
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An edited value comes back in the START_ACTIVITY_FOR_EDIT extra, and only when the
        // result code is 4102.
        if (resultCode == 4102 && data != null && data.hasExtra("START_ACTIVITY_FOR_EDIT")){
            String newData = data.getStringExtra("START_ACTIVITY_FOR_EDIT");
            // 4113 is the request code the address row uses. Only the text is updated here; no
            // update request is sent from this screen.
            if (requestCode == 4113){
                residentAddrText.setText(newData);
            }
        }

        // 4098 is the request code for the family-member detail screen; a 4102 result reloads the
        // whole profile.
        if (requestCode == 4098 && resultCode == 4102){

            // 刷新
            loadChildTask.start(messageHandler);
        }

        // 4097 is the request code for the add-member screen; a 4101 result reloads the profile.
        if (requestCode == 4097 && resultCode == 4101){
            // 刷新
            loadChildTask.start(messageHandler);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_age:

                // Editing is allowed only while the current child's status is "1"; otherwise a
                // toast is shown and nothing opens.
                if (!AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getStatus().equals("1")){
                    Toast.makeText(ChildInfoActivity.this, getString(R.string.child_not_online), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Today's date is the picker preset unless birthDate holds a valid date.
                int year = DateUtils.getCurrentYear(), month = DateUtils.getCurrentMonth(), day = DateUtils.getCurrentDay();

                // Defaults to today's date unless birthDate splits into exactly three "-" parts.
                if (birthDate != null && !"".equals(birthDate)){
                    String[] time = birthDate.split("-");
                    if (time != null && time.length == 3) {
                        year = Integer.parseInt(time[0]);
                        month = Integer.parseInt(time[1]);
                        day = Integer.parseInt(time[2]);
                    }
                }

                // The picked date rewrites birthDate and ageText at once, then sends the update.
                DatePickFragment.show(this, year, month, day, new DatePickFragment.OnDateSetListener() {
                    @Override
                    public void onDateSet(int yr, int month, int day) {
                        // Kept as year-month-day, e.g. 2019, 3, 7 gives "2019-03-07", the form
                        // the server sends and onSuccess and the picker preset split on "-".
                        birthDate = yr + "-" + (month >= 10 ? "" : "0") + month + "-" + (day >= 10 ? "" :  "0") + day;

                        // Completed years, counted as onSuccess counts them.
                        int age = DateUtils.getCurrentYear() - yr - (month * 31 + day <= DateUtils.getCurrentMonth() * 31 + DateUtils.getCurrentDay() ? 0 : 1);
                        // Unlike onSuccess, a negative age is not clamped here; any age of 0 or
                        // less shows the under-one-year text.
                        ageText.setText(age <= 0 ? "未满1周岁" : age + "岁");

                        // The update runs after the new date has been stored, because loadData
                        // reads birthDate when it runs.
                        updateInfoTask.start(messageHandler);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.layout_nation:

                // Same status "1" guard as the age row.
                if (!AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getStatus().equals("1")){
                    Toast.makeText(ChildInfoActivity.this, getString(R.string.child_not_online), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The list is rebuilt on every click. Key and value are the same text, so the
                // server receives the label that is displayed.
                List<WheelBean> nations = new ArrayList<>();
                nations.add(new WheelBean("汉族", "汉族"));
                nations.add(new WheelBean("蒙古族", "蒙古族"));
                nations.add(new WheelBean("回族", "回族"));
                nations.add(new WheelBean("藏族", "藏族"));
                nations.add(new WheelBean("维吾尔族", "维吾尔族"));
                nations.add(new WheelBean("苗族", "苗族"));
                nations.add(new WheelBean("彝族", "彝族"));
                nations.add(new WheelBean("壮族", "壮族"));
                nations.add(new WheelBean("布依族", "布依族"));
                nations.add(new WheelBean("朝鲜族", "朝鲜族"));
                nations.add(new WheelBean("满族", "满族"));
                nations.add(new WheelBean("侗族", "侗族"));
                nations.add(new WheelBean("瑶族", "瑶族"));
                nations.add(new WheelBean("白族", "白族"));
                nations.add(new WheelBean("土家族", "土家族"));
                nations.add(new WheelBean("哈尼族", "哈尼族"));
                nations.add(new WheelBean("哈萨克族", "哈萨克族"));
                nations.add(new WheelBean("傣族", "傣族"));
                nations.add(new WheelBean("黎族", "黎族"));
                nations.add(new WheelBean("傈僳族", "傈僳族"));
                nations.add(new WheelBean("佤族", "佤族"));
                nations.add(new WheelBean("畲族", "畲族"));
                nations.add(new WheelBean("高山组", "高山组"));
                nations.add(new WheelBean("拉祜族", "拉祜族"));
                nations.add(new WheelBean("水族", "水族"));
                nations.add(new WheelBean("东乡族", "东乡族"));
                nations.add(new WheelBean("纳西族", "纳西族"));
                nations.add(new WheelBean("景颇族", "景颇族"));
                nations.add(new WheelBean("柯尔克孜族", "柯尔克孜族"));
                nations.add(new WheelBean("土族", "土族"));
                nations.add(new WheelBean("达斡尔族", "达斡尔族"));
                nations.add(new WheelBean("仫佬族", "仫佬族"));
                nations.add(new WheelBean("羌族", "羌族"));
                nations.add(new WheelBean("布朗族", "布朗族"));
                nations.add(new WheelBean("撒拉族", "撒拉族"));
                nations.add(new WheelBean("毛南族", "毛南族"));
                nations.add(new WheelBean("仡佬族", "仡佬族"));
                nations.add(new WheelBean("锡伯族", "锡伯族"));
                nations.add(new WheelBean("阿昌族", "阿昌族"));
                nations.add(new WheelBean("珞巴族", "珞巴族"));
                nations.add(new WheelBean("普米族", "普米族"));
                nations.add(new WheelBean("塔吉克族", "塔吉克族"));
                nations.add(new WheelBean("怒族", "怒族"));
                nations.add(new WheelBean("乌兹别克族", "乌兹别克族"));
                nations.add(new WheelBean("俄罗斯族", "俄罗斯族"));
                nations.add(new WheelBean("鄂温克族", "鄂温克族"));
                nations.add(new WheelBean("德昂族", "德昂族"));
                nations.add(new WheelBean("保安族", "保安族"));
                nations.add(new WheelBean("裕固族", "裕固族"));
                nations.add(new WheelBean("京族", "京族"));
                nations.add(new WheelBean("塔塔尔族", "塔塔尔族"));
                nations.add(new WheelBean("独龙族", "独龙族"));
                nations.add(new WheelBean("鄂伦春族", "鄂伦春族"));
                nations.add(new WheelBean("赫哲族", "赫哲族"));
                nations.add(new WheelBean("门巴族", "门巴族"));
                nations.add(new WheelBean("珞巴族", "珞巴族"));
                nations.add(new WheelBean("基诺族", "基诺族"));
                nations.add(new WheelBean("穿青族", "穿青族"));
                nations.add(new WheelBean("穿青人族", "穿青人族"));
                nations.add(new WheelBean("其他", "其他"));
                nations.add(new WheelBean("外国血统中国籍人士", "外国血统中国籍人士"));

                // The current nationBean is passed as the preselection and may be null before the
                // first load.
                EduSelectFragment.show(this, nations, nationBean, new EduSelectFragment.OnWheelSelectListener() {
                    @Override
                    public void onSelect(WheelBean bean) {
                        // The chosen bean replaces nationBean before updateInfoTask starts, so the
                        // request carries the new key.
                        nationBean = bean;
                        nationText.setText(nationBean.getValue());
                        updateInfoTask.start(messageHandler);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.layout_addr:
                // Same status "1" guard as the other edit rows.
                if (!AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getStatus().equals("1")){
                    Toast.makeText(ChildInfoActivity.this, getString(R.string.child_not_online), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The current address text goes in as the value to edit, and the result arrives in
                // onActivityResult under request code 4113.
                Intent intent1  = new Intent(this, NameModifyActivity.class);
                intent1.putExtra("title", "现居住地址");
                intent1.putExtra("MODIFY_TYPE", "MODIFY_ADDR");
                intent1.putExtra("START_ACTIVITY_FOR_EDIT", residentAddrText.getText().toString().trim());
                startActivityForResult(intent1, 4113);

                break;
            case R.id.layout_img:
                // Same status "1" guard as the other edit rows.
                if (!AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getStatus().equals("1")){
                    Toast.makeText(ChildInfoActivity.this, getString(R.string.child_not_online), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only the camera permission is requested before the picker opens.
                List<PermissionItem> permissions = new ArrayList<>();
                permissions.add(new PermissionItem("android.permission.CAMERA", com.example.lx.commlib.AppUtils.getPermissionDescription("android.permission.CAMERA"), R.drawable.permission_ic_camera));
                HiPermission.create(this).permissions(permissions).checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onDeny(String permission, int position) {

                    }

                    @Override
                    public void onFinish() {
                        // The picker opens only from onFinish. The close, deny and grant-per-item
                        // callbacks do nothing.
                        GetImgFragment.showPicker(ChildInfoActivity.this, true, new GetImgFragment.ImageCallback() {
                            @Override
                            public void onImagesChosen(List<ImgEntity> imgs) {

                            }

                            @Override
                            public void onImageFile(File file) {
                                // A null file is ignored; otherwise the file is stored first,
                                // because updateIconTask reads avatarFile.
                                if (file != null){
                                    avatarFile = file;
                                    updateIconTask.start(messageHandler);
                                }
                            }
                        });
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {

                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_child_info);

        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        com.example.lx.commlib.AppUtils.setupActivity(this);
        setTopBarTitle("幼儿信息");

        nameText = (TextView) findViewById(R.id.tv_name);// 姓名
        avatarImage = (ImageView) findViewById(R.id.iv_img);// 头像
        sexText = (TextView) findViewById(R.id.tv_sex);// 性别
        nationText = (TextView) findViewById(R.id.tv_nation);// 民族
        ageText = (TextView) findViewById(R.id.tv_age);// 年龄
        idCardText = (TextView) findViewById(R.id.tv_ID);// 身份证
        enrollDateText = (TextView) findViewById(R.id.tv_date);// 入园时间
        classNameText = (TextView) findViewById(R.id.tv_class);// 班级
        statusText = (TextView) findViewById(R.id.tv_status);// 状态

        censusAddrText = (TextView) findViewById(R.id.tv_registerAddr);// 户籍地址
        residentAddrText = (TextView) findViewById(R.id.tv_addr);// 现居住地

        familyListView = (MyListView) findViewById(R.id.listView);
        familyAdapter = new ParentAdapter(this);
        familyListView.setAdapter(familyAdapter);
        familyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent1 = new Intent(ChildInfoActivity.this, MemberOfFamilyActivity.class);
                intent1.putExtra("childId",
                        AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getBabyId());
                // auditParentFace is 0 when the child has no garden limit.
                intent1.putExtra("auditParentFace", AppUtils.getCurrentUser().getChildList()
                        .get(AppUtils.getCurrentUser().getCurrentChildIndex()).getGardenLimit() == null ? 0 :
                        AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex())
                                .getGardenLimit().getAuditParentFace());

                // The tapped entry is cast to Serializable so it can be passed as the "family"
                // extra.
                intent1.putExtra("family", (Serializable) familyAdapter.getParents().get(position));
                startActivityForResult(intent1, 4098);
            }
        });

        findViewById(R.id.layout_add_family).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same status "1" guard as the edit rows.
                if (!AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getStatus().equals("1")){
                    Toast.makeText(ChildInfoActivity.this, getString(R.string.child_not_online), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Number of family members currently held by the adapter.
                int gardenLimit = familyAdapter.getParents().size();
                // -1 means the child has no garden limit object.
                int gardenAllLimit = AppUtils.getCurrentUser().getChildList()
                        .get(AppUtils.getCurrentUser().getCurrentChildIndex()).getGardenLimit() == null ? -1 :
                        AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex())
                                .getGardenLimit().getParentLimited();
                // Adding is blocked when the count has reached the limit. For example, with a
                // limit of 4 and 4 members listed, the toast shows and no screen opens; with no
                // limit object there is no check.
                if (gardenAllLimit != -1){
                    if (gardenLimit >= gardenAllLimit){
                        Toast.makeText(ChildInfoActivity.this, "家长数量超过限制，无法添加",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // 添加成员
                Intent intent = new Intent(ChildInfoActivity.this, AddMemberOfFamilyActivity.class);
                intent.putExtra("childId", AppUtils.getCurrentUser().getChildList()
                        .get(AppUtils.getCurrentUser().getCurrentChildIndex()).getBabyId());
                // A 4101 result from this screen triggers a reload in onActivityResult.
                startActivityForResult(intent, 4097);
            }
        });

        // Started after all views are bound, because onSuccess writes into them.
        loadChildTask.start(messageHandler);

    }
}
