// Stand-in for HiPermission's me.weyye.hipermission.PermissionCallback under its obfuscated member
// names: a() = onClose, b() = onFinish (all granted), a(String, int) = onDeny,
// b(String, int) = onGuarantee.
package me.weyye.hipermission;

public interface PermissionCallback {
    /** onClose: the request ended without every permission granted */
    void a();

    /** onFinish: every permission is granted */
    void b();

    /** onDeny */
    void a(String permission, int position);

    /** onGuarantee */
    void b(String permission, int position);
}
