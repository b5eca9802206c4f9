/*
 * Shares to Facebook through the SDK share dialog. share picks a photo share when a capture is
 * requested and the dialog can show photos, otherwise a link share when a link URL is given, and
 * returns false when neither applies. Both paths go through showDialog, which adds an optional
 * hashtag and shows the dialog.
 */
package com.valralin.sol.service.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.valralin.sol.util.UrlUtil;

import java.util.List;
import java.util.Map;

public class FacebookShareService implements Sharable {

    @Override
    public boolean share(Context context, String pkgName, Map<String, Object> shareJsonData) {
        // A present needCapture value must be a Boolean or the cast throws ClassCastException; a
        // capture takes priority over a link.
        if ((shareJsonData.containsKey(KEY_NEED_CAPTURE) && (boolean) shareJsonData.get(KEY_NEED_CAPTURE))
                && ShareDialog.canShow(SharePhotoContent.class)) {
            final SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(BitmapFactory.decodeFile((String) shareJsonData.get(KEY_SHARE_IMAGE)))
                    .build();
            final SharePhotoContent.Builder contentBuilder = new SharePhotoContent.Builder();
            contentBuilder.addPhoto(photo);

            showDialog(context, shareJsonData, contentBuilder);
            return true;
        } else if (shareJsonData.containsKey(KEY_SHARE_LINK_URL) && ShareDialog.canShow(ShareLinkContent.class)) {
            final ShareLinkContent.Builder contentBuilder = new ShareLinkContent.Builder();
            contentBuilder.setContentUrl(Uri.parse((String) shareJsonData.get(KEY_SHARE_LINK_URL)));
            if (shareJsonData.containsKey(KEY_SHARE_IMAGE)) {
                // On the link path the same key is passed through UrlUtil.parseHostImages and used
                // as the preview image URL.
                contentBuilder.setImageUrl(Uri.parse(UrlUtil.parseHostImages(context, (String) shareJsonData.get(KEY_SHARE_IMAGE))));
            }

            showDialog(context, shareJsonData, contentBuilder);
            return true;
        }

        return false;
    }

    private void showDialog(Context context, Map<String, Object> shareJsonData, ShareContent.Builder contentBuilder) {
        if (shareJsonData.containsKey(KEY_SHARE_TAG))
            contentBuilder.setShareHashtag(getHashTags((List<String>) shareJsonData.get(KEY_SHARE_TAG)));

        // The context must be an Activity for the dialog.
        new ShareDialog((Activity) context).show((ShareContent) contentBuilder.build(), ShareDialog.Mode.AUTOMATIC);
    }

    private ShareHashtag getHashTags(List<String> hashTags) {
        if (hashTags == null || hashTags.size() == 0) return null;

        // Only the first tag is used, with '#' added when missing, so ["sol", "fun"] becomes
        // "#sol"; a null or empty list yields a null hashtag.
        String prefix = hashTags.get(0).startsWith("#") ? "" : "#";

        return new ShareHashtag.Builder()
                .setHashtag(prefix + hashTags.get(0))
                .build();

    }
}
