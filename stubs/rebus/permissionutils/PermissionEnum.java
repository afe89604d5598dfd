// Stand-in for a runtime-permission helper library, which no registry here serves: the
// permissions the app asks for, each holding its Android permission string.
package rebus.permissionutils;

import android.Manifest;

/**
 * Only two constants here; the library's enum lists many more permissions.
 */
public enum PermissionEnum {
    READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    private final String permission;

    PermissionEnum(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}
