/*
 * Contract for the messenger share services and the keys of the share data map they read;
 * NOT_INSTALL_PACKAGE is the CoreException message that ShareDelegate turns into an install alert.
 */
package com.valralin.sol.service.share;

import android.content.Context;

import com.valralin.sol_core.service.rest.exception.CoreException;

import java.util.Map;

public interface Sharable {

    String NOT_INSTALL_PACKAGE = "not_install_messenger";
    String KEY_SHARE_MESSAGE = "shareMessage";
    String KEY_SHARE_IMAGE = "shareImage";
    String KEY_SHARE_IMAGE_SIZE = "shareImageSize";
    String KEY_SHARE_LINK_URL = "shareLink";
    String KEY_SHARE_LINK_BUTTON = "shareButton";
    String KEY_NEED_CAPTURE = "needCapture";
    String KEY_SHARE_TAG = "shareTags";

    boolean share(Context context, String pkgName, Map<String, Object> shareJsonData) throws CoreException;
}
