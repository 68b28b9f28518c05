/*
 * onGranted gets the requested list. onDenied gets the denied, granted and requested lists, so a
 * caller can see a partial grant.
 */
package unnamed;

import java.util.List;

/**
 * Hears whether the requested permissions were granted.
 */
public interface PermissionCallback {
    void onGranted(List<String> needPermissions);

    void onDenied(List<String> deniedPermissions, List<String> grantedPermissions, List<String> needPermissions);
}
