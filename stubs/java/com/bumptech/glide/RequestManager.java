// Stand-in for Glide 3's com.bumptech.glide.RequestManager: starts a request for a model (a URL or a
// path).
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public GenericRequestBuilder load(String model) {
        return new GenericRequestBuilder(context, model);
    }

    /** load(T model): any other model is loaded by its text (null shows the error drawable) */
    public GenericRequestBuilder load(Object model) {
        return load(model == null ? null : model.toString());
    }
}
