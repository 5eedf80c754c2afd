/*
 * Lets the user capture a face image and save it to the server inside a FaceDetailActivity host.
 * The gather button checks camera and storage permissions, then starts FaceGatherActivity from the
 * host activity. The captured Base64 image comes back through showGatheredFace, which stores it in
 * gatheredFace and then either starts saveFaceTask at once or, in review mode, shows the submit
 * button that starts it. saveFaceTask signs the request with a seconds timestamp and uploads
 * gatheredFace; on success it updates the host's audit status and the shown image. The user type,
 * person id and review flag set by newInstance steer each of these steps.
 */
package com.evdalin.langyun_parent.fragment.face;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.allen.library.SuperTextView;
import com.example.lx.commlib.KeyedLoader;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.checkon.FaceDetailActivity;
import com.evdalin.langyun_parent.activity.checkon.FaceGatherActivity;
import com.evdalin.langyun_parent.network.ServerApi;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

public class FaceFragmentA extends Fragment {
    /**
     * Cached inflated layout, kept across onCreateView calls so the views and their listeners are
     * created only once.
     */
    public View rootView;

    public FaceFragmentA() {
        // Required empty public constructor
    }

    /**
     * The three values live only in fields, not in an arguments Bundle, so an instance created
     * through the empty constructor keeps the defaults declared below.
     */
    public static FaceFragmentA newInstance(String userType, String personId, boolean isReview) {
        FaceFragmentA fragment = new FaceFragmentA();
        fragment.userType = userType;
        fragment.personId = personId;
        fragment.isReview = isReview;
        return fragment;
    }

