/*
 * Captures a face photo with the android.hardware.Camera API and returns it to the calling
 * activity as a Base64 JPEG string. Every camera operation runs on a dedicated HandlerThread:
 * lifecycle callbacks, the surface callback and the two buttons only post message codes to
 * cameraHandler, and handleMessage runs the open, configure, preview, shoot and release methods in
 * the order the codes were queued. PictureSaver writes the taken JPEG to external storage.
 * saveFaceTask then rotates it, mirrors front-camera shots, halves and recompresses it, rewrites
 * the file and stores the result in base64Image. The top bar's right button returns base64Image
 * through setResult when it is non-empty, then finishes.
 */
package com.evdalin.langyun_parent.activity.checkon;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.allen.library.SuperTextView;
import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.util.RandomUtils;
import com.evdalin.langyun_parent.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;

/**
 * 采集人脸信息
 *
 */
@SuppressWarnings("DanglingJavadoc")
public class FaceGatherActivity extends BaseActivity implements Handler.Callback {


    /**
     * 实例化界面
     *
     * @param savedInstanceState 实例化参数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_face_gather);
        // Colors the status bar before the title is set; the immersive flags in
        // onWindowFocusChanged later hide it again whenever the window has focus.
        com.jaeger.library.StatusBarUtil.setColorNoTranslucent(FaceGatherActivity.this, FaceGatherActivity.this.getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("人脸采集");
        // 初始化方向传感器
        orientationListener = new OrientationListener(this);
        // 启动工作线程
        startCameraThread();
        // 尝试获取相机信息
        findCameras();
        // 绑定界面元素
        SurfaceView cameraPreview = findViewById(R.id.camera_preview);
        // The surface callback supplies the holder and size that later drive queuePreview;
        // startCameraThread and findCameras have already run by then, so cameraHandler and the
        // camera ids exist when the first surfaceChanged arrives.
        cameraPreview.getHolder().addCallback(new SurfaceCallback());
        switchCameraButton = findViewById(R.id.btn_switchCamera);
        switchCameraButton.setOnClickListener(new SwitchCameraClickListener());
        takePhotoButton = findViewById(R.id.btn_takePhoto);
        takePhotoButton.setOnClickListener(new TakePhotoClickListener());
        setTopBarRightText("完成");
        setRightClickListener(new OnRightClickListener() {
            @Override
            public void onClick() {
                // base64Image starts empty and is cleared when a new shot begins, so a result is
                // set only after saveFaceTask has produced an image; otherwise the activity
                // finishes without setting a result here.
                if(base64Image!=null&&!"".equals(base64Image)){
                    Intent intent=new Intent();
                    intent.putExtra("START_ACTIVITY_FOR_EDIT",base64Image);
                    // The Base64 string travels in the START_ACTIVITY_FOR_EDIT extra with result
                    // code 4102.
                    setResult(4102, intent);
                }
                finish();
            }
        });
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        // onPause has already queued MSG_CLOSE_CAMERA, and quitSafely still runs messages that are
        // already due before the looper stops, so the release is handled before the thread ends.
        super.onDestroy();

        // 停止工作线程
        stopCameraThread();
    }

    /**
     * 当设备切换至后台时
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (cameraHandler != null) {
            // removeMessages cancels only an open that has not been handled yet; the close is
            // queued behind any configure or preview messages still waiting, so those run against
            // the open camera before it is released.
            cameraHandler.removeMessages(MSG_OPEN_CAMERA);
            cameraHandler.sendEmptyMessage(MSG_CLOSE_CAMERA);
        }
    }

    /**
     * 在恢复时
     */
    @Override
    protected void onResume() {
        super.onResume();

        // On API 23 and up, a missing camera or storage permission brings up the system dialog
        // instead of opening the camera; the camera is then opened by the onResume that follows
        // the dialog. Below API 23 the else branch runs even without permission, and openCamera's
        // own check leaves camera null.
        if (!hasCameraPermissions() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            requestPermissions(PERMISSIONS, REQ_PERMISSIONS_OPEN_CAMERA);
        } else if (cameraHandler != null) {
            // getAvailableCameraId prefers the front camera and throws if the device reports none.
            // The preview is queued right after the open only when a holder is already known,
            // meaning surfaceDestroyed has not cleared it; otherwise surfaceChanged queues it
            // later.
            cameraHandler.obtainMessage(MSG_OPEN_CAMERA, getAvailableCameraId(), 0).sendToTarget();
            if (surfaceHolder != null) {
                queuePreview(cameraHandler, surfaceHolder, surfaceWidth, surfaceHeight);
            }
        }
    }

