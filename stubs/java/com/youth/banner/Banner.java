/*
 * Stand-in for Banner (com.youth.banner.Banner): shows its images one at a time through its ImageLoader,
 * switching to the next one every delayTime ms while auto play is on; style 1 shows a "n/total" indicator.
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final List<Object> images = new ArrayList<>();
    private final List<View> imageViews = new ArrayList<>();
    private ImageLoader imageLoader;
    private int bannerStyle = 1;
    private int delayTime = 2000;
    private boolean autoPlay = true;
    private int indicatorGravity = Gravity.CENTER;
    private int animation = Transformer.Default;
    private int current = 0;
    private final TextView indicator;

    private final Runnable nextTask = new Runnable() {
        @Override
        public void run() {
            if (imageViews.size() > 1 && autoPlay) {
                show((current + 1) % imageViews.size());
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    public Banner setBannerAnimation(int transformer) {
        this.animation = transformer;
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        this.autoPlay = isAutoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        this.indicatorGravity = gravity;
        return this;
    }

    public int getCurrentItem() {
        return current;
    }

    /** 所有设置完成后调用：为每张图片建一个 ImageView 并交给 ImageLoader 显示 */
    public Banner start() {
        removeCallbacks(nextTask);
        removeAllViews();
        imageViews.clear();
        for (Object path : images) {
            View view = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), path, view);
            view.setVisibility(GONE);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageViews.add(view);
        }
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | (indicatorGravity == 5 ? Gravity.RIGHT : indicatorGravity == 7 ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL)));
        show(0);
        if (autoPlay && imageViews.size() > 1) {
            postDelayed(nextTask, delayTime);
        }
        return this;
    }

    private void show(int index) {
        if (imageViews.isEmpty()) {
            indicator.setVisibility(GONE);
            return;
        }
        View old = imageViews.get(current < imageViews.size() ? current : 0);
        old.setVisibility(GONE);
        current = index;
        View now = imageViews.get(index);
        now.setVisibility(VISIBLE);
        // Only DepthPage gets an effect here, a 300 ms fade-in of the new image, and any other
        // value switches at once; the library slides pages in a ViewPager with the chosen
        // transformer.
        if (animation == Transformer.DepthPage) {
            now.setAlpha(0f);
            now.animate().alpha(1f).setDuration(300).start();
        }
        // Every style but 0 shows the same "n/total" text, where the library draws dots for its
        // circle styles and adds titles for its title styles.
        indicator.setVisibility(bannerStyle == 0 || imageViews.size() < 2 ? GONE : VISIBLE);
        indicator.setText((index + 1) + "/" + imageViews.size());
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextTask);
        super.onDetachedFromWindow();
    }
}
