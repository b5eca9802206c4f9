// Stand-in for the Kakao SDK 1.x application config given by the app's adapter.
package com.kakao.auth;

import android.content.Context;

public interface IApplicationConfig {

    Context getApplicationContext();
}
