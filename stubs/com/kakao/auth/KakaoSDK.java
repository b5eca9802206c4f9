// Stand-in for the Kakao SDK 1.x entry point: keeps the adapter given at start-up.
package com.kakao.auth;

public class KakaoSDK {

    private static volatile KakaoAdapter adapter;

    public static void init(KakaoAdapter kakaoAdapter) {
        adapter = kakaoAdapter;
    }

    public static KakaoAdapter getAdapter() {
        return adapter;
    }
}
