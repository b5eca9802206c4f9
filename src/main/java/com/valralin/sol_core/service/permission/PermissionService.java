package com.valralin.sol_core.service.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks; below API 23 permissions are granted at install, so nothing is
 * checked.
 */
public class PermissionService {
    /**
     * 현재 권한이 부여되지 않은 권한들을 반환(권한 확인)
     */
    public static String[] confirmPermissions(Context context, String... permissions) {
        // if api level is less than 23, return null
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return null;

        // Empty result means every requested permission is already granted; null means the
        // platform has no runtime permissions.
        List<String> confirmList = new ArrayList<>();
        for (String permission : permissions) {
            // Each permission is checked alone, so the list keeps the caller's order and any
            // duplicates.
            if (hasDeniedPermission(ContextCompat.checkSelfPermission(context, permission))) {
                confirmList.add(permission);
            }
        }

        return confirmList.toArray(new String[confirmList.size()]);
    }

    /**
     * 권한이 하나라도 부여되지 않았다면 true, 모든 권한이 부여되었다면 false 반환
     */
    public static boolean hasDeniedPermission(int... grantResults) {
        // True if any result is denied; an empty array gives false, the same as all granted.
        boolean confirm = false;
        for (int result : grantResults)
            if (result == PackageManager.PERMISSION_DENIED)
                confirm = true;

        return confirm;
    }
}
