/*
 * Lets the user take a photo or pick from the album, optionally crop it, and hands the result to a
 * static callback. showPicker stores the callback and adds the fragment over the activity's decor
 * view under the back-stack name GetImgFragment. Clicks start the camera, the album chooser or the
 * system picker; onActivityResult routes by request code to cropImage or to the callback, then
 * deleteTempFiles removes older temp files and pops that back-stack entry. imageFile is the file
 * the camera or crop writes to, and imagePaths records every temp file created.
 */
package com.example.lx.commlib.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.lx.commlib.AppState;
import com.example.lx.commlib.AppUtils;
import com.example.lx.commlib.ResourceIds;
import com.example.lx.commlib.view.imgchoose.AlbumChooseActivity;
import com.example.lx.commlib.view.imgchoose.ImgEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 引导用户获取图片（拍照或从相册中获取）
 */
public class GetImgFragment extends Fragment implements View.OnClickListener {
    /**
     * Request codes that tell onActivityResult which started activity is answering.
     */
    private static final int REQUEST_IMG_FROM_CAMERA = 36865;
    private static final int REQUEST_IMG_FROM_ALBUM = 36866;
    private static final int REQUEST_IMG_CROP = 36867;

    // 需要裁剪图片
    private boolean cropEnabled = false;
    // 圖片回調
    private static ImageCallback callback;
    // 图像文件
    private File imageFile;
    // 图像列表
    private List<String> imagePaths = new ArrayList<String>();

