/*
 * Builds and holds the app's two OkHttpClients: a main one for API calls and an upload one for
 * long transfers. Both come from one builder, so they share the header interceptor, a 10 MiB disk
 * cache under the app cache directory, the cookie jar and one UnauthorizedInterceptor. They differ
 * only in read timeout, 30 s against 180 s. clear evicts the cache and drops the main client; the
 * next getter call rebuilds it.
 */
package com.valralin.sol_core.service;

import android.content.Context;

import com.valralin.sol_core.service.rest.interceptor.UnauthorizedInterceptor;
import com.valralin.sol_core.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * [NetworkService] 서버 통신시 가장 기본적이고 중요한 서비스로,
 * OKHTTP 를 Bean 객체로서 생성
 *
 * Entire 앱에서 하나만으로 충분함.
 */
@EBean(scope = EBean.Scope.Singleton)
public class NetworkService {
    private static final String TAG = LogUtil.makeLogTag(NetworkService.class);

    /**
     * This is a network interceptor, so its headers go only on requests that reach the network,
     * not on responses served from cache. max-stale is 60*60*24*28 = 2,419,200 seconds, which is
     * 28 days.
     */
    private static final Interceptor REQUEST_INTERCEPTOR = chain -> {
        Request newRequest = chain.request().newBuilder()
                .addHeader("Cache-Control", "max-stale=" + 60 * 60 * 24 * 28)
                .addHeader("Accept", "application/json")
                .addHeader("Accept-Charset", "UTF-8")
                .addHeader("version", "P1.3.35")
                .addHeader("User-Agent", System.getProperty("http.agent"))
                .build();
        return chain.proceed(newRequest);
    };

    @RootContext
    protected Context context;

    private UnauthorizedInterceptor unauthorizedInterceptor;
    private OkHttpClient okhttpClient;
    private OkHttpClient okhttpClientForUpload;

    /**
     * Runs after injection and again from either getter when its client is null. Each run replaces
     * both clients and the UnauthorizedInterceptor with new instances.
     */
    @AfterInject
    protected void initNetworkService() {
        OkHttpClient.Builder builder;
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        unauthorizedInterceptor = new UnauthorizedInterceptor();

        builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .cache(new Cache(new File(context.getApplicationContext().getCacheDir(), "sol"), 10 * 1024 * 1024)).readTimeout(30, TimeUnit.SECONDS)
                .addNetworkInterceptor(REQUEST_INTERCEPTOR)
                .addInterceptor(logging)
                .addInterceptor(unauthorizedInterceptor)
                .cookieJar(new JavaNetCookieJar(CookieHandler.getDefault()));

        okhttpClient = builder.build();
        // The main client was already built with 30 s, so changing the builder's read timeout here
        // affects only the upload client.
        okhttpClientForUpload = builder.readTimeout(180, TimeUnit.SECONDS).build();
    }

    public OkHttpClient getOkHttpClient(){
        if (okhttpClient == null){
            initNetworkService();
        }

        return okhttpClient;
    }

    public OkHttpClient getOkhttpClientForUpload(){
        if (okhttpClientForUpload == null){
            initNetworkService();
        }

        return okhttpClientForUpload;
    }

    public void enableUnauthorizedInterceptor(String apiUrl, RequestBody rb) {
        if (rb != null && unauthorizedInterceptor != null){
            // Only the interceptor instance present now receives the URL and body. A rebuild after
            // clear creates a new instance that has not been given them.
            unauthorizedInterceptor.enableUnauthorizedInterceptor(getOkHttpClient(), apiUrl, rb);
        }
    }

    /**
     * Nulls only the main client; the upload client is kept. A second clear() before any
     * getOkHttpClient() does nothing.
     */
    public void clear() {
        try {
            if (okhttpClient == null) return;
            okhttpClient.cache().evictAll();
            okhttpClient = null;
        } catch (IOException e) {
            LogUtil.LOGE(TAG, "clear cache fail");
        }
    }
}
