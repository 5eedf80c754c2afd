/*
 * Stand-in for NineGridImageView (com.jaeger.ninegridimageview.NineGridImageView): lays out up to nine
 * images in a grid of three columns (one image alone at singleImgSize), each cell made and filled by its
 * adapter, taps reported back to the adapter.
 */
package com.jaeger.ninegridimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NineGridImageView<T> extends ViewGroup {
    private static final int MAX_SIZE = 9;
    private static final int COLUMNS = 3;
    private NineGridImageViewAdapter<T> adapter;
    private List<T> imagesData = new ArrayList<>();
    private int singleImgSize = -1;
    private final int gap;

    public NineGridImageView(Context context) {
        this(context, null);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gap is fixed at 4dp and attrs are not read; the library takes the gap, single-image
        // size and maximum count from XML attributes.
        gap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(NineGridImageViewAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setSingleImgSize(int singleImgSize) {
        this.singleImgSize = singleImgSize;
    }

    public void setImagesData(List<T> list) {
        removeAllViews();
        imagesData = new ArrayList<>();
        // An empty list leaves the view VISIBLE with no cells, and its height is its padding
        // alone. NineGridImageView itself hides the view for an empty list, as it does for null.
        if (list == null || adapter == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        for (int i = 0; i < list.size() && i < MAX_SIZE; i++) {
            imagesData.add(list.get(i));
        }
        for (int i = 0; i < imagesData.size(); i++) {
            final int index = i;
            final ImageView imageView = adapter.generateImageView(getContext());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onItemImageClick(getContext(), imageView, index, imagesData);
                }
            });
            addView(imageView);
            adapter.onDisplayImage(getContext(), imageView, imagesData.get(i));
        }
        requestLayout();
    }

    private int cellSize(int width) {
        if (imagesData.size() == 1 && singleImgSize > 0) {
            return Math.min(singleImgSize, width);
        }
        return (width - gap * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int height = 0;
        if (count > 0) {
            int size = cellSize(width);
            int rows = (count + COLUMNS - 1) / COLUMNS;
            height = rows * size + (rows - 1) * gap;
            int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(spec, spec);
            }
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int size = cellSize(width);
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % COLUMNS) * (size + gap);
            int top = getPaddingTop() + (i / COLUMNS) * (size + gap);
            getChildAt(i).layout(left, top, left + size, top + size);
        }
    }
}
