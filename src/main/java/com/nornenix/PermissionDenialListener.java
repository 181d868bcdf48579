/*
 * Callback run when a requested permission is refused.
 */
package com.nornenix;

public interface PermissionDenialListener {
    void onPermissionDenied();
}
