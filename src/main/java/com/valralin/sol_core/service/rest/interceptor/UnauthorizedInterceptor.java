/*
 * OkHttp interceptor that fails any request whose path starts with /api/null with an IOException.
 * Once enableUnauthorizedInterceptor has supplied a client, URL and body, a 401 response makes it
 * POST that body to the URL. If that call succeeds, it closes the first response and sends the
 * original request again, once. Until then, and for any other status, the first response is
 * returned unchanged.
 */
package com.valralin.sol_core.service.rest.interceptor;

import com.valralin.sol_core.service.NetworkService;
import com.valralin.sol_core.util.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UnauthorizedInterceptor implements Interceptor {
    private static final String TAG = LogUtil.makeLogTag(NetworkService.class);
    private String url;
    private OkHttpClient okHttpClient;
    private RequestBody requestBody;

    /**
     * Must run before the 401 retry can happen, since intercept checks the client and body for
     * null.
     */
    public void enableUnauthorizedInterceptor(OkHttpClient okHttpClient, String url, RequestBody requestBody) {
        this.okHttpClient = okHttpClient;
        this.url = url;
        this.requestBody = requestBody;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        // ActivityEventBus matches this exact message text to send the application restart event.
        if (request.url().encodedPath().startsWith("/api/null")) {
            throw new IOException("invalid user information desc");
        }

        Response initialResponse = chain.proceed(request);
        // 401 일 경우 인증을 다시 받아온 후 재요청.
        if (okHttpClient != null
                && requestBody != null
                && !initialResponse.isSuccessful()
                && initialResponse.code() == 401) {
            Request refreshRequest = new Request.Builder().url(url).post(requestBody).build();
            Response refreshResponse = okHttpClient.newCall(refreshRequest).execute();
            refreshResponse.close();
            if (refreshResponse.isSuccessful()) {
                initialResponse.close();
                return chain.proceed(request);
            }
        }

        return initialResponse;
    }
}
