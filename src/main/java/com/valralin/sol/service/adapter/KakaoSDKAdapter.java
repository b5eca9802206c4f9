/*
 * Hands the Kakao SDK its settings through two anonymous config objects, each built anew on every
 * call.
 */
package com.valralin.sol.service.adapter;

import android.content.Context;

import com.kakao.auth.AuthType;
import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.ISessionConfig;
import com.kakao.auth.KakaoAdapter;
import com.valralin.sol.Sol;
import com.valralin.sol_core.util.LogUtil;

/**
 * Kakao SDK configuration: KakaoTalk login, on the application context.
 */
public class KakaoSDKAdapter extends KakaoAdapter {

    private static final String TAG = LogUtil.makeLogTag(KakaoSDKAdapter.class);

    @Override
    public ISessionConfig getSessionConfig() {
        return new ISessionConfig() {
            @Override
            public AuthType[] getAuthTypes() {
                // The array holds one entry, so KakaoTalk is the only auth type the session is
                // configured with.
                return new AuthType[] {AuthType.KAKAO_TALK};
            }
        };
    }

    @Override
    public IApplicationConfig getApplicationConfig() {
        return new IApplicationConfig() {
            @Override
            public Context getApplicationContext() {
                // Looked up on each call rather than stored, so the SDK gets whatever context Sol
                // holds at that moment.
                return Sol.getSolContext();
            }
        };
    }
}
