// Stand-in for the Android support library's v4 ContextCompat: the permission check, passed to the
// framework.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