    ImageView faceImage;
    SuperTextView submitButton, gatherButton;
    String userType = "parent";
    String personId = "";
    boolean isReview = false;
    /**
     * Last image passed to showSubmittedFace, as Base64; it stays empty until that method is
     * called.
     */
    String submittedFace = "";
    private void initViews(View v) {
        faceImage = v.findViewById(R.id.iv_face);

        submitButton = v.findViewById(R.id.btn_submit);
        gatherButton = v.findViewById(R.id.btn_gather);

        // hidden by default
        submitButton.setVisibility(View.GONE);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host must be a FaceDetailActivity or the cast fails; the task host it
                // supplies runs saveFaceTask.
                saveFaceTask.start2(((FaceDetailActivity)getActivity()).getTaskHost());
            }
        });

        gatherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PermissionItem> permissionItems = new ArrayList<>();
                permissionItems.add(new PermissionItem(Manifest.permission.CAMERA, com.example.lx.commlib.AppUtils.getPermissionDescription(Manifest.permission.CAMERA), R.drawable.permission_ic_camera));
                permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, com.example.lx.commlib.AppUtils.getPermissionDescription(Manifest.permission.WRITE_EXTERNAL_STORAGE), R.drawable.permission_ic_storage));
                // FaceGatherActivity is launched only from onFinish; onClose, onDeny and
                // onGuarantee do nothing here.
                HiPermission.create(getActivity())
                        .permissions(permissionItems)
                        .checkMutiPermission(new PermissionCallback() {
                            @Override
                            public void onClose() {
                            }

                            @Override
                            public void onFinish() {
                                Intent i = new Intent(getActivity(), FaceGatherActivity.class);
                                // The activity starts FaceGatherActivity, not the fragment, so the
                                // result with request code 0x1002 arrives in the activity's
                                // onActivityResult rather than in this fragment.
                                getActivity().startActivityForResult(i, 0x1002);
                            }

                            @Override
                            public void onDeny(String permissionName, int permissionIndex) {
                            }

                            @Override
                            public void onGuarantee(String s, int i) {
                            }
                        });

            }
        });
    }

    /**
     * Decodes Base64 with default flags to bytes, then to a Bitmap. BitmapFactory returns null
     * when the bytes are not a decodable image, and Base64.decode throws IllegalArgumentException
     * on malformed input.
     */
    public static Bitmap decodeImage(String string) {
        byte[] decode = Base64.decode(string, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // Inflated without a parent so that the view can be cached and handed to whichever
            // container asks for it next.
            View _rootView = inflater.inflate(R.layout.fragment_face_a, null);

            initViews(_rootView);
            rootView = _rootView;



        }

        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    KeyedLoader saveFaceTask = new KeyedLoader("FaceFragmentA.saveFace") {

        @Override
        public void onError(Exception ex) {
            // A cancel ends the load with no exception.
            if (ex != null) {
                Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public boolean canLoad() {
            ((FaceDetailActivity)getActivity()).showLoading(null, 20, false, false);
            return true;
        }

        @Override
        public String loadData() throws Exception {
            // Seconds since the epoch as text, using integer division; for example, 1234567 ms
            // gives "1234".
            String time_stamp = "" + System.currentTimeMillis() / 1000;
            // The signature covers the user token, the device id and this timestamp; the same
            // timestamp string is sent with saveFace, so the two travel together.
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), time_stamp);

            // Uploads gatheredFace, the image last passed to showGatheredFace, not submittedFace.
            ServerFeedBack feedBack = ServerApi.getInstance().saveFace(personId, userType, gatheredFace, AppUtils.getCurrentUser().getUserId(), sign, time_stamp);

            // An empty string means the server status was Success; otherwise the server's message
            // is returned for KeyedLoader to handle.
            return feedBack.getStatus().equals("Success") ? "" : feedBack.getMsg();
        }

        @Override
        public void onSuccess() {
            // Review mode: "0" is the code FaceFragmentB shows as under review, and the host also
            // forwards it to its fragments.
            if (isReview) {
                Toast.makeText(getActivity(), "人脸图像提交审核成功", Toast.LENGTH_SHORT).show();
                submitButton.setVisibility(View.GONE);
                showSubmittedFace(submittedFace);
                ((FaceDetailActivity)getActivity()).setAuditStatus("0");

                ((FaceDetailActivity)getActivity()).sendAuditToFragment("0");

            } else {
                // Direct entry: "1" is the code FaceFragmentB shows as approved.
                Toast.makeText(getActivity(), "人脸图像录入成功", Toast.LENGTH_SHORT).show();
                // The activity's gathered face, the one just saved, is shown as the submitted face.
                showSubmittedFace(((FaceDetailActivity)getActivity()).getFaceBase64());
                ((FaceDetailActivity)getActivity()).setAuditStatus("1");
            }
        }

        @Override
        public void onDismiss() {
        }
    };
    /**
     * Last captured image as Base64; saveFaceTask uploads this value.
     */
    String gatheredFace = "";

    /**
     * Records the value even when it is null or empty; in that case the image view is hidden
     * instead of decoded.
     */
    public void showSubmittedFace(String base64Str) {
        submittedFace = base64Str;
        if (base64Str != null && !"".equals(base64Str)) {
            Bitmap bitmap = decodeImage(base64Str);
            faceImage.setImageBitmap(bitmap);
            faceImage.setVisibility(View.VISIBLE);
        } else {
            faceImage.setVisibility(View.GONE);
        }
    }

    public void showGatheredFace(String base64Str) {
        gatheredFace = base64Str;
        if (base64Str != null && !"".equals(base64Str)) {
            Bitmap bitmap = decodeImage(base64Str);
            faceImage.setImageBitmap(bitmap);
            faceImage.setVisibility(View.VISIBLE);

            // Outside review mode a new capture is saved immediately; in review mode the user
            // confirms it with the submit button.
            if (!isReview) {
                saveFaceTask.start2(((FaceDetailActivity)getActivity()).getTaskHost());
            } else {
                submitButton.setVisibility(View.VISIBLE);
            }
        } else {
            // With no image there is nothing to submit, so both the preview and the submit button
            // are hidden.
            faceImage.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
        }
    }
}
