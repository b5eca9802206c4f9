/*
 * Keeps an app-wide lock mode and a passcode stored in shared preferences. After
 * registerLockReceiver runs, a screen-off or a qualifying system-dialog close sets the mode to
 * LOCK and posts APPEVENT_LOCK on the event bus, but only while a password is set. isMatchPassword
 * with the right password sets the mode back to RUNNING. unregisterLockReceiver stops listening
 * and also resets the mode to RUNNING.
 */
package com.valralin.sol.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valralin.sol_core.service.rx.ApplicationEventBus;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.util.SharedPrefUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class LockService {
    private static final String TAG = LogUtil.makeLogTag(LockService.class);

    public static final String PREF_LOCK_PASSWORD = "pref_lock_password";
    public static final String APPEVENT_LOCK = "appevent_lock";

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";

    @RootContext
    protected Context context;
    @Bean
    protected ApplicationEventBus appEventBus;

    public LockMode lockMode = LockMode.RUNNING;
    public BroadcastReceiver screenReceiver;

    public LockMode getLockMode() {
        return lockMode;
    }

    private void setLockMode(LockMode lockMode) {
        this.lockMode = lockMode;
    }

    public String getPassword() {
        return SharedPrefUtil.loadStringToLocal(context, PREF_LOCK_PASSWORD);
    }

    public void setPassword(String password) {
        SharedPrefUtil.saveStringToLocal(context, PREF_LOCK_PASSWORD, password);
    }

    /**
     * Null or empty input never matches, even when no password is stored. A match sets the mode
     * back to RUNNING.
     */
    public boolean isMatchPassword(String password) {
        if ((password == null) || (password.length() == 0) || (!password.equals(getPassword())))
            return false;

        setLockMode(LockMode.RUNNING);
        return true;
    }

    /**
     * Registers on the application context, so the receiver outlives any single activity. Call it
     * once per unregister: a second call replaces screenReceiver, and only the receiver it then
     * holds can be unregistered.
     */
    public void registerLockReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // With no password there is nothing to lock, and an already locked state is not
                // announced again.
                if ((getPassword() == null) || (getLockMode().equals(LockMode.LOCK)))
                    return;

                // Closing system dialogs only locks for home, recent apps or lock reasons
                if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    // A close broadcast with no reason extra skips this filter and still locks, as
                    // does every screen-off broadcast.
                    if (intent.hasExtra(SYSTEM_DIALOG_REASON_KEY)) {
                        final String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                        if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY) ||
                                reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS) ||
                                reason.equals(SYSTEM_DIALOG_REASON_LOCK))
                            ;
                        else
                            return;
                    }
                }

                setLockMode(LockMode.LOCK);
                appEventBus.send(APPEVENT_LOCK, true);
            }
        };
        context.getApplicationContext().registerReceiver(screenReceiver, filter);
    }

    /**
     * Sets the mode to RUNNING before unregistering, so a lock is cleared even if unregistering
     * throws. That exception is ignored, and screenReceiver then stays set.
     */
    public void unregisterLockReceiver() {
        if (screenReceiver == null)
            return;

        try {
            lockMode = LockMode.RUNNING;
            context.getApplicationContext().unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
        catch (Exception ignoredException) { }
    }

    public enum LockState {
        SAVE, SAVE_CONFIRM, INPUT
    }

    public enum LockMode {
        LOCK, RUNNING
    }
}
