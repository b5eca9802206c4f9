/*
 * Shares to KakaoTalk as a KakaoLink feed message. When a capture is requested, share writes a
 * resized copy of the image to a JPEG, shareLocalImage uploads it to Kakao, and the uploaded URL
 * replaces the map's image entry before makeContentObject builds and sends the feed. Otherwise
 * makeContentObject runs at once with the image and link already in the map. share throws
 * CoreException with NOT_INSTALL_PACKAGE when KakaoTalk is missing.
 */
package com.valralin.sol.service.share;

import android.content.Context;

import com.kakao.kakaolink.v2.KakaoLinkCallback;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.network.storage.ImageUploadResponse;
import com.valralin.sol.R;
import com.valralin.sol.util.DeviceUtil;
import com.valralin.sol.util.FileUtil;
import com.valralin.sol.util.ImageUtil;
import com.valralin.sol.util.UrlUtil;
import com.valralin.sol_core.service.rest.exception.CoreException;
import com.valralin.sol_core.util.AlertUtil;
import com.valralin.sol_core.util.LogUtil;

import java.io.File;
import java.util.Map;

public class KakaoShareService implements Sharable {

    private static final String TAG = LogUtil.makeLogTag(KakaoShareService.class);

    @Override
    public boolean share(Context context, String pkgName, Map<String, Object> shareJsonData) throws CoreException {
        if (needInstall(context)) {
            throw new CoreException(NOT_INSTALL_PACKAGE);
        }

        try {
            if ((shareJsonData.containsKey(KEY_NEED_CAPTURE) && (boolean) shareJsonData.get(KEY_NEED_CAPTURE))) {
                // The captured image is scaled to 600x800 and uploaded before sharing
                FileUtil.makeJPEGFile(context, ImageUtil.getAspectedBitmapFromFile((String) shareJsonData.get(KEY_SHARE_IMAGE), 600, 800, false),
                        "share_image_" + System.currentTimeMillis() + "_kakao.jpg")
                        .subscribe(imagePath -> {
                            shareLocalImage(context, shareJsonData, imagePath);
                        }, throwable -> {

                        });

                // True only means the file write was started; a failed write reaches the empty
                // error handler and nothing is shared.
                return true;
            } else {
                makeContentObject(context, shareJsonData);
                return true;
            }
        } catch (Exception e) {

        }

        return false;
    }

    private void shareLocalImage(Context context, Map<String, Object> shareJsonData, String imagePath) {
        KakaoLinkService.getInstance().uploadImage(context,
                false,
                new File(imagePath),
                new ResponseCallback<ImageUploadResponse>() {
                    @Override
                    public void onFailure(ErrorResult errorResult) {
                        // A failed upload ends the share with a generic error alert.
                        AlertUtil.defaultAlert(context, context.getString(R.string.err_unknown));
                    }

                    @Override
                    public void onSuccess(ImageUploadResponse result) {
                        // Overwrites the caller's map entry, so makeContentObject gets the
                        // uploaded URL in place of the local path.
                        shareJsonData.put(KEY_SHARE_IMAGE, result.getOriginal().getUrl());
                        makeContentObject(context, shareJsonData);
                    }
                });
    }

    private void makeContentObject(Context context, Map<String, Object> shareJsonData) {
        // Each field starts from a default: an empty image URL, an empty description, the invite
        // button text and the device size as image size.
        String imageUrl = "";
        if (shareJsonData.containsKey(KEY_SHARE_IMAGE)) {
            imageUrl = UrlUtil.parseHostImages(context, (String) shareJsonData.get(KEY_SHARE_IMAGE));
        }

        LinkObject.Builder linkBuilder = LinkObject.newBuilder();
        LinkObject.Builder webLinkBuilder = LinkObject.newBuilder();
        if (shareJsonData.containsKey(KEY_SHARE_LINK_URL)) {
            String decodedUrl = UrlUtil.decodeHomepageUrl((String) shareJsonData.get(KEY_SHARE_LINK_URL));
            webLinkBuilder.setWebUrl(decodedUrl)
                    .setMobileWebUrl(decodedUrl);
            // The same decoded URL opens the web page from the content and is passed as execution
            // params of the button's app link.
            linkBuilder.setAndroidExecutionParams(decodedUrl).setIosExecutionParams(decodedUrl);
        }

        String description = "";
        if (shareJsonData.containsKey(KEY_SHARE_MESSAGE)) {
            description = (String) shareJsonData.get(KEY_SHARE_MESSAGE);
        }

        String shareButtonText = context.getString(R.string.invite_come_on);
        if (shareJsonData.containsKey(KEY_SHARE_LINK_BUTTON)) {
            shareButtonText = (String) shareJsonData.get(KEY_SHARE_LINK_BUTTON);
        }

        int width = DeviceUtil.getDeviceWidth(context);
        int height = DeviceUtil.getDeviceHeight(context);

        if (shareJsonData.containsKey(KEY_SHARE_IMAGE_SIZE)) {
            // Size values are expected as Double, as numbers parsed from JSON are, and a width of
            // 599.6 rounds to 600; both "width" and "height" must be present, or unboxing null
            // throws.
            Map<String, Double> size = (Map<String, Double>) shareJsonData.get(KEY_SHARE_IMAGE_SIZE);
            width = (int) Math.round(size.get("width"));
            height = (int) Math.round(size.get("height"));
        }

        FeedTemplate params = FeedTemplate
                .newBuilder(ContentObject.newBuilder(description,
                        imageUrl,
                        webLinkBuilder.build())
                        .setImageWidth(width)
                        .setImageHeight(height)
                        .build())
                .addButton(new ButtonObject(shareButtonText, linkBuilder.build()))
                .build();

        // The callback adds no handling of its own, so the outcome of the send is not acted on
        // here.
        KakaoLinkService.getInstance().sendDefault(context, params, new KakaoLinkCallback() {
        });
    }

    private boolean needInstall(Context context) {
        return !DeviceUtil.isInstalledPackage(context, "com.kakao.talk");
    }
}
