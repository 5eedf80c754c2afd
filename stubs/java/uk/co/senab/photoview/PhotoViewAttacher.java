// Stand-in for PhotoView's uk.co.senab.photoview.PhotoViewAttacher. Taps on the picture and outside
// it, and long presses, reach the listeners; a double tap zooms the picture in and back out.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener {
    /**
     * A double tap toggles between fitting and this fixed twofold zoom; the library steps through
     * its minimum, medium and maximum scales and also supports pinch zoom and dragging, which are
     * not handled here.
     */
    private static final float ZOOM = 2f;
    private final ImageView imageView;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener photoTapListener;
    private View.OnLongClickListener longClickListener;
    private boolean zoomed = false;

    public interface OnPhotoTapListener {
        void onOutsidePhotoTap();

        /** The tap's place is a fraction of the picture's width and height. */
        void onPhotoTap(View view, float x, float y);
    }

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener == null)
                    return false;
                RectF rect = displayRect();
                if (rect != null && rect.contains(e.getX(), e.getY())) {
                    photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                } else {
                    photoTapListener.onOutsidePhotoTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomed = !zoomed;
                applyZoom(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null)
                    longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    /** A new drawable is shown whole again. */
    public void update() {
        zoomed = false;
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    private void applyZoom(float focusX, float focusY) {
        if (!zoomed) {
            update();
            return;
        }
        Matrix matrix = new Matrix(imageView.getImageMatrix());
        matrix.postScale(ZOOM, ZOOM, focusX, focusY);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(matrix);
    }

    private RectF displayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null)
            return null;
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        imageView.getImageMatrix().mapRect(rect);
        rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        return rect;
    }
}
