package com.fenrorio.custommediaplayer.view.surfaceview;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

/**
 * 按视频宽高比自适应大小的 SurfaceView。
 * 测量时根据父布局给出的 MeasureSpec 与视频的宽高（videoWidth 和 videoHeight）计算实际大小，具体算法见下面的代码。
 * 如果通过 setRotation 旋转了 90 或 270 度，那么该视图的宽高与原来相反，所以测量参数要对调。
 */
public class WrapContentSurfaceView extends SurfaceView {
    /**
     * Both stay 0 until adaptVideoSize is called, and onMeasure then falls back to the parent's
     * spec.
     */
    private int videoWidth; //视宽
    private int videoHeight; //视高
    public WrapContentSurfaceView(Context context) {
        super(context);
    }

    /**
     * 适应视频播放的尺寸
     *
     * @param width 视频宽度
     * @param height 视频高度
     */
    public void adaptVideoSize(int width, int height) {
        // Only a real change triggers a new layout pass, so repeated calls with the same size cost
        // nothing.
        if (videoWidth != width || videoHeight != height) {
            videoWidth = width;
            videoHeight = height;
            requestLayout(); //重计算SurfaceView的参数，使SurfaceView大小适应视频宽高
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d("WrapContentSurfaceView","onMeasure");
        int sgv_width;
        int sgv_height;

        float rotation = getRotation();  //旋转角度
       // The view is laid out before it is drawn rotated, so at 90 or 270 degrees the parent's
       // width limit has to bound the video's height, and the reverse.
       if (rotation==90f||rotation==270f){ //如果旋转了90或270度，widthMeasureSpec与heightMeasureSpec值要相反
           int  t =  heightMeasureSpec;  heightMeasureSpec = widthMeasureSpec;    widthMeasureSpec=t    ;
       }

        //首先按视频宽高取默认大小
        sgv_width=getDefaultSize(videoWidth, widthMeasureSpec); //getDefaultSize()：根据MeasureSpec返回当前View的一个大小值（width或height）
        sgv_height = getDefaultSize(videoHeight, heightMeasureSpec);
        // Zero video dimensions keep the default size, which also keeps every division below from
        // dividing by zero.
        if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec); // 宽高模式：AT_MOST和EXACTLY
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

            // 获取到目标宽高模式和实际测量宽高
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                //宽和高都是指定大小
                // the size is fixed
                sgv_width = widthSpecSize;
                sgv_height = heightSpecSize;

                // for compatibility, we adjust size based on aspect ratio
                if (videoWidth * sgv_height < sgv_width * videoHeight) {
                    sgv_width = sgv_height * videoWidth / videoHeight;
                } else if (videoWidth * sgv_height > sgv_width * videoHeight) {
                    sgv_height = sgv_width * videoHeight / videoWidth;
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                //宽度指定大小，高度可以自由调整
                // only the width is fixed, adjust the height to match aspect ratio if possible
                sgv_width = widthSpecSize;
                // Integer division rounds down. For a 1920x1080 video at width 1080, the height is
                // 1080*1080/1920 = 607.
                sgv_height = sgv_width * videoHeight / videoWidth;
                if (heightSpecMode == MeasureSpec.AT_MOST && sgv_height > heightSpecSize) {
                    // couldn't match aspect ratio within the constraints
                    sgv_height = heightSpecSize;
                    sgv_width = sgv_height * videoWidth / videoHeight;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                //高度指定大小，宽度可以自由调整
                // only the height is fixed, adjust the width to match aspect ratio if possible
                sgv_height = heightSpecSize;
                sgv_width = sgv_height * videoWidth / videoHeight;
                if (widthSpecMode == MeasureSpec.AT_MOST && sgv_width > widthSpecSize) {
                    // couldn't match aspect ratio within the constraints
                    sgv_width = widthSpecSize;
                    sgv_height = sgv_width * videoHeight / videoWidth;
                }
            } else {
                //宽和高都可以自由调整
                // neither the width nor the height are fixed, try to use actual video size
                sgv_width = videoWidth;
                sgv_height = videoHeight;
                // The height is clamped first. The width clamp that follows can shrink the height
                // again, so both AT_MOST limits hold at the end.
                if (heightSpecMode == MeasureSpec.AT_MOST && sgv_height > heightSpecSize) {
                    // too tall, decrease both width and height
                    sgv_height = heightSpecSize;
                    sgv_width = sgv_height * videoWidth / videoHeight;
                }
                if (widthSpecMode == MeasureSpec.AT_MOST && sgv_width > widthSpecSize) {
                    // too wide, decrease both width and height
                    sgv_width = widthSpecSize;
                    sgv_height = sgv_width * videoHeight / videoWidth;
                }
            }

        }
        //根据前面所得的宽高，设置该SurfaceView的实际大小
        setMeasuredDimension(sgv_width, sgv_height);
    }

    @Override
    public void setRotation(float rotation) {
        // onMeasure reads the rotation, so a change must force a new measure or the swapped specs
        // would never apply.
        if(rotation != getRotation()) {
            super.setRotation(rotation);
            requestLayout();
        }
    }
}
