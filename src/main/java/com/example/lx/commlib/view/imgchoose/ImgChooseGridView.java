/*
 * Composite view that lets the user build a set of up to nine images in a non-scrolling grid.
 * Construction clears the global AppState.selectedImages list and hands that same list to a
 * ChosenImgAdapter, so the grid, the picker callbacks and the delete buttons all edit one shared
 * list. Tapping the add tile requests camera permission and then opens the GetImgFragment picker.
 * Tapping an image opens ImagePagerActivity over all selected images, starting at the tapped one.
 */
package com.example.lx.commlib.view.imgchoose;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.example.lx.commlib.AppState;
import com.example.lx.commlib.AppUtils;
import com.example.lx.commlib.ResourceIds;
import com.example.lx.commlib.base.GetImgFragment;
import com.example.lx.commlib.view.NoScrollGridView;
import com.example.lx.commlib.view.ninegrid.ImagePagerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

/**
 * Description: 图片选择控件
 */
public class ImgChooseGridView extends LinearLayout {
    /**
     * Fallback delete icon size, 25 dp converted to whole pixels.
     */
    private final float defaultWidth;
    private final float defaultHeight;
    NoScrollGridView gridView;
    ChosenImgAdapter imgAdapter;

    public ImgChooseGridView(Context context) {
        this(context, null);
    }

    public ImgChooseGridView(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        LayoutInflater.from(getContext()).inflate(ResourceIds.layout.gridview_choose_img, this, true);
        defaultWidth = dpToPx(25);
        defaultHeight = dpToPx(25);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, ResourceIds.styleable.ImgChooseGridView);
        // Attribute dimensions arrive in pixels; the TypedArray is recycled right after reading.
        float drawWidth = typedArray.getDimension(ResourceIds.styleable.ImgChooseGridView_imgViewDelete_width, defaultWidth);
        float drawHeoght = typedArray.getDimension(ResourceIds.styleable.ImgChooseGridView_imgViewDelete_width, defaultHeight);
        typedArray.recycle();
        // All instances share AppState.selectedImages, so creating a new instance empties it and
        // drops any selection left by an earlier one.
        AppState.selectedImages.clear();

        gridView = (NoScrollGridView) findViewById(ResourceIds.id.gridView);
        gridView.setSelector(new ColorDrawable(0));//设置gridview item点击时无颜色；
        imgAdapter = new ChosenImgAdapter(getContext());
        gridView.setAdapter(imgAdapter);
        // The sizes are truncated to int pixels before they reach the adapter.
        imgAdapter.setItemSize((int) drawWidth, (int) drawHeoght);
        imgAdapter.setImages(AppState.selectedImages);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add tile is the position equal to the list size. At nine images the adapter
                // shows no add tile, so this branch runs only when fewer than nine are chosen.
                if (position == AppState.selectedImages.size()) {
                    List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
                    permissionItems.add(new PermissionItem(Manifest.permission.CAMERA,
                            AppUtils.getPermissionDescription(Manifest.permission.CAMERA),
                            ResourceIds.drawable.permission_ic_camera));

                    // Only onFinish opens the picker; the close, deny and guarantee callbacks do
                    // nothing.
                    HiPermission.create(getContext())
                            .permissions(permissionItems)
                            .checkMutiPermission(new PermissionCallback() {
                                @Override
                                public void onClose() {

                                }

                                @Override
                                public void onDeny(String permission, int position) {

                                }

                                @Override
                                public void onFinish() {
                                    // The cast requires this view to have been created with an
                                    // Activity context; otherwise it throws.
                                    GetImgFragment.showPicker((Activity) getContext(), false, new GetImgFragment.ImageCallback() {
                                        @Override
                                        public void onImageFile(File imageFile) {
                                            // A single captured file is added only if the total
                                            // stays at nine or fewer; for example, 8 selected plus
                                            // 1 gives 9 and is accepted.
                                            if ((AppState.selectedImages.size() + 1) <= 9) {
                                                AppState.selectedImages.add(new ImgEntity(imageFile.getPath()));
                                                // Passing the same list object again is what
                                                // triggers notifyDataSetChanged.
                                                imgAdapter.setImages(AppState.selectedImages);
                                            }
                                        }

                                        @Override
                                        public void onImagesChosen(List<ImgEntity> chosenImages) {
                                            // A batch is all or nothing: with 7 already chosen,
                                            // picking 3 gives 10 and the whole batch is dropped,
                                            // while picking 2 is added.
                                            if ((AppState.selectedImages.size() + chosenImages.size()) <= 9) {
                                                AppState.selectedImages.addAll(chosenImages);
                                                imgAdapter.setImages(AppState.selectedImages);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onGuarantee(String permission, int position) {

                                }
                            });

                } else {
                    Intent it = new Intent(getContext(), ImagePagerActivity.class);
                    // Each path gets a file scheme prefix; the pager receives them as a String
                    // array plus the tapped position as its starting index.
                    String[] mPath = new String[AppState.selectedImages.size()];
                    for (int i = 0; i < AppState.selectedImages.size(); i++) {
                        mPath[i] = "file://"+AppState.selectedImages.get(i).path;
                    }
                    it.putExtra("EXTRA_IMAGE_LIST", mPath);
                    it.putExtra("EXTRA_CURRENT_IMG_POSITION", position);
                    getContext().startActivity(it);
                }
            }
        });
    }

    /**
     * 将dp转换为px
     */
    public float dpToPx(float dp) {
        // Converts by the display density and truncates to whole pixels while still returning a
        // float; for example, 25 dp at density 2.0 gives 50.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
        return (int) px;
    }
}
