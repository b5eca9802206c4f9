/*
 * Exercises three services directly. UserService stores a login response and reads it back.
 * BottomMenuService derives the active bottom tabs from a response. LockService moves between
 * RUNNING and LOCK on system broadcasts. The user test drops the UserService_ singleton so its
 * checks read what was saved. The lock test registers the receiver before any broadcast, idles the
 * main looper after each broadcast so the receiver runs, and unregisters at the end.
 */
package com.valralin.sol.service;

import android.content.Intent;

import com.valralin.sol.AppTestBase;
import com.valralin.sol.model.User;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The services the screens rest on: the stored user, the bottom page types and the app lock.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends AppTestBase {

    @Test
    public void loginResponseIsStoredAndReadBackAsTheLoggedInUser() throws Exception {
        String login = signUp("mina@sol.test", "미나");
        // Dropping the singleton makes the next getInstance_ build a new service, so the
        // assertions below read what was persisted, not the copy held in memory.
        resetUserService();

        UserService user = UserService_.getInstance_(app);
        assertTrue(user.availableUser());
        User stored = user.getUser();
        assertEquals("미나", stored.getNickname());
        assertEquals("mina@sol.test", stored.getUniqId());
        assertEquals(stored.getId(), user.getNullableUserId());
        assertNotNull(user.getLoginFormBody());
        // setUserFromLocal returns false when handed the same login response that is already
        // stored.
        assertFalse("the same user again changes nothing", user.setUserFromLocal(login));
    }

    @Test
    public void pageTypesFollowTheResponsesTabs() throws Exception {
        signUp("mina@sol.test", "미나");
        // After sign-up every PageType is active in declaration order, with COMMUNITY at index 2.
        assertEquals(Arrays.asList(BottomMenuService.PageType.values()), BottomMenuService.getActivePageTypes(app));
        assertEquals(2, BottomMenuService.getActivePageIndexByType(app, "COMMUNITY"));

        // Given a response whose user carries no tab data, setPageTypes returns false, yet the
        // active list still shrinks to TIP, REPORT and STORE, so COMMUNITY's index becomes -1.
        assertFalse(BottomMenuService.setPageTypes(app, "{\"result\":{\"user\":{}}}"));
        assertEquals(Arrays.asList(BottomMenuService.PageType.TIP, BottomMenuService.PageType.REPORT,
                BottomMenuService.PageType.STORE), BottomMenuService.getActivePageTypes(app));
        assertEquals(-1, BottomMenuService.getActivePageIndexByType(app, "COMMUNITY"));
    }

    @Test
    public void passwordLocksOnScreenOffAndOnlyTheRightOneUnlocks() {
        LockService lock = LockService_.getInstance_(app);
        List<Object> events = new ArrayList<>();
        ApplicationEventBus_.getInstance_(app).subscribe(e -> events.add(e.getResult()), LockService.APPEVENT_LOCK);
        lock.registerLockReceiver();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        // Without a password set, even screen-off leaves the mode at RUNNING.
        assertEquals("no password, no lock", LockService.LockMode.RUNNING, lock.getLockMode());

        lock.setPassword("1234");
        // A close-system-dialogs broadcast with reason "assist" leaves the lock off. Only the
        // screen-off broadcast that follows locks, and it publishes one APPEVENT_LOCK event.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "assist"));
        ShadowLooper.idleMainLooper();
        assertEquals(LockService.LockMode.RUNNING, lock.getLockMode());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertEquals(LockService.LockMode.LOCK, lock.getLockMode());
        assertEquals(1, events.size());

        // A wrong password keeps the lock in place; only the matching one returns the mode to
        // RUNNING.
        assertFalse(lock.isMatchPassword("4321"));
        assertEquals(LockService.LockMode.LOCK, lock.getLockMode());
        assertTrue(lock.isMatchPassword("1234"));
        assertEquals(LockService.LockMode.RUNNING, lock.getLockMode());
        lock.unregisterLockReceiver();
    }

    private void resetUserService() throws Exception {
        com.valralin.TestSupport.resetSingletons(UserService_.class);
    }
}
