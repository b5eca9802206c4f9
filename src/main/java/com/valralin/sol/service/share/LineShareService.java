/*
 * Shares to LINE with an intent targeted at the LINE package: a message-and-link intent by
 * default, or an image intent when a capture is requested. A missing app raises CoreException with
 * NOT_INSTALL_PACKAGE; otherwise share returns true after starting the activity.
 */
package com.valralin.sol.service.share;

import android.content.Context;
import android.content.Intent;

import com.valralin.sol.util.DeviceUtil;
import com.valralin.sol.util.ShareUtil;
import com.valralin.sol_core.service.rest.exception.CoreException;

import java.util.Map;

public class LineShareService implements Sharable {

    @Override
    public boolean share(Context context, String pkgName, Map<String, Object> shareJsonData) throws CoreException {
        if (needInstall(context)) {
            throw new CoreException(NOT_INSTALL_PACKAGE);
        }

        Intent intent = ShareUtil.getMessageAndLinkIntent(shareJsonData);
        if ((shareJsonData.containsKey(KEY_NEED_CAPTURE) && (boolean) shareJsonData.get(KEY_NEED_CAPTURE))) {
            // The image intent replaces the link intent, so only the message is carried over, as
            // EXTRA_TEXT.
            intent = ShareUtil.getShareImageIntent(context, shareJsonData);
            if (shareJsonData.containsKey(KEY_SHARE_MESSAGE)) {
                intent.putExtra(Intent.EXTRA_TEXT, (String) shareJsonData.get(KEY_SHARE_MESSAGE));
            }
        }

        intent.setPackage(ShareUtil.getPackageNameByIntent(context, intent, "jp.naver.line.android"));
        context.startActivity(intent);
        return true;
    }

    private boolean needInstall(Context context) {
        return !DeviceUtil.isInstalledPackage(context, "jp.naver.line.android");
    }
}
