// Stand-in for the Kakao SDK 1.x auth type: the ways a session can be opened.
package com.kakao.auth;

public enum AuthType {
    KAKAO_TALK,
    KAKAO_ACCOUNT,
    KAKAO_LOGIN_ALL
}
