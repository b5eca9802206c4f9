// Stand-in for the Kakao SDK 1.x exception given when a session fails to open.
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {

    public KakaoException(String message) {
        super(message);
    }
}
