// Stand-in for HiPermission's me.weyye.hipermission.PermissionItem: a permission with its label and
// icon.
package me.weyye.hipermission;

import java.io.Serializable;

public class PermissionItem implements Serializable {
    public String PermissionName;
    public String Permission;
    public int PermissionIconRes;

    public PermissionItem(String permission, String permissionName, int permissionIconRes) {
        this.Permission = permission;
        this.PermissionName = permissionName;
        this.PermissionIconRes = permissionIconRes;
    }
}
