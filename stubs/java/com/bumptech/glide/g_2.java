// Stand-in for Glide 3's "with" entry under its obfuscated name (com.bumptech.glide.g_2).
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;

public class g_2 {
    /** with(Context) */
    public static RequestManager b(Context context) {
        return Glide.with(context);
    }

    /** with(Activity) */
    public static RequestManager a(Activity activity) {
        return Glide.with(activity);
    }
}
