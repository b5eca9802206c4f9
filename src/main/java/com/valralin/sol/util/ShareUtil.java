/*
 * Builds ACTION_SEND intents for sharing an image file or a message with a link, and finds an
 * installed app able to handle such an intent. The image path and the text both come from a map
 * keyed "shareImage", "shareMessage" and "shareLink". getPackageNameByIntent throws rather than
 * returning null when no matching app is found.
 */
package com.valralin.sol.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.valralin.sol_core.service.rest.exception.CoreException;

import java.util.List;
import java.util.Map;

public class ShareUtil {

    public static Intent getShareImageIntent(Context context, Map<String, Object> map) {
        Uri uri = FileUtil.getUriForFile(context, (String)map.get("shareImage"));

        return getLocalFileIntent(uri);
    }

    public static Intent getLocalFileIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The read grant lets the receiving app open the content URI from FileUtil.getUriForFile.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");

        return intent;
    }

    public static Intent getMessageAndLinkIntent(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        boolean isAppendBreak = false;

        if (map.containsKey("shareMessage")) {
            sb.append((String) map.get("shareMessage"));
            isAppendBreak = true;
        }

        if (map.containsKey("shareLink")) {
            sb.append(isAppendBreak ? "\n" : "");
            sb.append(UrlUtil.decodeHomepageUrl((String) map.get("shareLink")));
        }

        return getTextIntent(sb.toString());
    }

    public static Intent getTextIntent(String textStr) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, textStr);
        intent.setType("text/plain");

        return intent;
    }

    /**
     * Returns the first resolving activity whose lowercased package name starts with
     * packagePrefix; the prefix is not lowercased, so it must be given in lowercase to match. No
     * match throws CoreException("not_install_messenger").
     */
    public static String getPackageNameByIntent(Context context, Intent intent, String packagePrefix) throws CoreException {
        List<ResolveInfo> resolveInfoTemp = context.getPackageManager().queryIntentActivities(intent, 0);
        String packageName = null;

        for (ResolveInfo resolveInfo : resolveInfoTemp) {
            if (resolveInfo.activityInfo.packageName.toLowerCase().startsWith(packagePrefix)) {
                packageName = resolveInfo.activityInfo.packageName;
                break;
            }
        }

        if (packageName == null) {
            throw new CoreException("not_install_messenger");
        }

        return packageName;
    }

}
