// Stand-in for Glide 3's request builders (com.bumptech.glide.GenericRequestBuilder and its Drawable
// and Bitmap forms), with the plain and the obfuscated option names: a(int) = placeholder,
// b(int) = error, a() = centerCrop, b() = fitCenter, h() = asBitmap, a(DiskCacheStrategy),
// a(f...) = transform, a(ImageView) = into.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.f;
import com.bumptech.glide.request.target.SimpleTarget;

public class GenericRequestBuilder {
    final Context context;
    final String model;
    int placeholderId;
    int errorId;
    boolean centerCrop;
    boolean asBitmap;
    DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.RESULT;
    f[] transformations = new f[0];

    GenericRequestBuilder(Context context, String model) {
        this.context = context;
        this.model = model;
    }

    String cacheKey() {
        StringBuilder sb = new StringBuilder(String.valueOf(model));
        for (f transformation : transformations)
            sb.append('|').append(transformation.getClass().getName());
        return sb.toString();
    }

    public GenericRequestBuilder placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    /** placeholder */
    public GenericRequestBuilder a(int resourceId) {
        return placeholder(resourceId);
    }

    public GenericRequestBuilder error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    /** error */
    public GenericRequestBuilder b(int resourceId) {
        return error(resourceId);
    }

    public GenericRequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return this;
    }

    /** diskCacheStrategy */
    public GenericRequestBuilder a(DiskCacheStrategy strategy) {
        return diskCacheStrategy(strategy);
    }

    public GenericRequestBuilder centerCrop() {
        centerCrop = true;
        return this;
    }

    /** centerCrop */
    public GenericRequestBuilder a() {
        return centerCrop();
    }

    /** fitCenter: the decoded bitmap keeps its proportions as it is */
    public GenericRequestBuilder b() {
        centerCrop = false;
        return this;
    }

    /** asBitmap */
    public GenericRequestBuilder h() {
        asBitmap = true;
        return this;
    }

    public GenericRequestBuilder bitmapTransform(f... transformations) {
        this.transformations = transformations == null ? new f[0] : transformations;
        return this;
    }

    /** transform */
    public GenericRequestBuilder a(f... transformations) {
        return bitmapTransform(transformations);
    }

    public void into(ImageView view) {
        Glide.get(context).start(this, view, null);
    }

    /** into(ImageView) */
    public void a(ImageView view) {
        into(view);
    }

    /** into(Target): the target gets the decoded bitmap */
    public void a(SimpleTarget<Bitmap> target) {
        Glide.get(context).start(this, null, target);
    }
}
