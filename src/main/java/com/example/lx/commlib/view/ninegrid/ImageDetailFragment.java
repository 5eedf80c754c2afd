/*
 * Shows one image from a URL in a zoomable view. newInstance stores the URL and a tap-to-finish
 * flag in the arguments, and onCreate reads them back. onCreateView inflates the layout and
 * attaches the zoom handler, and onActivityCreated starts the Glide load. After a successful load,
 * a long press opens a bottom popup whose save option writes the bitmap to external storage on a
 * background thread and reports the result in a toast.
 */
package com.example.lx.commlib.view.ninegrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.lx.commlib.ResourceIds;
import com.example.lx.commlib.view.BottomPopupWindow;
import com.example.lx.commlib.view.ImgOptionView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A fragment that displays a single image.
 */
public class ImageDetailFragment extends Fragment {

    /**
     * Set from the arguments in onCreate; it is null when no arguments were given, and is passed
     * to Glide as is.
     */
    private String imageUrl;
    private ImageView imageView;
    private ProgressBar progressBar;
    /**
     * When true, any tap on or beside the photo finishes the host activity; onCreate reads it from
     * the arguments and it defaults to false.
     */
    boolean tapToFinish = false;

    private PhotoViewAttacher photoAttacher;

    /**
     * Stores its inputs in the fragment arguments under the keys url and tapToFinish, the same
     * keys onCreate reads, so they come back when the system recreates the fragment.
     */
    public static ImageDetailFragment newInstance(String imageUrl, boolean tapToFinish) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        args.putBoolean("tapToFinish", tapToFinish);
        f.setArguments(args);

        return f;
    }

    /**
     * Walks a view tree depth first and clears each background drawable's callback, so the
     * drawable no longer refers back to its view.
     */
    private void recycleViewTree(View root) {
        if (root.getBackground() != null) {
            root.getBackground().setCallback(null);
        }
        // AdapterView subclasses are neither descended into nor emptied, because removeAllViews is
        // unsupported on them; children are visited before their parent is cleared.
        if (root instanceof ViewGroup && !(root instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                recycleViewTree(((ViewGroup) root).getChildAt(i));
            }
            ((ViewGroup) root).removeAllViews();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(ResourceIds.layout.image_detail_fragment, container, false);
        imageView = (ImageView) v.findViewById(ResourceIds.id.image);
        photoAttacher = new PhotoViewAttacher(imageView);
        // Both tap callbacks act only when tapToFinish is set; otherwise taps are ignored here.
        photoAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onOutsidePhotoTap() {
                if (tapToFinish) getActivity().finish();
            }

            @Override public void onPhotoTap(View view, float x, float y) {
                if (tapToFinish) getActivity().finish();
            }
        });
        progressBar = (ProgressBar) v.findViewById(ResourceIds.id.loading);
        return v;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG, named after the current time in milliseconds, into
     * the gestureImgCache folder under external storage. It then registers the file with
     * MediaStore and asks the media scanner to index it. Returns the absolute path, or an empty
     * string after any caught failure; the save callback turns an empty string into a failure
     * toast.
     */
    public String saveBitmap(Context context, String gestureImgCache, Bitmap mBitmap) {
        File filePic;
        File fileBase = new File(Environment.getExternalStorageDirectory(),gestureImgCache);
        // mkdir creates only the last folder level; if that fails, opening the stream throws
        // FileNotFoundException and the method returns an empty string.
        if (!fileBase.exists()){
            fileBase.mkdir();
        }
        try {
            String nameStr = System.currentTimeMillis() + ".jpg";
            filePic = new File(fileBase, nameStr);

            FileOutputStream fos = new FileOutputStream(filePic);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // The JPEG is already on disk here, so a failure in insertImage returns an empty
            // string while the file stays written.
            try {
                MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        filePic.getAbsolutePath(), nameStr, null);
                // 最后通知图库更新
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(filePic)));

                return filePic.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
        tapToFinish = getArguments() != null ? getArguments().getBoolean("tapToFinish") : false;
    }

    /**
     * Null until onCreateView runs; the pager adapter uses it to cancel pending Glide requests.
     */
    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loads imageUrl as a Bitmap, caching on disk, with empty_photo shown while loading and on
        // failure. Runs from onActivityCreated, after onCreateView has created imageView,
        // progressBar and photoAttacher, which the callbacks use.
        Glide.with(getContext())
                .load(imageUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .placeholder(ResourceIds.drawable.empty_photo)
                .error(ResourceIds.drawable.empty_photo)
                .into(new SimpleTarget<Bitmap>() {
                    // Receives the decoded bitmap; the long-press handler below keeps this bitmap
                    // for saving.
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
                        imageView.setImageBitmap(bitmap);
                        progressBar.setVisibility(View.GONE);
                        // Refreshes the zoom handler so its scaling matches the newly set bitmap.
                        photoAttacher.update();
                        // Installed only after a successful load, so no save menu is offered while
                        // loading or after a failure.
                        photoAttacher.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {

                                ImgOptionView imgOptionView = new ImgOptionView(ImageDetailFragment.this.getContext());
                                final BottomPopupWindow bottomPopupWindow = new BottomPopupWindow(imgOptionView);
                                imgOptionView.setOptionListener(new ImgOptionView.OptionListener() {
                                    @Override
                                    public void onSave() {
                                        // The activity is captured at click time; the worker
                                        // thread uses it for the file write and for the toast.
                                        final Activity activity = ImageDetailFragment.this.getActivity();
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                final String path = saveBitmap(activity,"imgCache_acme",bitmap);
                                                // Toasts must be shown on the main thread, so the
                                                // result is posted back there; an empty path means
                                                // the save failed.
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(activity.getApplicationContext(), "".equals(path)?"保存失败":"保存成功:"+path, Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        }).start();
                                        // The popup closes at once, without waiting for the save
                                        // thread to finish.
                                        bottomPopupWindow.dismiss();
                                    }

                                    @Override
                                    public void onCancel() {
                                        bottomPopupWindow.dismiss();
                                    }
                                });
                                bottomPopupWindow.showAtBottom(imageView);
                                return false;
                            }
                        });

                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // The progress bar is shown at each load start and hidden again on success
                        // or failure.
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // A null exception shows a fixed unknown-reason message; otherwise the
                        // exception's text is shown.
                        Toast.makeText(ImageDetailFragment.this.getActivity(), e == null ? "图片加载失败:未知原因" : e.toString(), Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // imageView is an ImageView, not a ViewGroup, so this only clears its background
        // drawable's callback.
        recycleViewTree(imageView);
    }
}
