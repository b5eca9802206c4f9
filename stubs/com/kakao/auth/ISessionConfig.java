// Stand-in for the Kakao SDK 1.x session config given by the app's adapter.
package com.kakao.auth;

public interface ISessionConfig {

    AuthType[] getAuthTypes();
}
