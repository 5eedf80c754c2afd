// Stand-in for Glide 3's com.bumptech.glide.load.Transformation: what the request builder applies to
// the decoded bitmap.
package com.bumptech.glide.load;

import android.graphics.Bitmap;

public interface Transformation<T> {
    /** Returns the transformed bitmap (may be the source itself). */
    Bitmap transform(Bitmap source);
}