    /**
     * c is size minus one, so the newest path is kept: with one path nothing is deleted, with
     * three the first two are. Popping the GetImgFragment entry inclusively then removes this
     * fragment.
     */
    private void deleteTempFiles() {
        int c = imagePaths.size() - 1;
        for (int i = 0; i < c; i++) {
            try {
                File file = new File(imagePaths.get(i));
                if (file.exists())
                    file.delete();
            } catch (Exception ex) {
                System.out.print("delete img file fail.");
            }
        }
        getFragmentManager().popBackStack("GetImgFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * The decor view gets a fixed id so the fragment is added on top of all content.
     */
    public static void showPicker(Activity activity, boolean needCrop, ImageCallback iCallback) {
        AppUtils.setupActivity(activity);
        activity.getWindow().getDecorView().setId(ResourceIds.id.decor_view);
        Bundle arg = new Bundle();
        arg.putBoolean("needCrop", needCrop);
        Fragment newFragment = Fragment.instantiate(activity, GetImgFragment.class.getName(), arg);
        activity.getFragmentManager()
                .beginTransaction()
                .add(ResourceIds.id.decor_view, newFragment)
                .addToBackStack("GetImgFragment")
                .commit();
        // callback is static, so a later showPicker call replaces it for every instance.
        callback = iCallback;
    }

    /**
     * 打开系统裁剪图片的界面
     */
    private void cropImage(Uri fileUri) {
        // Asks the system crop activity for a square crop written to imageFile as JPEG instead of
        // returned as data.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(fileUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        try {
            // The whole image is decoded only to read its size; a side above 200 caps output at
            // 200x200, e.g. 640x480 gives 200x200 while 150x120 keeps its size. A URI that cannot
            // be opened gets the cap too.
            Bitmap bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(fileUri));
            if (bitmap.getWidth() > 200 || bitmap.getHeight() > 200) {
                intent.putExtra("outputX", 200);
                intent.putExtra("outputY", 200);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        // The crop result overwrites imageFile, the temp file created when the user clicked.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQUEST_IMG_CROP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for any other request code is ignored.
        switch (requestCode) {
            case REQUEST_IMG_FROM_CAMERA: {
                // A non-OK result returns without closing, so the picker stays open for another
                // try.
                if (resultCode != Activity.RESULT_OK)
                    return;
                if (cropEnabled) {
                    try {
                        // The camera file is both crop input and crop output.
                        cropImage(Uri.fromFile(imageFile));
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    List<ImgEntity> lstImage = new ArrayList<ImgEntity>();
                    // Without crop the camera file itself is passed as a one-item list.
                    lstImage.add(new ImgEntity(imageFile.getPath()));
                    if (callback != null) {
                        callback.onImagesChosen(lstImage);
                        // The picker closes only when a callback is set; with no callback it stays
                        // open.
                        deleteTempFiles();
                    }
                }
                break;
            }
            case REQUEST_IMG_FROM_ALBUM: {
                if (cropEnabled) {
                    if (resultCode != Activity.RESULT_OK)
                        return;
                    try {
                        // The picked image's URI is cropped into the temp file made at click time.
                        cropImage(data.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // This path checks for the chosen-list extra rather than for resultCode.
                    if (data != null
                            && data.hasExtra("EXTRA_IMAGE_LIST_CHOOSED")) {
                        @SuppressWarnings("unchecked")
                        List<ImgEntity> lstImageChoose = (List<ImgEntity>) data
                                .getSerializableExtra("EXTRA_IMAGE_LIST_CHOOSED");
                        if (callback != null) {
                            callback.onImagesChosen(lstImageChoose);
                            deleteTempFiles();
                        }
                    }
                }
                break;
            }
            case REQUEST_IMG_CROP: {
                if (resultCode != Activity.RESULT_OK)
                    return;
                if (callback != null) {
                    // Receives the cropped file; as the newest path it is kept by deleteTempFiles.
                    callback.onImageFile(imageFile);
                    deleteTempFiles();
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.id.layout_camera) {
            try {
                // A new temp file per click; older ones are deleted when the picker closes.
                imageFile = AppUtils.createTempImageFile(getActivity(), "img");
                imagePaths.add(imageFile.getPath());

                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                startActivityForResult(intent, REQUEST_IMG_FROM_CAMERA);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == ResourceIds.id.layout_album) {
            if (!cropEnabled) {
                Intent intent = new Intent(getActivity(), AlbumChooseActivity.class);
                // Caps the album selection at nine images in all, e.g. 3 already selected allows 6
                // more.
                intent.putExtra("EXTRA_CAN_ADD_IMAGE_SIZE", 9 - AppState.selectedImages.size());
                startActivityForResult(intent, REQUEST_IMG_FROM_ALBUM);
            } else {
                try {
                    imageFile = AppUtils.createTempImageFile(getActivity(), "img");
                    imagePaths.add(imageFile.getPath());

                    // With crop, a single image comes from the system picker and its URI goes to
                    // cropImage.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_IMG_FROM_ALBUM);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v.getId() == ResourceIds.id.layout_cancel || v.getId() == ResourceIds.id.layout_rootView) {
            // Cancel or a tap on the background closes the picker, deleting all but the newest
            // temp file.
            deleteTempFiles();
        } else if (v.getId() == ResourceIds.id.tv_chooseImg) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.layout.fragment_get_img, container, false);
        // The title's listener does nothing, so taps on it are consumed and do not reach the root
        // view's close handler.
        view.findViewById(ResourceIds.id.tv_chooseImg).setOnClickListener(this);
        view.findViewById(ResourceIds.id.layout_camera).setOnClickListener(this);
        view.findViewById(ResourceIds.id.layout_album).setOnClickListener(this);
        view.findViewById(ResourceIds.id.layout_cancel).setOnClickListener(this);
        view.findViewById(ResourceIds.id.layout_rootView).setOnClickListener(this);

        // needCrop comes from showPicker; without it crop stays off.
        if (getArguments() != null && getArguments().containsKey("needCrop")) {
            cropEnabled = getArguments().getBoolean("needCrop");
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public interface ImageCallback {
        /**
         * 裁剪后返回图片文件
         */
        void onImageFile(File file);

        /**
         * 获取到图片后返回图片列表
         */
        void onImagesChosen(List<ImgEntity> imgs);
    }
}
