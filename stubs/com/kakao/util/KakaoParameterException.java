// Stand-in for the Kakao SDK 1.x exception for bad KakaoLink parameters.
package com.kakao.util;

public class KakaoParameterException extends Exception {
}
