// Stand-in for the KakaoLink v2 service: sendDefault records the template (getSentTemplates) and
// answers success with its content title; uploadImage answers the file's file: URI.
// Nothing reaches KakaoTalk or a server.
package com.kakao.kakaolink.v2;

import android.content.Context;

import com.kakao.message.template.FeedTemplate;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.network.storage.ImageUploadResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class KakaoLinkService {

    private static final KakaoLinkService instance = new KakaoLinkService();

    private final List<FeedTemplate> sentTemplates = new ArrayList<>();

    public static KakaoLinkService getInstance() {
        return instance;
    }

    public void sendDefault(Context context, FeedTemplate template, KakaoLinkCallback callback) {
        synchronized (sentTemplates) {
            sentTemplates.add(template);
        }
        callback.onSuccess(template.getContentObject().getTitle());
    }

    public void uploadImage(Context context, boolean secureResource, File imageFile,
                            ResponseCallback<ImageUploadResponse> callback) {
        if (!imageFile.isFile()) {
            callback.onFailure(new ErrorResult("no image file " + imageFile));
            return;
        }
        callback.onSuccess(new ImageUploadResponse(imageFile.toURI().toString()));
    }

    /** Templates sent so far, oldest first. */
    public List<FeedTemplate> getSentTemplates() {
        synchronized (sentTemplates) {
            return new ArrayList<>(sentTemplates);
        }
    }
}
