// Stand-in for Glide 3's request builders (com.bumptech.glide.GenericRequestBuilder and its Drawable
// and Bitmap forms), with the options its callers set.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.target.SimpleTarget;

public class GenericRequestBuilder {
    final Context context;
    final String model;
    int placeholderId;
    int errorId;
    boolean centerCrop;
    boolean asBitmap;
    DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.RESULT;
    Transformation[] transformations = new Transformation[0];

    GenericRequestBuilder(Context context, String model) {
        this.context = context;
        this.model = model;
    }

    String cacheKey() {
        StringBuilder sb = new StringBuilder(String.valueOf(model));
        for (Transformation transformation : transformations)
            sb.append('|').append(transformation.getClass().getName());
        return sb.toString();
    }

    public GenericRequestBuilder placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public GenericRequestBuilder error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public GenericRequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return this;
    }

    public GenericRequestBuilder centerCrop() {
        centerCrop = true;
        return this;
    }

    /** The decoded bitmap keeps its proportions as it is. */
    public GenericRequestBuilder fitCenter() {
        centerCrop = false;
        return this;
    }

    public GenericRequestBuilder asBitmap() {
        asBitmap = true;
        return this;
    }

    public GenericRequestBuilder bitmapTransform(Transformation... transformations) {
        this.transformations = transformations == null ? new Transformation[0] : transformations;
        return this;
    }

    public void into(ImageView view) {
        Glide.get(context).start(this, view, null);
    }

    /** The target gets the decoded bitmap. */
    public void into(SimpleTarget<Bitmap> target) {
        Glide.get(context).start(this, null, target);
    }
}
