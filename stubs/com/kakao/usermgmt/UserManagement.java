// Stand-in for the Kakao SDK 1.x user management: me answers the nickname of the account the
// current session was opened with, or onSessionClosed when the session is not open.
package com.kakao.usermgmt;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;

public class UserManagement {

    private static final UserManagement instance = new UserManagement();

    public static UserManagement getInstance() {
        return instance;
    }

    public void me(MeV2ResponseCallback callback) {
        Session session = Session.getCurrentSession();
        if (!session.isOpened()) {
            callback.onSessionClosed(new ErrorResult("session is closed"));
            return;
        }
        callback.onSuccess(new MeV2Response(session.getNickname()));
    }
}