    /**
     * 处理开始
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (orientationListener != null) {
            // The orientation listener is enabled only between onStart and onStop.
            orientationListener.enable();
        }
    }

    /**
     * 处理结束
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * 布局会一直延申至屏幕底部结合fitsSystemWindow
     * @param hasFocus 是否获取了焦点
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Applied each time the window regains focus. It hides the status and navigation bars
        // while the layout extends under them, and IMMERSIVE_STICKY lets a swipe show the bars
        // briefly without clearing these flags.
        if (hasFocus) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
    /**
     * 权限
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};/**
     * 请求打开摄像头权限
     */
    private static final int REQ_PERMISSIONS_OPEN_CAMERA = 1;
    /**
     * 消息：打开相机
     */
    private static final int MSG_OPEN_CAMERA = 1;
    /**
     * 消息：关闭相机
     */
    private static final int MSG_CLOSE_CAMERA = 2;
    /**
     * 消息：设置预览尺寸
     */
    private static final int MSG_CONFIGURE_VIDEO_SIZE = 3;
    /**
     * 消息：设置预览界面
     */
    private static final int MSG_CONFIGURE_PREVIEW_SURFACE = 4;
    /**
     * 消息：启动预览
     */
    private static final int MSG_START_PREVIEW = 5;
    /**
     * 消息：停止预览
     */
    private static final int MSG_STOP_PREVIEW = 6;
    /**
     * 消息：设置拍照尺寸
     */
    private static final int MSG_CONFIGURE_PICTURE_SIZE = 7;
    /**
     * 消息：进行拍照
     */
    private static final int MSG_DO_TAKE_PICTURE = 8;
    /**
     * 预览界面的holder
     */
    private SurfaceHolder surfaceHolder;
    /**
     * 摄像头对象
     */
    private Camera camera;
    /**
     * 摄像头信息
     */
    private Camera.CameraInfo cameraInfo;

    /**
     * 前置摄像头信息
     */
    private Camera.CameraInfo frontCameraInfo = null;

    /**
     * 前置摄像头标识
     */
    private int frontCameraId = -1;

    /**
     * 后置摄像头信息
     */
    private Camera.CameraInfo backCameraInfo = null;

    /**
     * 后置摄像头标识
     */
    private int backCameraId = -1;

    /**
     * 界面宽度
     */
    private int surfaceWidth;

    /**
     * 界面高度
     */
    private int surfaceHeight;

    /**
     * 当前摄像头id
     */
    private int currentCameraId = -1;
    /**
     * 切换摄像头按钮
     */
    SuperTextView switchCameraButton;

    /**
     * 拍照按钮
     */
    SuperTextView takePhotoButton;

    /**
     * 标识当前摄像头所处方向
     */
    private OrientationListener orientationListener;

    /**
     * 照片保存的地址
     */
    String photoPath;

    /**
     * 转换成base64形式的图片
     */
    String base64Image="";

    /**
     * 是否已拍照
     */
    boolean recording=false;
    /**
     * 摄像头工作线程
     */
    private HandlerThread cameraThread = null;
    /**
     * 在拍照线程的handler
     */
    private Handler cameraHandler = null;

