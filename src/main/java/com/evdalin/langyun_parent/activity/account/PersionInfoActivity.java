/*
 * Shows the signed-in user's profile from the cached current user: avatar, phone, nickname,
 * education and job. Every item except the phone can be changed. Nickname and job open
 * NameModifyActivity for a result and copy the returned text into the view and the cached user.
 * Education is chosen from a fixed four-item wheel and sent at once by eduRequest. The avatar
 * needs the camera permission first, then an image picker, and then avatarRequest fetches upload
 * credentials and uploads the chosen file. selectedEdu and avatarFile carry state from the click
 * handlers to the loaders that read them.
 */
package com.evdalin.langyun_parent.activity.account;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lx.commlib.AppState;
import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.base.GetImgFragment;
import com.example.lx.commlib.view.imgchoose.ImgEntity;
import com.google.gson.JsonObject;
import com.jaeger.library.StatusBarUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.evdalin.langyun_parent.App;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.network.ServerApi;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.datamanager.entity.WheelBean;
import com.evdalin.langyun_parent.fragment.SelfDialog.EduSelectFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import org.json.JSONObject;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class PersionInfoActivity extends BaseActivity implements View.OnClickListener {

    ImageView avatarView;
    TextView telView;
    TextView nameView;
    TextView eduView;
    TextView jobView;
    /**
     * The current education choice. It is set from the cached user in onCreate and from the wheel,
     * and it is passed to the wheel as its starting selection.
     */
    WheelBean selectedEdu;

    /**
     * The image picked for the avatar. It must be set before avatarRequest starts, because both
     * loadData and the upload callback read its path.
     */
    File avatarFile = null;

    @Override
    protected void onMessageHandled(Message msg) {
        super.onMessageHandled(msg);

        // This message is posted by avatarRequest.onDismiss under the hash of the same key string.
        // It brings back a loading dialog with the upload text while the file is sent.
        if (msg.what == imgUploadKey.hashCode()) {
            showLoading("图片上传中...", 20, false, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 4102, the one NameModifyActivity sets on success, is handled. Any other
        // result leaves the views as they were.
        if (resultCode == 4102){
            if (data != null){
                // NameModifyActivity returns the saved text under the same key this screen used to
                // pass the old value.
                String result = data.getExtras().getString("START_ACTIVITY_FOR_EDIT");
                switch (requestCode){
                    // The request code tells which field came back. 4105 and 4112 must match the
                    // codes used in onClick.
                    case 4105:
                        nameView.setText(result);
                        AppUtils.getCurrentUser().setUserName(result);
                        break;
                    case 4112:
                        jobView.setText(result);
                        AppUtils.getCurrentUser().setWork(result);
                        break;
                }
            }
        }
    }

    /**
     * Used only through its hashCode, as the message id that links onDismiss to onMessageHandled.
     */
    private final String imgUploadKey = "IMG_UPLOAD";
    /**
     * Two-step avatar change: loadData asks the server for an upload token and key, then hands the
     * file to the app's upload manager. The outcome of the upload is handled in the completion
     * callback, not in loadData's return value.
     */
    KeyedLoader avatarRequest = new KeyedLoader("PersionInfoActivity.updatePersonIconReq") {

        @Override
        public void onError(Exception e) {
            if (e != null) {
                Toast.makeText(PersionInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public boolean canLoad() {
            showLoading(null, 20, false, false);
            return true;
        }

        @Override
        public String loadData() throws Exception {

            String errorMessage = "";
            String timestemp = "" + System.currentTimeMillis() / 1000;
            String sign = ServerApi.getInstance().sign(
                    AppUtils.getCurrentUser().getToken(),
                    AppUtils.getDeviceId2(), timestemp);

            ServerFeedBack resultDatas;
            // Signed request for upload credentials for this user's avatar.
            resultDatas = ServerApi.getInstance().updatePersonIcon(AppUtils.getCurrentUser().getUserId(), sign, timestemp);

            if (resultDatas.getStatus().equals("Success")) {
                // The credentials are read from the first element of the data array.
                JsonObject pic = resultDatas.getData().get(0).getAsJsonObject();
                String token = "";
                String key = "";
                // A token or key that is missing or JSON null stays as an empty string and is
                // passed on as it is.
                if (pic.has("token") && !pic.get("token").isJsonNull()) {
                    token = pic.get("token").getAsString();
                }
                if (pic.has("key") && !pic.get("key").isJsonNull()) {
                    key = pic.get("key").getAsString();
                }
                App.getUploadManager().put(avatarFile.getPath(), key, token,
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                // On a successful upload, the cached user image is set to the
                                // local file path and the circle-cropped local file is shown. The
                                // loading dialog is closed in both branches, because this callback
                                // is the last step of the upload.
                                if (info.isOK()) {
                                    AppUtils.getCurrentUser().setUserImg(avatarFile.getPath());
                                    Glide.with(PersionInfoActivity.this)
                                            .load(avatarFile.getPath())
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .placeholder(R.mipmap.ic_user_default)
                                            .error(R.mipmap.ic_user_default)
                                            .bitmapTransform(new Transformation[]{new CropCircleTransformation(PersionInfoActivity.this)})
                                            .into(avatarView);
                                    dismissLoading();
                                } else {
                                    Toast.makeText(PersionInfoActivity.this, "头像修改失败", Toast.LENGTH_SHORT).show();
                                    dismissLoading();
                                }
                            }
                        }, null);
            } else {
                errorMessage = resultDatas.getMsg();
            }

            return errorMessage;
        }

        // Left empty because the upload callback gives the user feedback.
        @Override
        public void onSuccess() {

        }

        @Override
        public void onDismiss() {
            // When AppState.selectedImages holds any entries, a message is posted 100 ms later.
            // onMessageHandled turns it into the upload loading dialog, which the upload callback
            // later dismisses.
            if (AppState.selectedImages.size() > 0){
                messageHandler.sendEmptyMessageDelayed(imgUploadKey.hashCode(), 100);
            }
        }
    };

    /**
     * Sends the chosen education key with the job slot null. The cached user is updated only when
     * the server reports success.
     */
    KeyedLoader eduRequest = new KeyedLoader("PersionInfoActivity.updateParentsInfo") {

        String message;

        @Override
        public void onError(Exception e) {
            if (e != null) {
                Toast.makeText(PersionInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public boolean canLoad() {
            showLoading(null, 20, false, false);

            return true;
        }

        @Override
        public String loadData() throws Exception {
            String errorMessage = "";
            String timestemp = "" + System.currentTimeMillis() / 1000;
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), timestemp);
            // selectedEdu is null only if neither onCreate nor the wheel set it. In that case the
            // education slot is sent as null.
            ServerFeedBack resultDatas = ServerApi.getInstance().updateUserInfo(selectedEdu == null ? null : selectedEdu.getKey(), null, AppUtils.getCurrentUser().getUserId(), sign, timestemp);
            if (resultDatas.getStatus().equals("Success")) {
                AppUtils.getCurrentUser().setEducation(selectedEdu.getKey());
                message = resultDatas.getMsg();
            } else {
                errorMessage = resultDatas.getMsg();
            }
            return errorMessage;
        }

        @Override
        public void onSuccess() {
            Toast.makeText(PersionInfoActivity.this, message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDismiss() {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_img:
                // Only the camera permission is requested. The picker opens from onFinish; closing
                // or denying adds no action of its own.
                List<PermissionItem> permissionItems = new ArrayList<>();
                permissionItems.add(new PermissionItem(Manifest.permission.CAMERA,
                        com.example.lx.commlib.AppUtils.getPermissionDescription(Manifest.permission.CAMERA),
                        R.drawable.permission_ic_camera));
                HiPermission.create(this)
                        .permissions(permissionItems)
                        .checkMutiPermission(new PermissionCallback() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onFinish() {

                                GetImgFragment.showPicker(PersionInfoActivity.this, true, new GetImgFragment.ImageCallback() {
                                    @Override
                                    public void onImagesChosen(List<ImgEntity> chosenImages) {

                                    }

                                    @Override
                                    public void onImageFile(File imageFile) {
                                        // A null file from the picker is ignored and no request
                                        // starts.
                                        if (imageFile != null) {
                                            avatarFile = imageFile;
                                            avatarRequest.start2(messageHandler);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onDeny(String permisson, int position) {

                            }

                            @Override
                            public void onGuarantee(String permisson, int position) {

                            }
                        });
                break;
            case R.id.layout_name:
            case R.id.layout_job:
                // Nickname and job share one edit screen. The extras set its prompt label, its
                // loader and its starting text, and the request code tells the two results apart.
                Intent intent = new Intent(this, NameModifyActivity.class);
                int requestCode = 0;
                if (v.getId() == R.id.layout_name){
                    intent.putExtra("title", "昵称");
                    intent.putExtra("MODIFY_TYPE", "MODIFY_NAME");
                    // The current text is trimmed the same way the edit screen trims input, so
                    // saving it unchanged is rejected there.
                    intent.putExtra("START_ACTIVITY_FOR_EDIT", nameView.getText().toString().trim());
                    requestCode = 4105;
                } else if (v.getId() == R.id.layout_job){
                    intent.putExtra("title", "职业");
                    intent.putExtra("MODIFY_TYPE", "MODIFY_JOB");
                    intent.putExtra("START_ACTIVITY_FOR_EDIT", jobView.getText().toString().trim());
                    requestCode = 4112;
                } else {
                    return;
                }
                startActivityForResult(intent, requestCode);
                break;
            case R.id.layout_edu:

                // The keys "1" to "4" must match the key-to-label mapping in onCreate, which
                // rebuilds selectedEdu from the cached education key.
                List<WheelBean> options = new ArrayList<>();
                options.add(new WheelBean("1", "博士"));
                options.add(new WheelBean("2", "硕士/研究生"));
                options.add(new WheelBean("3", "本科"));
                options.add(new WheelBean("4", "大专"));
                EduSelectFragment.show(this, options, selectedEdu, new EduSelectFragment.OnWheelSelectListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onSelect(WheelBean bean) {
                        selectedEdu = bean;
                        // The view shows the new choice as soon as it is picked, before the server
                        // replies.
                        eduView.setText(selectedEdu.getValue());
                        eduRequest.start2(messageHandler);
                    }
                });
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_persion_info);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("个人信息");

        com.example.lx.commlib.AppUtils.setupActivity(this);

        avatarView = (ImageView) findViewById(R.id.iv_img);
        telView = (TextView) findViewById(R.id.tv_tel);
        nameView = (TextView) findViewById(R.id.tv_name);
        eduView = (TextView) findViewById(R.id.tv_edu);
        jobView = (TextView) findViewById(R.id.tv_job);

        // The avatar is loaded from whatever the cached user image holds, which after a local
        // upload is a file path. The default icon is shown while loading and on error.
        Glide.with(PersionInfoActivity.this)
                .load(AppUtils.getCurrentUser().getUserImg())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ic_user_default)
                .error(R.mipmap.ic_user_default)
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(PersionInfoActivity.this)})
                .into(avatarView);

        nameView.setText(AppUtils.getCurrentUser().getUserName() == null ? "" : AppUtils.getCurrentUser().getUserName());
        telView.setText(AppUtils.getCurrentUser().getUserTel() == null ? "" : AppUtils.getCurrentUser().getUserTel());

        String edu = AppUtils.getCurrentUser().getEducation();
        String eduName = "";
        // A null key leaves the education view untouched. An unknown key sets it to "" and leaves
        // selectedEdu null.
        if (edu != null) {
            if (edu.equals("1")) {
                eduName = "博士";
                selectedEdu = new WheelBean("1", eduName);
            } else if (edu.equals("2")) {
                eduName = "硕士/研究生";
                selectedEdu = new WheelBean("2", eduName);
            } else if (edu.equals("3")) {
                eduName = "本科";
                selectedEdu = new WheelBean("3", eduName);
            } else if (edu.equals("4")) {
                eduName = "大专";
                selectedEdu = new WheelBean("4", eduName);
            }
            eduView.setText(eduName);
        }
        jobView.setText(AppUtils.getCurrentUser().getWork() == null ? "" : AppUtils.getCurrentUser().getWork());
    }
}
