/*
 * Hosts two fragments for one user's face: a status fragment filled from the server and a gather
 * fragment for capturing a new face. On create it reads the user id, type and review flag from the
 * Intent and adds both fragments synchronously. It then starts a loader that fetches the stored
 * face and audit status and pushes them into the status fragment. A newly captured face arrives
 * through onActivityResult and is kept for the fragments. The fragments report the audit outcome
 * back, and that outcome becomes the activity's result.
 */
package com.evdalin.langyun_parent.activity.checkon;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseFragmentActivity;
import com.google.gson.JsonObject;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.fragment.face.FaceFragmentA;
import com.evdalin.langyun_parent.fragment.face.FaceFragmentB;
import com.evdalin.langyun_parent.network.ServerApi;

/**
 * 人脸信息：上面显示已保存的人脸和审核状态（FaceFragmentB），下面采集并保存/提交审核（FaceFragmentA）。
 * 需审核（auditParentFace == 1）时新采集的人脸要提交审核；返回时把审核状态 audit_status 带回给调用方。
 */
public class FaceDetailActivity extends BaseFragmentActivity {
    /**
     * Request code matched in onActivityResult for the face capture screen.
     */
    private static final int REQUEST_GATHER_FACE = 0x1002;

    private FaceFragmentA gatherFragment;
    private FaceFragmentB statusFragment;
    private String userId;
    private String userType;
    private boolean isReview;
    /** 最近一次采集的人脸（Base64） */
    private String faceBase64 = "";
    private String auditStatus = null;

    /**
     * The stored face and status start as empty strings. onSuccess therefore passes non-null
     * values even when the server sends no data object or null fields.
     */
    KeyedLoader faceTask = new KeyedLoader("FaceDetailActivity.getFace") {
        String storedFace = "";
        String storedStatus = "";

        @Override
        public boolean canLoad() {
            showLoading(null, 20, true, false);
            return true;
        }

        @Override
        public String loadData() throws Exception {
            // The timestamp is in seconds. The same ts string is signed with the token and device
            // id and also sent with the request, so the two must match.
            String ts = System.currentTimeMillis() / 1000 + "";
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), ts);
            ServerFeedBack back = ServerApi.getInstance().getFace(userId, userType, AppUtils.getCurrentUser().getUserId(), sign, ts);
            // Returns the server message when the status is not Success and an empty string
            // otherwise, the same convention the leave request uses.
            if (!back.getStatus().equals("Success")) {
                return back.getMsg();
            }
            // Only the first element of data is read, and only if it is a JSON object. A missing
            // or null faceBase or audit_status keeps the empty default.
            if (back.getData() != null && back.getData().size() > 0 && back.getData().get(0).isJsonObject()) {
                JsonObject face = back.getData().get(0).getAsJsonObject();
                if (face.has("faceBase") && !face.get("faceBase").isJsonNull()) {
                    storedFace = face.get("faceBase").getAsString();
                }
                if (face.has("audit_status") && !face.get("audit_status").isJsonNull()) {
                    storedStatus = face.get("audit_status").getAsString();
                }
            }
            return "";
        }

        @Override
        public void onSuccess() {
            // Hands the fetched face and status to the status fragment added in onCreate.
            statusFragment.updateFaceView(storedFace, storedStatus);
        }

        @Override
        public void onDismiss() {
        }

        @Override
        public void onError(Exception ex) {
            // Falls back to a fixed message when no exception is given.
            Toast.makeText(FaceDetailActivity.this, ex == null ? "人脸信息获取失败" : ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_detail);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("人脸信息");

        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        // The type defaults to "parent" only when the extra is absent; an extra that is present
        // but null stays null.
        userType = intent.hasExtra("type") ? intent.getStringExtra("type") : "parent";
        // Only the int 1 turns review on, and a missing extra counts as 0.
        isReview = intent.getIntExtra("auditParentFace", 0) == 1;

        gatherFragment = FaceFragmentA.newInstance(userType, userId, isReview);
        statusFragment = FaceFragmentB.newInstance(userType, userId, isReview);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(R.id.layout_face_status, statusFragment);
        ft.add(R.id.layout_face_gather, gatherFragment);
        // commitNow attaches both fragments before faceTask starts and before any result can reach
        // showGatheredFace or updateFaceView.
        ft.commitNow();

        faceTask.start2(messageHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only this request code with result 4102 and non-null data. The face arrives in
        // the "START_ACTIVITY_FOR_EDIT" extra and replaces any earlier capture.
        if (requestCode == REQUEST_GATHER_FACE && resultCode == 4102 && data != null) {
            faceBase64 = data.getStringExtra("START_ACTIVITY_FOR_EDIT");
            gatherFragment.showGatheredFace(faceBase64);
        }
    }

    /** 人脸保存任务用的消息队列 */
    public Handler getTaskHost() {
        return getMessageHandler();
    }

    /** 返回刚采集的人脸（Base64） */
    public String getFaceBase64() {
        return faceBase64;
    }

    /**
     * Sets result 4102 with an "audit_status" extra at once, so the caller receives it whenever
     * the activity finishes. A later call overwrites the earlier result.
     */
    public void setAuditStatus(String status) {
        auditStatus = status;
        Intent result = new Intent();
        result.putExtra("audit_status", status);
        setResult(4102, result);
    }

    /**
     * Redraws the status fragment with the locally captured face rather than the one fetched from
     * the server, paired with the given status.
     */
    public void sendAuditToFragment(String status) {
        statusFragment.updateFaceView(faceBase64, status);
    }
}
