/*
 * Shows a face image with a colored review-status line. initViews calls updateFaceView with no
 * image and an empty status, so both start hidden or blank. Later calls replace the image and map
 * the status codes "0", "1" and "2" to under review, approved and rejected, but only when the
 * fragment was created in review mode. The cached rootView keeps these views across onCreateView
 * calls.
 */
package com.evdalin.langyun_parent.fragment.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allen.library.SuperTextView;
import com.evdalin.langyun_parent.R;

public class FaceFragmentB extends Fragment {
    public View rootView;

    public FaceFragmentB() {
        // Required empty public constructor
    }

    public static FaceFragmentB newInstance(String userType, String personId, boolean isReview) {
        FaceFragmentB fragment = new FaceFragmentB();
        fragment.userType = userType;
        fragment.personId = personId;
        fragment.isReview = isReview;
        return fragment;
    }

    ImageView faceImage;
    SuperTextView yesButton, noButton;
    TextView statusText;
    String userType = "parent";
    String personId = "";
    /**
     * Last status code passed to updateFaceView.
     */
    String reviewStatus = "";
    boolean isReview = false;

    private void initViews(View v) {
        faceImage = v.findViewById(R.id.iv_face);
        yesButton = v.findViewById(R.id.btn_yes);
        noButton = v.findViewById(R.id.btn_no);
        statusText = v.findViewById(R.id.tv_status);

        // hidden by default
        updateFaceView(null, "");


    }

    /**
     * Same Base64-to-Bitmap decode as in FaceFragmentA; it returns null for bytes that aren't an
     * image.
     */
    public static Bitmap decodeImage(String string) {
        byte[] decode = Base64.decode(string, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            View _rootView = inflater.inflate(R.layout.fragment_face_b, null);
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


    /**
     * When isReview is set, reviewStatus must be non-null, because equals is called on it.
     */
    public void updateFaceView(String base64Str, String reviewStatus) {
        if (base64Str != null && !"".equals(base64Str)) {
            Bitmap bitmap = decodeImage(base64Str);
            faceImage.setImageBitmap(bitmap);
            faceImage.setVisibility(View.VISIBLE);
        } else {
            faceImage.setVisibility(View.GONE);
        }

        this.reviewStatus = reviewStatus;

        if (this.isReview) {
            // Resets to the default color first, so an unknown code doesn't keep the color of the
            // previous status.
            statusText.setTextColor(getResources().getColor(R.color.colBlack0_333333));
            // "2" means rejected and shows in light red; "1" means approved and shows in blue; "0"
            // means under review and shows in green.
            if (reviewStatus.equals("2")) {
                statusText.setText("审核已被拒绝");
                statusText.setTextColor(getResources().getColor(R.color.colorRedLight));
            } else if (reviewStatus.equals("1")) {
                statusText.setText("审核已通过");
                statusText.setTextColor(getResources().getColor(R.color.colBlue));
            } else if (reviewStatus.equals("0")) {
                statusText.setText("人脸图像审核中");
                statusText.setTextColor(getResources().getColor(R.color.colGreen1_4caf50));
            } else {
                statusText.setText("");
            }
        } else {
            // Outside review mode no status is shown, whatever code was passed.
            statusText.setText("");
        }

    }
}
