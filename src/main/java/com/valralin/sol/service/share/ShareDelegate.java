/*
 * Entry point for sharing from JSON parameters. openShareActivity opens ShareActivity_ with the
 * data as JSON. When a capture is requested it first saves the given view to a JPEG whose path
 * travels as both the share image and the transition image. share parses the same kind of JSON and
 * hands the map to the chosen ShareType, turning a missing-messenger CoreException into an alert.
 */
package com.valralin.sol.service.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;

import com.google.gson.Gson;
import com.valralin.sol.R;
import com.valralin.sol.ui.base.share.ShareActivity_;
import com.valralin.sol.util.FileUtil;
import com.valralin.sol.util.ImageUtil;
import com.valralin.sol.util.JsonConvertUtil;
import com.valralin.sol_core.service.rest.exception.CoreException;
import com.valralin.sol_core.util.AlertUtil;

import java.util.Map;

public class ShareDelegate {

    /**
     * Parse errors and other failures are swallowed, so nothing opens and the caller is not told.
     */
    public static void openShareActivity(Context context, View transitionTargetView, String params) {
        try {
            Map<String, Object> shareData = JsonConvertUtil.convertJsonObjectToObjectMap(params);
            // A missing KEY_NEED_CAPTURE means no capture.
            if (Boolean.TRUE.equals(shareData.get(Sharable.KEY_NEED_CAPTURE)) && transitionTargetView != null) {
                openShareActivityWithLocalImage(context, transitionTargetView, shareData);
                return;
            }

            // Also reached when a capture is requested but no view was given, so the data goes on
            // without an image path.
            Intent shareIntent = new Intent(context, ShareActivity_.class);
            shareIntent.putExtra("key_share_data", new Gson().toJson(shareData));
            context.startActivity(shareIntent);
        } catch (Exception e) {
        }
    }

    private static void openShareActivityWithLocalImage(Context context, View transitionTargetView, Map<String, Object> shareData) {
        try {
            // The screenshot is taken before subscribing, so the view's state at this call is what
            // gets saved.
            FileUtil.makeJPEGFile(context, ImageUtil.getScreenShot(transitionTargetView), "share_image_" + System.currentTimeMillis() + ".jpg")
                    .subscribe(imagePath -> {
                        // The local file path becomes the share image, which the capture paths of
                        // the services read as a file.
                        shareData.put(Sharable.KEY_SHARE_IMAGE, imagePath);

                        Intent shareIntent = new Intent(context, ShareActivity_.class);
                        shareIntent.putExtra("key_share_data", new Gson().toJson(shareData));
                        shareIntent.putExtra("key_transition_image", imagePath);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // The view gets a fixed transition name to pair it with the new
                            // activity in a shared-element transition; below Lollipop the activity
                            // starts without one.
                            transitionTargetView.setTransitionName("transition_share_image");
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                                    Pair.<View, String>create(transitionTargetView, transitionTargetView.getTransitionName()));
                            context.startActivity(shareIntent, options.toBundle());
                        } else {
                            context.startActivity(shareIntent);
                        }
                    });
        } catch (Exception e) {
        }
    }

    public static boolean share(Context context, ShareType shareType, String pkgName, String params) {
        try {
            Map<String, Object> shareData = JsonConvertUtil.convertJsonObjectToObjectMap(params);
            return shareType.share(context, pkgName, shareData);
        } catch (CoreException e) {
            // Other CoreException messages return false with no alert, and exceptions other than
            // CoreException propagate to the caller.
            if (Sharable.NOT_INSTALL_PACKAGE.equals(e.getMessage())) {
                AlertUtil.defaultAlert(context, context.getString(R.string.share_not_install_messenger, context.getString(shareType.getMessengerName())));
            }
        }

        return false;
    }
}
