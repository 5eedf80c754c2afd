// Stand-in for HiPermission (me.weyye.hipermission.HiPermission): create(Context).permissions(List)
// .checkMutiPermission(PermissionCallback). It asks Android for the permissions not yet granted
// (through a small framework Fragment that receives the result), then calls onGuarantee for each
// granted and onDeny for each denied one, and onFinish when all are granted, onClose otherwise.
package me.weyye.hipermission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class HiPermission {
    private static final String TAG = "HiPermission.request";
    private final Context context;
    private List<PermissionItem> items = new ArrayList<>();

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission permissions(List<PermissionItem> permissionItems) {
        this.items = permissionItems == null ? new ArrayList<PermissionItem>() : permissionItems;
        return this;
    }

    public static boolean checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public void checkMutiPermission(PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (PermissionItem item : items) {
            if (!checkPermission(context, item.Permission))
                missing.add(item.Permission);
        }
        if (missing.isEmpty()) {
            callback.onFinish();
            return;
        }
        Activity activity = findActivity(context);
        if (activity == null) {
            // 无法申请权限
            for (int i = 0; i < items.size(); i++) {
                if (missing.contains(items.get(i).Permission))
                    callback.onDeny(items.get(i).Permission, i);
            }
            callback.onClose();
            return;
        }
        // No dialog listing the items' names and icons comes before the system prompt, unlike the
        // library; the request goes straight to Android through this fragment.
        RequestFragment fragment = new RequestFragment();
        fragment.items = items;
        fragment.permissions = missing.toArray(new String[0]);
        fragment.callback = callback;
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity)
                return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Headless fragment that asks Android for the permissions and receives the answer. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x4850;
        List<PermissionItem> items;
        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // 重建后已无回调
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null)
                return;
            boolean allGranted = true;
            for (int i = 0; i < items.size(); i++) {
                String permission = items.get(i).Permission;
                if (checkPermission(getActivity(), permission)) {
                    callback.onGuarantee(permission, i);
                } else {
                    allGranted = false;
                    callback.onDeny(permission, i);
                }
            }
            PermissionCallback cb = callback;
            callback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (allGranted)
                cb.onFinish();
            else
                cb.onClose();
        }
    }
}
