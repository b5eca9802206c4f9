package com.valralin.sol;

import android.content.pm.ProviderInfo;

import com.facebook.internal.FacebookInitProvider;

/**
 * The application as Robolectric starts it in place of Sol (it takes "Test" + the manifest's
 * application name). Android creates a manifest's content providers before the application's
 * onCreate and Robolectric does not: this creates the one an SDK needs, the Facebook SDK's init
 * provider, and nothing else.
 */
public class TestSol extends Sol {
    @Override
    public void onCreate() {
        // The provider is attached before super.onCreate, as Android would do it, so the SDK is
        // ready when the application starts.
        ProviderInfo info = new ProviderInfo();
        // The authority is built from the package name, so it follows the package the tests run
        // under.
        info.authority = getPackageName() + ".FacebookInitProvider";
        new FacebookInitProvider().attachInfo(this, info);
        super.onCreate();
    }
}
