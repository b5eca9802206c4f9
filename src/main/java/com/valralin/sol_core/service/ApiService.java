/*
 * Builds Retrofit API proxies for the server and picks each proxy's base URL: interfaces marked
 * with BeforeLogin get the bare host URL, and all others get a path scoped to the user from the
 * bound CoreUserService. Every proxy runs on NetworkService's shared main OkHttpClient, with
 * string conversion and RxJava call adaptation. Until bindUserService runs, or after clear,
 * user-scoped APIs fall back to an "/api/null/" path.
 */
package com.valralin.sol_core.service;

import android.content.Context;

import com.valralin.sol_core.service.rest.BeforeLogin;
import com.valralin.sol_core.service.rest.factory.StringConverterFactory;
import com.valralin.sol_core.util.LocalizeUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * [ApiService] 서버의 API 인터페이스 구현체를 생성하는 클래스
 *
 *   @BeforeLogin 이 붙은 API 는 호스트 URL 을, 그 외에는 "/api/{userId}/" 를 base URL 로 사용
 */
@EBean(scope = EBean.Scope.Singleton)
public class ApiService {
    @RootContext
    protected Context context;
    @Bean
    protected NetworkService networkService;

    private CoreUserService userService;

    public void bindUserService(CoreUserService userService){
        this.userService = userService;
        // Hands the login endpoint and login form body to the shared client's
        // UnauthorizedInterceptor. NetworkService skips this silently when the form body is null.
        networkService.enableUnauthorizedInterceptor(LocalizeUtil.getHostUrl(context) + "/api/me/login",
                userService.getLoginFormBody());
    }

    public <T> T createApi(Class<T> apiClass){
        if (apiClass.getAnnotation(BeforeLogin.class) != null){
            return getRetrofit(LocalizeUtil.getHostUrl(context)).create(apiClass);
        } else if (userService != null && userService.getNullableUserId() != null) {
            return getRetrofit(LocalizeUtil.getHostUrl(context) + "/api/" + userService.getNullableUserId() + "/").create(apiClass);
        } else {
            return getRetrofit(LocalizeUtil.getHostUrl(context) + "/api/null/").create(apiClass);
        }
    }

    private Retrofit getRetrofit(String baseUrl) {
        // A new Retrofit is built on every createApi call; only the OkHttpClient underneath is
        // shared.
        return new Retrofit
                .Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(StringConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(networkService.getOkHttpClient())
                .build();
    }

    public void clear() {
        userService = null;
        networkService.clear();
    }
}
