// Stand-in for Glide 3's bitmap transformation type under its obfuscated name (com.bumptech.glide.load.f):
// what the request builder applies to the decoded bitmap.
package com.bumptech.glide.load;

import android.graphics.Bitmap;

public interface f {
    /** Returns the transformed bitmap (may be the source itself). */
    Bitmap transform(Bitmap source);
}
