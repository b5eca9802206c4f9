/*
 * Shares a captured image to Instagram by starting an image share intent targeted at the Instagram
 * package. A missing app raises CoreException with NOT_INSTALL_PACKAGE, and requests without a
 * capture return false and start nothing.
 */
package com.valralin.sol.service.share;

import android.content.Context;
import android.content.Intent;

import com.valralin.sol.util.DeviceUtil;
import com.valralin.sol.util.ShareUtil;
import com.valralin.sol_core.service.rest.exception.CoreException;

import java.util.Map;

public class InstagramShareService implements Sharable {

    @Override
    public boolean share(Context context, String pkgName, Map<String, Object> shareJsonData) throws CoreException {
        if (needInstall(context)) {
            throw new CoreException(NOT_INSTALL_PACKAGE);
        }

        // A present needCapture value must be a Boolean; link-only shares are not handled here.
        if ((shareJsonData.containsKey(KEY_NEED_CAPTURE) && (boolean) shareJsonData.get(KEY_NEED_CAPTURE))) {
            Intent intent = ShareUtil.getShareImageIntent(context, shareJsonData);
            intent.setPackage(ShareUtil.getPackageNameByIntent(context, intent, "com.instagram.android"));
            context.startActivity(intent);
            return true;
        }

        return false;
    }

    private boolean needInstall(Context context) {
        return !DeviceUtil.isInstalledPackage(context, "com.instagram.android");
    }
}
