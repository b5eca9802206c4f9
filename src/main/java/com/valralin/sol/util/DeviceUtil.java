/*
 * Reads the display size in pixels, compares the running SDK level or release string, and checks
 * whether a package has a launch intent.
 */
package com.valralin.sol.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.valralin.sol_core.util.LogUtil;

public class DeviceUtil {
    private static final String TAG = LogUtil.makeLogTag(DeviceUtil.class);

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Inclusive, so it is also true when SDK_INT equals version.
     */
    public static boolean isMoreThanVersion(int version) {
        if (Build.VERSION.SDK_INT >= version) return true;
        return false;
    }

    public static boolean isEqualVersion(int version) {
        if (Build.VERSION.SDK_INT == version) return true;
        return false;
    }

    /**
     * Also inclusive, so isMoreThanVersion and isLessThanVersion are both true when SDK_INT equals
     * version.
     */
    public static boolean isLessThanVersion(int version) {
        if (Build.VERSION.SDK_INT <= version) return true;
        return false;
    }

    public static boolean isEqualRelease(String release) {
        try {
            // Exact string comparison, so 8.0 and 8.0.0 count as different.
            if (Build.VERSION.RELEASE.equals(release)) return true;
        } catch(Exception e) {
            return false;
        }
        return false;
    }

    public static boolean isInstalledPackage(Context context, String pack) {
        // A package that is installed but has no launcher activity also returns false here.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pack);
        if (intent != null) {
            return true;
        } else {
            return false;
        }
    }

}
