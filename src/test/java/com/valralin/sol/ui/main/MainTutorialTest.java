/*
 * Robolectric tests of the main-screen tutorials. The first test strips the tutorial page URLs
 * from a sign-up answer so that MainTutorialDelegate starts the five-step relationship tutorial.
 * It taps through the steps and the closing dialog, then reads the server's private state by
 * reflection to confirm the tutorial is marked done. The second test keeps the answer whole,
 * closes the tip tab's web tutorial through its bridge, and dismisses the saved-tips bubble. It
 * then checks that neither comes back after a pause and resume. An @After hook restores the
 * default locale that the first test changes.
 */
package com.valralin.sol.ui.main;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.valralin.TestSupport;
import com.valralin.sol.AppTestBase;
import com.valralin.sol.R;
import com.valralin.sol.service.UserService_;
import com.valralin.sol.ui.main.tutorial.MainTutorialDelegate;
import com.valralin.sol.ui.main.tutorial.MainTutorialFragment;
import com.valralin.sol.ui.views.web.BaseRequestBridge;
import com.valralin.sol.ui.views.web.SolWebView;
import com.valralin.sol_core.util.SharedPrefUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTutorialTest extends AppTestBase {

    /**
     * The field is set when the test instance is built, before any test changes the default, so
     * the hook can put the device locale back.
     */
    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void deviceLocaleAgain() {
        // Without this, the Turkish default would remain set for later tests run in the same JVM.
        Locale.setDefault(deviceLocale);
    }

    @Test
    public void mainTutorialRunsItsFiveStepsAndTellsTheServer() throws Exception {
        // Turkish lower-cases the I of the relation status to a dotless one; the steps are found all the same.
        Locale.setDefault(new Locale("tr", "TR"));
        JSONObject answer = new JSONObject(signUp("mina@example.com", "Mina"));
        // A sign-up answer that names no tutorial page starts the main tutorial.
        answer.getJSONObject("result").remove("tutorialTipUrl");
        // Both tutorial URLs are removed, since only an answer naming no tutorial page starts the
        // main tutorial.
        answer.getJSONObject("result").remove("tutorialReportUrl");
        // The answer is stored before startMain builds the screen, so the tutorial state is in
        // place when the activity is created.
        MainTutorialDelegate.setMainTutorial(app, answer.toString());
        MainActivity_ main = startMain().get();

        // The array needs at least five entries; the first and the fifth contain the {:name}
        // placeholder, which is replaced with the nickname.
        String[] steps = app.getResources().getStringArray(R.array.tutorial_description_relationship);
        TextView description = main.findViewById(R.id.tutorial_description);
        TestSupport.await(() -> {
            // The first step appears after an animation, so each check advances the main looper by
            // 300 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return description.getText().toString().equals(steps[0].replace("{:name}", "Mina"));
        });
        // Steps 1 to 3 are matched verbatim, and the fifth pass ends as soon as the dialog exists
        // instead of waiting for text.
        for (int i = 1; i < 5; i++) {
            String step = steps[i];
            // Taps made while a step still animates are dropped; the last step opens a dialog.
            TestSupport.await(() -> {
                // The test taps only when the wanted text and the dialog are both absent, because
                // dropped taps need a retry while an extra tap after success could skip a step.
                if (!description.getText().toString().equals(step) && dialog(main) == null) {
                    main.findViewById(R.id.tutorial_description_wrapper).performClick();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                }
                return description.getText().toString().equals(step) || dialog(main) != null;
            });
        }
        // The dialog draws in its own window, so its views are reached through that window's decor
        // view.
        View dialog = dialog(main).getDialog().getWindow().getDecorView();
        assertEquals(steps[4].replace("{:name}", "Mina"),
                ((TextView) dialog.findViewById(R.id.tutorial_dialog_description)).getText().toString());

        dialog.findViewById(R.id.tutorial_dialog_confirm).performClick();
        // Confirming must both remove the tutorial fragment and set tutorialDone for this user on
        // the server.
        TestSupport.await(() -> tutorialFragment(main) == null && tutorialDoneOnServer());
    }

    @Test
    public void tabWebTutorialAndSavedTipsBubbleShowOnce() throws Exception {
        // The sign-up answer is passed unchanged here, so it still names the tutorial pages and
        // the tab web tutorial shows instead of the main one.
        MainTutorialDelegate.setMainTutorial(app, signUp("mina@example.com", "Mina"));
        // The tip detail screen leaves this once a tip got a heart.
        SharedPrefUtil.saveBooleanToLocal(app, MainTutorialDelegate.PREF_TUTORIAL_TIP_REPOSITORY_PREPARED, true);
        ActivityController<MainActivity_> main = startMain();
        FragmentManager fragments = main.get().getSupportFragmentManager();
        // The fragment tagged TIP hosts the tab's tutorial web view.
        TestSupport.await(() -> fragments.findFragmentByTag("TIP") != null);
        SolWebView page = fragments.findFragmentByTag("TIP").getView().findViewById(R.id.tutorial_webview);
        assertEquals(server.url() + "/tutorial/tip", shadowOf(page).getLastLoadedUrl());

        ((BaseRequestBridge) shadowOf(page).getJavascriptInterface("SOL_BRIDGE")).close();
        View root = main.get().findViewById(R.id.base_wrapper);
        // After the bridge's close, the fragment goes away and, because the prepared flag was set,
        // a bubble view tagged TIP is added under base_wrapper.
        TestSupport.await(() -> fragments.findFragmentByTag("TIP") == null && root.findViewWithTag("TIP") != null);
        View bubble = root.findViewWithTag("TIP");
        TestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // The bubble is tapped after each 300 ms advance until it detaches, since taps during
            // its animation are dropped.
            if (bubble.getParent() != null) bubble.findViewById(R.id.tutorial_description_wrapper).performClick();
            return bubble.getParent() == null;
        });

        main.pause().resume();
        TestSupport.await(() -> true);
        // After a pause and resume neither the fragment nor the bubble returns, so both show only
        // once.
        assertNull(fragments.findFragmentByTag("TIP"));
        assertNull(root.findViewWithTag("TIP"));
    }

    /**
     * No sign-up happens here; each caller signs up itself so it can hand the answer to
     * setMainTutorial first.
     */
    private ActivityController<MainActivity_> startMain() throws Exception {
        // The pages are laid out before the first home answer comes, as on a device.
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class,
                new Intent(app, MainActivity_.class)).create().start().postCreate(null).visible().resume();
        TestSupport.await(() -> UserService_.getInstance_(app).getUser().isHasDailyCoin());
        return main;
    }

    private static Fragment tutorialFragment(MainActivity_ main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainTutorialFragment) return fragment;
        }
        return null;
    }

    private static DialogFragment dialog(MainActivity_ main) {
        // The method assumes a tutorial fragment exists; if none is found, the call on the null
        // result throws.
        return (DialogFragment) tutorialFragment(main).getChildFragmentManager().findFragmentByTag("tutorial_dialog");
    }

    /** The server keeps the flag out of its answers. */
    private boolean tutorialDoneOnServer() {
        try {
            // The path is server.state.users, a map keyed by user id that holds each user's stored
            // record.
            Map<?, ?> users = (Map<?, ?>) field(field(server, "state"), "users");
            return (boolean) field(users.get(UserService_.getInstance_(app).getUser().getId()), "tutorialDone");
        } catch (ReflectiveOperationException e) {
            // Reflection failures become AssertionError so they fail the test instead of needing a
            // throws clause.
            throw new AssertionError(e);
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
