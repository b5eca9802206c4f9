package com.valralin.sol_core.service;

import okhttp3.FormBody;

/**
 * [CoreUserService] User 상태(유저 ID, 로그인 정보)를 제공하는 인터페이스
 */
public interface CoreUserService {
    /**
     * Null means no logged-in user; ApiService then uses "/api/null/".
     */
    String getNullableUserId();
    FormBody getLoginFormBody();
}
