package com.caltenex.permissionmadeeasy.intefaces;

import java.util.ArrayList;

/**
 * Told by PermissionHelper when every permission asked for is already granted.
 */
public interface PermissionListener {
    void onPermissionsGranted(int requestCode, ArrayList<String> grantedPermissions);
}
