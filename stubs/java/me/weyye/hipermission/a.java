// Stand-in for HiPermission's entry point under its obfuscated name (me.weyye.hipermission.a):
// a(Context) is HiPermission.create(Context).
package me.weyye.hipermission;

import android.content.Context;

public class a {
    /** create */
    public static HiPermission a(Context context) {
        return HiPermission.create(context);
    }
}