    /**
     * 保存人脸
     */
    KeyedLoader saveFaceTask=new KeyedLoader("FaceGatherActivity.saveFace") {
        // Shows the exception's message in a short toast.
        @Override
        public void onError(Exception ex) {
            Toast.makeText(FaceGatherActivity.this,ex.getMessage(),Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean canLoad() {
            // Opens the loading indicator and returns true in every case.
            showLoading(null, 20,false,false);
            return true;
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public String loadData() throws IOException {
            // Luban compresses the file at photoPath and passes files under its 50 KB ignoreBy
            // threshold through unchanged. Its output list only decides whether the steps below
            // run; those steps read photoPath itself.
            List<File> lists = Luban.with(FaceGatherActivity.this)
                    .ignoreBy(50)
                    .load(photoPath)
                    .get();
            if(lists.size()>0){
                // With param.setRotation, the camera either records the rotation as the EXIF
                // orientation or applies it to the pixels. Reading the EXIF tag and rotating
                // covers the first case, and a result of 0 covers the second.
                int rotation = readExifRotation(photoPath);
                Bitmap rawPicture = BitmapFactory.decodeFile(photoPath);
                Bitmap rotatePicture = rotateBitmap(rawPicture, rotation);
                // Front-camera shots are flipped horizontally after rotation, so the saved face
                // matches the mirrored preview the user saw.
                if (currentCameraId == frontCameraId) {
                    rotatePicture = mirrorBitmap(rotatePicture);
                }
                // 缩放图片
                Bitmap bitmap=downscaleBitmap(rotatePicture);
                // 压缩图片
                Bitmap picture=compressBitmap(bitmap);
                // 保存图片
                saveBitmap(picture, photoPath);
                // The Base64 string is encoded from picture again at JPEG quality 100, so its byte
                // size can exceed the 50 KB target used in compressBitmap.
                base64Image = bitmapToBase64(picture);
            }
            // Results are delivered through base64Image and the rewritten file, not through this
            // return value.
            return "";
        }
        @Override
        public void onDismiss() {
        }
    };

    /**
     * 消息处理
     *
     * @param msg 消息
     */
    @Override
    protected void onMessageHandled(Message msg) {
        super.onMessageHandled(msg);
        // PictureSaver posts this code when saving the shot fails. The what value is the String
        // hashCode of the name, built by the same expression on the sending side, so both literals
        // must stay identical.
        if (msg.what == "MSG_TAKE_PIC_FAILED".hashCode()) {
            Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 摄像头工作线程消息处理
     *
     * @param msg 消息
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Runs on cameraThread's looper, so operations on the camera are serialized in the order
        // they were posted. The camera field is read and written only by the methods this switch
        // calls. An unknown code throws on the worker thread.
        switch (msg.what) {
            case MSG_OPEN_CAMERA:
                openCamera(msg.arg1);
                break;
            case MSG_CLOSE_CAMERA:
                releaseCamera();
                break;
            case MSG_CONFIGURE_VIDEO_SIZE:
                configurePreviewSize(msg.arg1, msg.arg2);
                break;
            case MSG_CONFIGURE_PREVIEW_SURFACE:
                setPreviewSurface2((SurfaceHolder) msg.obj);
                break;
            case MSG_START_PREVIEW:
                startPreview2();
                break;
            case MSG_CONFIGURE_PICTURE_SIZE:
                configurePictureSize(msg.arg1, msg.arg2);
                break;
            case MSG_STOP_PREVIEW:
                stopPreview2();
                break;
            case MSG_DO_TAKE_PICTURE:
                takePhoto();
                break;
            default:
                throw new IllegalArgumentException("Illegal message: " + msg.what);
        }
        // Returning false lets the Handler also call its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    /**
     * 启动摄像头工作线程
     */
    private void startCameraThread() {
        // The Handler is bound to the new thread's looper with this activity as its callback, so
        // messages land in handleMessage on that thread. getLooper blocks until the thread has
        // prepared its looper.
        cameraThread = new HandlerThread("CameraThread");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper(), this);
    }

    /**
     * 停止摄像头工作线程
     */
    private void stopCameraThread() {
        if (cameraThread != null) {
            // After quitSafely, sends to the old handler are discarded. Both references are then
            // nulled, so later lifecycle methods see no handler and skip their posts.
            cameraThread.quitSafely();
        }

        cameraThread = null;
        cameraHandler = null;
    }

    /**
     * 获取摄像头信息 分前置 后置的id info
     */
    private void findCameras() {
        // When several cameras share a facing, the last one found is kept. An id stays -1 when its
        // facing is absent, which is what hasFrontCamera and hasBackCamera test. A new CameraInfo
        // is created for each index because the object itself is stored.
        int cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; ++i) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backCameraId = i;
                backCameraInfo = cameraInfo;
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraId = i;
                frontCameraInfo = cameraInfo;
            }
        }
    }

    /**
     * 释放摄像头
     */
    private void releaseCamera() {
        // The field is cleared before release, so methods run later on this thread see null and
        // return early. currentCameraId and cameraInfo return to their no-camera values only when
        // a camera had actually been open.
        Camera previousCamera = this.camera;
        this.camera = null;

        if (previousCamera != null) {
            previousCamera.release();
            currentCameraId = -1;
            cameraInfo = null;
        }
    }

    /**
     * 启动预览
     */
    private void startPreview2() {
        // Needs both a camera and a known holder. Calling this again after takePicture resumes the
        // preview that the capture stopped; the retake button relies on that.
        if (camera == null || surfaceHolder == null) {
            return;
        }
        // With a buffered callback, frames go only into buffers added through addCallbackBuffer;
        // PreviewBufferRecycler hands each one back.
        camera.setPreviewCallbackWithBuffer(new PreviewBufferRecycler());
        camera.startPreview();
        Log.d("FaceGatherActivity", "startPreview() called");
    }

    /**
     * 停止预览
     */
    private void stopPreview2() {
        // Also used when switching cameras, so the preview stops before MSG_CLOSE_CAMERA releases
        // that camera.
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        Log.d("FaceGatherActivity", "stopPreview() called");
    }

    /**
     * 设置预览界面
     */
    private void setPreviewSurface2(SurfaceHolder surfaceHolder) {
        // A holder that arrives while no camera is open is ignored; queuePreview posts this only
        // after any pending MSG_OPEN_CAMERA from onResume or the switch button.
        if (camera == null || surfaceHolder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            Log.d("FaceGatherActivity", "setPreviewSurface() called");
        } catch (IOException ex){
            // An IOException is only logged, and the preview then has no display.
            ex.printStackTrace();
        }
    }

    /**
     * 设置预览尺寸
     *
     * @param surfaceHeight 高度
     * @param surfaceWidth  宽度
     */
    private void configurePreviewSize(int surfaceHeight, int surfaceWidth) {
        // queuePreview passes the surface width as arg1, which lands in surfaceHeight here. For a
        // portrait surface 1080 wide by 1920 high, targetRatio is 1920/1080 ≈ 1.778. Sizes such as
        // 1920x1080 and 1280x720 match that ratio and fit the bounds, and 1920x1080 wins by area.
        // Zero sizes, such as after surfaceDestroyed, return before any parameter is touched.
        if (camera == null || surfaceHeight == 0 || surfaceWidth == 0) {
            return;
        }

        float targetRatio = (float) surfaceWidth / surfaceHeight;
        Camera.Parameters param = camera.getParameters();
        List<Camera.Size> sizes = param.getSupportedPreviewSizes();

        List<Integer> candidates = new ArrayList<>();
        for (int i = 0; i < sizes.size(); ++i) {
            Camera.Size size = sizes.get(i);
            float ratio = (float) size.width / (float) size.height;

            // Ratios are compared with == on floats, so only sizes whose ratio computes to exactly
            // the same float qualify. For example, 1280/720 and 1920/1080 both give the float for
            // 16/9.
            if (ratio == targetRatio) {
                if (size.height <= surfaceHeight && size.width <= surfaceWidth) {
                    candidates.add(i);
                }
            }
        }

        // With no candidate, the camera keeps its default preview size and gets no callback
        // buffers, but the focus mode below is still applied.
        if (candidates.size() > 0) {
            // chosen indexes into candidates, not sizes. The comparison is strict, so on a tie the
            // earlier entry is kept.
            int chosen = 0;
            Camera.Size first = sizes.get(candidates.get(0));
            int bestSquare = first.width * first.height;

            for (int i = 1; i < candidates.size(); ++i) {
                Camera.Size current = sizes.get(candidates.get(i));
                int square = current.width * current.height;

                if (bestSquare < square) {
                    bestSquare = square;
                    chosen = i;
                }
            }

            Camera.Size size = sizes.get(candidates.get(chosen));
            param.setPreviewSize(size.width, size.height);
            Log.e("FaceGatherActivity", "setPreviewSize() called with: width = " + size.width + "; height = " + size.height);

            // The preview runs in NV21, the format every camera supports and whose bits per pixel
            // PixelFormat knows; the frames are only recycled, the photo comes from takePicture.
            // A camera without NV21 gets no buffers, and its frames are dropped.
            if (supportsPreviewFormat(param, ImageFormat.NV21)) {
                param.setPreviewFormat(ImageFormat.NV21);
                // 按像素格式的位深计算缓冲区大小
                PixelFormat pixelFormat = new PixelFormat();
                PixelFormat.getPixelFormatInfo(param.getPreviewFormat(), pixelFormat);
                // The buffer holds width * height * bitsPerPixel / 8 bytes, e.g. 640x480 at 12
                // bits gives 460800 bytes. Three buffers let the camera keep filling one while
                // others are still being handed back.
                int bufferSize = size.width * size.height * pixelFormat.bitsPerPixel / 8;

                camera.addCallbackBuffer(new byte[bufferSize]);
                camera.addCallbackBuffer(new byte[bufferSize]);
                camera.addCallbackBuffer(new byte[bufferSize]);
                Log.e("FaceGatherActivity", "Add three callback buffers with size: " + bufferSize);
            }

            // Preview size and format are applied in a single setParameters call.
            camera.setParameters(param);
        }

        // 补充设定自动聚焦
        List<String> focusModes = param.getSupportedFocusModes();
        // Switches to the first supported mode string that contains continuous-picture; when none
        // does, the camera's current focus mode stays.
        for (String focus : focusModes) {
            if (focus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(param);
                break;
            }
        }
    }

    /**
     * 设置拍照尺寸
     *
     * @param surfaceHeight 高度
     * @param surfaceWidth  宽度
     */
    private void configurePictureSize(int surfaceHeight, int surfaceWidth) {
        // Picks the largest supported picture size whose pixel count is at most 640*480 = 307200.
        // For example, among 1280x960 (1228800), 640x480 (307200) and 320x240 (76800), 640x480 is
        // chosen. If every size is over the cap, nothing is set and the default picture size
        // stays.
        if (camera == null) {
            return;
        }

        Camera.Parameters param = camera.getParameters();
        List<Camera.Size> sizes = param.getSupportedPictureSizes();

        List<Integer> candidates = new ArrayList<>();
        for (int i = 0; i < sizes.size(); ++i) {
            Camera.Size size = sizes.get(i);
            int pixels = size.width * size.height;

            // 照片尺寸上限，单位：像素数
            float limitSize = 640.f * 480;
            if (pixels <= limitSize) {
                candidates.add(i);
            }
        }

        if (candidates.size() > 0) {
            // The same largest-area selection as in configurePreviewSize, applied to the
            // size-capped candidates.
            int chosen = 0;
            Camera.Size first = sizes.get(candidates.get(0));
            int bestSquare = first.width * first.height;

            for (int i = 1; i < candidates.size(); ++i) {
                Camera.Size current = sizes.get(candidates.get(i));
                int square = current.width * current.height;

                if (bestSquare < square) {
                    bestSquare = square;
                    chosen = i;
                }
            }


            Camera.Size size = sizes.get(candidates.get(chosen));
            param.setPictureSize(size.width, size.height);
            camera.setParameters(param);
            Log.e("FaceGatherActivity", "setPictureSize() called with: width = " + size.width + "; height = " + size.height);
        }
    }

    /**
     * 打开摄像头
     *
     * @param cameraId 摄像头id
     */
    private void openCamera(int cameraId) {
        // Opening while a camera is still set throws on the camera thread, so every open must
        // follow MSG_CLOSE_CAMERA, as in the switch listener. Without CAMERA permission nothing
        // happens and camera stays null, so the configure and preview messages that follow return
        // early.
        if (camera != null) {
            throw new RuntimeException("You must close previous camera before open a new one.");
        }
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
            camera = Camera.open(cameraId);
            currentCameraId = cameraId;
            // Any id other than frontCameraId takes the back camera's info.
            cameraInfo = cameraId == frontCameraId ? frontCameraInfo : backCameraInfo;
            Log.d("FaceGatherActivity", "Camera[" + cameraId + "] has been opened.");

            assert camera != null;
            // Rotates only the on-screen preview. The captured image is handled separately by
            // takePhoto through setRotation.
            camera.setDisplayOrientation(getDisplayOrientation(cameraInfo));
        }

    }

