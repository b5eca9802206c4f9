/*
 * Saves the "referrer" extra of each received broadcast in shared preferences under PREF_REFERRER,
 * overwriting any earlier value. Broadcasts without that extra leave the stored value untouched.
 */
package com.valralin.sol.service.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.util.SharedPrefUtil;

public class InstallReferrerReceiver extends BroadcastReceiver {
    private static final String TAG = LogUtil.makeLogTag(InstallReferrerReceiver.class);

    public static final String PREF_REFERRER = "pref_referrer";


    @Override
    public void onReceive(Context context, Intent intent) {
        if (!intent.hasExtra("referrer")) {
            return;
        }

        SharedPrefUtil.saveStringToLocal(context, PREF_REFERRER, intent.getStringExtra("referrer"));
    }
}
