// Stand-in for the Kakao SDK 1.x user profile answered by UserManagement.me.
package com.kakao.usermgmt.response;

public class MeV2Response {

    private final String nickname;

    public MeV2Response(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }
}