    /**
     * 判断是否有后置摄像头
     */
    private boolean hasBackCamera() {
        return backCameraId != -1;
    }

    /**
     * 判断是否有前置摄像头
     */
    private boolean hasFrontCamera() {
        return frontCameraId != -1;
    }

    /**
     * 判断是否已获取所需权限
     */
    private boolean hasCameraPermissions() {
        // Both CAMERA and WRITE_EXTERNAL_STORAGE must be granted; a single denied entry returns
        // false.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED)
                return false;
        }
        return true;
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        if (camera == null) {
            return;
        }

        // cameraInfo is derived again from currentCameraId, so it matches the camera that is open
        // now.
        Camera.Parameters param = camera.getParameters();
        cameraInfo = currentCameraId == frontCameraId ? frontCameraInfo : backCameraInfo;
        // A fixed orientation of 0 gives a degree of 0, so both branches of getPictureRotation
        // return cameraInfo.orientation; a sensor orientation of 90 gives 90.
        int rotation = getPictureRotation(cameraInfo, 0);
        param.setRotation(rotation);

        camera.setParameters(param);
        // takePicture stops the preview and delivers the shutter, raw, postview and JPEG callbacks
        // in that order; only PictureSaver acts on its data.
        camera.takePicture(new ShutterCallback(), new RawPictureCallback(), new PostviewCallback(), new PictureSaver());
    }

    /**
     * 在相机线程上排队：按界面尺寸配置预览和照片大小，设置预览界面，开始预览
     */
    private static void queuePreview(Handler handler, SurfaceHolder surface, int width, int height) {
        // On the camera thread these run in order: preview size, picture size, preview display,
        // then start. The parameters and the display are therefore in place before startPreview
        // runs.
        handler.obtainMessage(MSG_CONFIGURE_VIDEO_SIZE, width, height).sendToTarget();
        handler.obtainMessage(MSG_CONFIGURE_PICTURE_SIZE, width, height).sendToTarget();
        handler.obtainMessage(MSG_CONFIGURE_PREVIEW_SURFACE, surface).sendToTarget();
        handler.sendEmptyMessage(MSG_START_PREVIEW);
    }

    /**
     * 获取可用的摄像头id，有前置优先前置
     */
    private int getAvailableCameraId() {
        // Front is preferred. A device with no camera throws here, which happens during onResume
        // on the UI thread.
        if (hasFrontCamera()) {
            return frontCameraId;
        } else if (hasBackCamera()) {
            return backCameraId;
        } else {
            throw new RuntimeException("No available camera id found.");
        }
    }

    /**
     * 获取需要切换摄像头id
     */
    private int getSwitchCameraId() {
        // Toggles between the two ids that findCameras recorded.
        if (currentCameraId == frontCameraId && hasBackCamera()) {
            return backCameraId;
        } else if (currentCameraId == backCameraId && hasFrontCamera()) {
            return frontCameraId;
        } else {
            throw new RuntimeException("No available camera id to switch.");
        }
    }

    /**
     * 获取某一摄像头在界面上的的显示方向
     *
     * @param cameraInfo 摄像头信息
     * @return 在界面上的显示方向
     */
    private int getDisplayOrientation(Camera.CameraInfo cameraInfo) {
        // Converts the display rotation constant to degrees, then combines it with the sensor
        // orientation. A front sensor of 270 in portrait (0) gives displayDegree 270 and returns
        // (360−270)%360 = 90. A back sensor of 90 in portrait gives (90−0+360)%360 = 90.
        int windowRotation = getWindowManager().getDefaultDisplay().getRotation();
        int windowDegree = 0;
        switch (windowRotation) {
            case Surface.ROTATION_0:
                windowDegree = 0;
                break;
            case Surface.ROTATION_90:
                windowDegree = 90;
                break;
            case Surface.ROTATION_180:
                windowDegree = 180;
                break;
            case Surface.ROTATION_270:
                windowDegree = 270;
                break;
        }

        int displayDegree;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayDegree = (cameraInfo.orientation + windowDegree) % 360;
            return (360 - displayDegree) % 360;
        } else {
            displayDegree = (cameraInfo.orientation - windowDegree + 360) % 360;
            return displayDegree;
        }
    }

    /**
     * 获取拍照的图片显示方向
     *
     * @param cameraInfo  摄像头信息
     * @param orientation 方向
     * @return 旋转量，0 ~ 360
     */
    private int getPictureRotation(Camera.CameraInfo cameraInfo, int orientation) {
        // Integer division rounds to the nearest multiple of 90: 44 gives 0, 45 gives 90 and 300
        // gives 270 (345/90 = 3). 350 gives 360, which the modulo below treats like 0.
        int degree = (orientation + 45) / 90 * 90;

        int rotation;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Adding 360 keeps the front value non-negative before the modulo. For example, a
            // front sensor of 270 with degree 90 gives (270−90+360)%360 = 180, and a back sensor
            // of 90 with degree 90 gives 180.
            rotation = (cameraInfo.orientation - degree + 360) % 360;
        } else {
            rotation = (cameraInfo.orientation + degree) % 360;
        }

        return rotation;
    }

    /**
     * 判断支持的图片格式
     *
     * @param cameraParameters 摄像头参数
     * @param format           格式标识
     * @return 是否支持该预览格式
     */
    private boolean supportsPreviewFormat(Camera.Parameters cameraParameters, int format) {
        List<Integer> formats = cameraParameters.getSupportedPreviewFormats();
        // A null list from the camera counts as unsupported.
        return (formats != null && formats.contains(format));
    }

    /**
     * 水平翻转 bitmap
     */
    Bitmap mirrorBitmap(Bitmap bitmap) {
        // Draws a copy scaled by (−1, 1), which is a horizontal flip, onto a new ARGB_8888 bitmap
        // of the same width and height.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        Bitmap newPic = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        Rect src = new Rect(0, 0, newPic.getWidth(), newPic.getHeight());
        Rect dst = new Rect(0, 0, w, h);
        canvas.drawBitmap(newPic, src, dst, null);
        return bmp;
    }

    /**
     * 保存图片到指定地址
     */
    private void saveBitmap(Bitmap bitmap, String filePath) throws IOException {
        // Creates the file if it is missing, then overwrites it with a quality-100 JPEG encoding
        // of the bitmap.
        File file = new File(filePath);
        if (!file.exists()) {
            file.createNewFile();
        }
        BufferedOutputStream outs = new BufferedOutputStream(new FileOutputStream(file));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outs);
        outs.flush();
        outs.close();
    }

    /**
     * 压缩pic
     */
    private Bitmap compressBitmap(Bitmap image) {
        // Encodes at quality 100. While the output exceeds 50 KB in whole kilobytes (up to 52223
        // bytes still counts as 50), it re-encodes at 100, 90, 80 and so on. For example, if 100
        // gives 120 KB, 90 gives 60 KB and 80 gives 40 KB, the loop stops with the quality-80
        // output. If the size never drops, the loop ends after quality 10.
        Bitmap ret = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // 压缩到想要的大小，这里以50kb 为限值
        while (options > 0 && baos.toByteArray().length / 1024 > 50) {
            // 重置，否则压缩不起作用
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        // 将压缩后的数据放入ByteArrayInputStream
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        // 将ByteArrayInputStream数据生成图片
        ret = BitmapFactory.decodeStream(bais, null, null);
        // The JPEG bytes are decoded back into a Bitmap, so the caller receives compression
        // artifacts but not the compressed byte size.
        return ret;
    }

    /**
     * 缩小图片
     */
    private Bitmap downscaleBitmap(Bitmap bitmap) {
        // Halves both dimensions with filtering; for example, 640x480 becomes 320x240.
        float scale = 0.5f;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale); // 设置缩放比例
        Bitmap newPic = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return newPic;
    }

    /**
     * Bitmap 旋转一定的角度
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        // On OutOfMemoryError the input is returned unrotated. When createBitmap returned a
        // different object, the input is recycled, so callers must not use the argument
        // afterwards.
        Bitmap rotatedBitmap = null;
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError err) {
            // 内存不足时沿用原图
        }
        if (rotatedBitmap == null)
            rotatedBitmap = bitmap;
        if (bitmap != rotatedBitmap)
            bitmap.recycle();
        return rotatedBitmap;
    }

    /**
     * 方向监听器
     */
    private class OrientationListener extends OrientationEventListener {

        private OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
        }
    }

    /**
     * PictureCallback：保存图片回调
     */
    private class PictureSaver implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Runs on the camera thread, because the camera was opened there. Each shot gets a
            // fresh path with a 16-character random name under imgCache_langyun on external
            // storage, and that path is stored in photoPath for saveFaceTask to read.
            Log.d("FaceGatherActivity", "On jpeg taken.");
            photoPath = Environment.getExternalStorageDirectory().getPath()+File.separator+"imgCache_langyun"+File.separator+"face_"+ RandomUtils.randomAlphanumeric(16)+".png";
            File file = new File(photoPath);
            FileOutputStream inputStream = null;
            try {
                // A failure to create the directory or file throws into the catch below, as does a
                // write IOException; in every case the failure code is posted to messageHandler.
                if(!file.getParentFile().exists()){
                    if (!file.getParentFile().mkdirs()){
                        throw new Exception("创建临时文件失败");
                    }
                }
                if(!file.exists()){
                    file.createNewFile();
                    if(!file.exists()){
                        throw new Exception("创建临时文件失败1");
                    }
                }
                if(file.exists()){
                    inputStream=new FileOutputStream(file);
                    inputStream.write(data);
                    // Processing starts after the JPEG bytes are written. The callback runs on the
                    // camera thread, so the loader (which shows the loading dialog) is started on
                    // the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            saveFaceTask.start2(messageHandler);
                        }
                    });
                }
            } catch (Exception e) {
                // Any exception lands here; onMessageHandled shows the failure toast on the UI
                // thread.
                messageHandler.sendEmptyMessage("MSG_TAKE_PIC_FAILED".hashCode());
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * PostviewCallback：拍照预览图回调
     */
    private class PostviewCallback implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.d("FaceGatherActivity", "On postview taken.");
        }
    }

    /**
     * RawPictureCallback：raw照片回调
     */
    private class RawPictureCallback implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.d("FaceGatherActivity", "On raw taken.");
        }
    }

    /**
     * ShutterCallback：快门回调
     */
    private class ShutterCallback implements Camera.ShutterCallback {

        @Override
        public void onShutter() {
            Log.d("FaceGatherActivity", "onShutter() called");
        }
    }

    /**
     * switchCameraButton：切换摄像头按钮点击回调
     */
    private class SwitchCameraClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Fields are copied to locals, so the null checks and the queued messages all use one
            // snapshot.
            Handler handler = cameraHandler;
            SurfaceHolder surface = surfaceHolder;

            int width = surfaceWidth;
            int height = surfaceHeight;

            if (handler == null || surface == null) {
                return;
            }

            // getSwitchCameraId throws when the device has only one camera, or when no camera is
            // open because currentCameraId is -1; the tap then does nothing.
            int nextCameraId;
            try {
                nextCameraId = getSwitchCameraId();
            } catch (RuntimeException ex) {
                return;
            }

            // 停止预览，释放摄像头
            handler.sendEmptyMessage(MSG_STOP_PREVIEW);
            // The close must be queued before the open, because openCamera throws while a camera
            // is still set.
            handler.sendEmptyMessage(MSG_CLOSE_CAMERA);

            // 打开另一个摄像头，并以相同参数启动预览
            handler.obtainMessage(MSG_OPEN_CAMERA, nextCameraId, 0).sendToTarget();
            // The stored surface size is reused, so preview and picture sizes are chosen again
            // from the new camera's supported lists.
            queuePreview(handler, surface, width, height);
        }
    }

    /**
     * takePhotoButton：拍照按钮点击回调
     */
    private class TakePhotoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // recording toggles the button between shooting and retaking. A retake only sends
            // MSG_START_PREVIEW to restart the preview that takePicture stopped, and base64Image
            // keeps the previous result until the next shot clears it.
            if(recording){//重拍
                recording=false;
                takePhotoButton.a("拍照");
                if (cameraHandler != null) {
                    cameraHandler.sendEmptyMessage(MSG_START_PREVIEW);
                }
            }else{//拍照
                recording=true;
                takePhotoButton.a("重拍");
                // Because it is cleared before the shot, pressing done before saveFaceTask
                // finishes returns no image.
                base64Image="";
                // This is queued on cameraHandler so it runs on the worker thread.
                if (cameraHandler != null) {
                    cameraHandler.sendEmptyMessage(MSG_DO_TAKE_PICTURE);
                }
            }

        }
    }

    /**
     * SurfaceHolder：界面回调
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {

        /**
         * surfaceChanged 界面发生变化的回调
         *
         * @param surfaceTaken 界面的holder
         * @param format       格式 无用
         * @param width        界面宽度
         * @param height       界面高度
         */
        @Override
        public void surfaceChanged(SurfaceHolder surfaceTaken, int format, int width, int height) {
            // Each size change stores the holder and size for onResume and the switch button, then
            // queues a full reconfigure on the camera thread.
            FaceGatherActivity.this.surfaceHolder = surfaceTaken;
            FaceGatherActivity.this.surfaceWidth = width;
            FaceGatherActivity.this.surfaceHeight = height;

            if (cameraHandler != null) {
                queuePreview(cameraHandler, surfaceTaken, width, height);
            }
        }/**
         * surfaceDestroyed 界面销毁回调
         *
         * @param holder 界面的holder
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // With the holder cleared, onResume skips queuing the preview and the switch button
            // returns early until a new surfaceChanged arrives.
            FaceGatherActivity.this.surfaceHolder = null;
            FaceGatherActivity.this.surfaceWidth = 0;
            FaceGatherActivity.this.surfaceHeight = 0;
        }@Override
        public void surfaceCreated(SurfaceHolder holder) {
        }
    }

    /**
     * 把bitmap转换成base64字符串
     * @param bitmap 图片
     * @return base64
     */
    public static  String bitmapToBase64(Bitmap bitmap) {
        // Returns null for a null bitmap. Base64.DEFAULT inserts a line break every 76 characters
        // and ends with a newline. toByteArray still works after close, because closing a
        // ByteArrayOutputStream has no effect.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 预览缓冲区的回收机制
     */
    private class PreviewBufferRecycler implements Camera.PreviewCallback {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Returning each buffer lets the camera reuse the three allocated in
            // configurePreviewSize; without it the buffer queue empties and further frames are
            // dropped.
            camera.addCallbackBuffer(data);
        }
    }

    /**
     * 读取图片的exif信息，返回其旋转量
     *
     * @param filePath 图片文件所在的路径
     * @return 旋转量，范围：0 ~ 360
     */
    private int readExifRotation(String filePath) {
        // Only the three pure rotation values map to degrees. Normal, missing, flipped or
        // transposed orientations all give 0, and so does a file that cannot be read.
        int degree = 0;

        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return degree;
    }
}
