/*
 * Callback reporting granted requests, or denied permissions, by request code.
 */
package com.valralin.sol_core.service.permission;

public interface PermissionListener {
    void onPermissionAllowed(int requestCode);

    void onPermissionDenied(int requestCode, String[] permissions);
}
