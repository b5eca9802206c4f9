// Stand-in for the KakaoLink v2 send callback: both answers do nothing unless overridden.
package com.kakao.kakaolink.v2;

import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

public class KakaoLinkCallback extends ResponseCallback<String> {

    @Override
    public void onFailure(ErrorResult errorResult) {
    }

    @Override
    public void onSuccess(String result) {
    }
}
