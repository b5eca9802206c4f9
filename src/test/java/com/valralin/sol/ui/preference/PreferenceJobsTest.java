/*
 * Walks the preference screen's rows end to end: boards and their new mark, profile editing, the
 * PIN lock, bug-report mail, the version and terms dialogs, account deletion and logout.
 * openPreference starts the main activity into the main field unless a test already did, opens the
 * preference screen from the side menu and keeps it in preference. section, openRow and
 * lockRowChecked all read that field, so openPreference must run first. login, serverUser and post
 * check server state with a plain OkHttp client, and assertRestarts checks restarts by driving the
 * main controller.
 */
package com.valralin.sol.ui.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valralin.sol.AppTestBase;
import com.valralin.sol.R;
import com.valralin.sol.service.LockService_;
import com.valralin.sol.service.UserService_;
import com.valralin.sol.ui.base.web.OpenWebActivity_;
import com.valralin.sol.ui.intro.SplashActivity_;
import com.valralin.sol.ui.intro.login.IntroActivity_;
import com.valralin.sol.ui.main.MainActivity_;
import com.valralin.sol.ui.preference.lock.LockActivity_;
import com.valralin.sol.ui.preference.profile.ProfileActivity_;
import com.valralin.sol.ui.preference.signout.SignOutActivity_;
import com.valralin.sol.ui.preference.version.VersionActivity_;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.valralin.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreferenceJobsTest extends AppTestBase {
    private static final String EMAIL = "mina@sol.test";

    /**
     * Kept as a controller, not just the activity, so assertRestarts can deliver a new intent to
     * it.
     */
    private ActivityController<MainActivity_> main;
    /**
     * Set by openPreference and read by the row helpers.
     */
    private PreferenceActivity_ preference;

    @Test
    public void rowsListAndBoardsOpenAndNewMarkClearsOnServer() throws Exception {
        signUp(EMAIL, "mina");
        // A notice posted before start-up should give the user a PREFERENCE notification, and the
        // await waits for it to arrive.
        server.postBoard("NOTICE");
        main = Robolectric.buildActivity(MainActivity_.class).setup();
        await(() -> UserService_.getInstance_(app).getUser().getNotifications().containsKey("PREFERENCE"));
        openPreference();

        // Row counts per section: 2 in the first and 4 in the third; the second section holds the
        // boards.
        assertEquals(2, section(R.id.preference_section0_layout).getAdapter().getCount());
        assertEquals(4, section(R.id.preference_section2_layout).getAdapter().getCount());
        ListView boards = section(R.id.preference_section1_layout);
        // getView builds the notice row fresh from the adapter, so its new mark reflects the
        // current notifications.
        View notice = boards.getAdapter().getView(0, null, boards);
        assertEquals(app.getString(R.string.preference_menu_notice), text(notice, R.id.row_preference_subject));
        assertEquals(View.VISIBLE, notice.findViewById(R.id.row_preference_noticircle).getVisibility());

        // Opening the notice board is what clears PREFERENCE, both in the local user and on the
        // server.
        OpenWebActivity_ board = openRow(R.id.preference_section1_layout, 0);
        String uid = UserService_.getInstance_(app).getUser().getId();
        assertEquals(server.url() + "/api/" + uid + "/notice/",
                shadowOf((WebView) board.findViewById(R.id.webview_base)).getLastLoadedUrl());
        await(() -> !UserService_.getInstance_(app).getUser().getNotifications().containsKey("PREFERENCE"));
        assertFalse(serverUser().getJSONObject("notifications").has("PREFERENCE"));

        // The FAQ row passes its page as the openWebView extra, a path without the server address.
        section(R.id.preference_section1_layout).performItemClick(null, 1, 1);
        assertEquals("/api/" + uid + "/faq/", shadowOf(preference).getNextStartedActivity().getStringExtra("openWebView"));
    }

    @Test
    public void profileFillsFromServerAvatarsListInvalidIsRefusedAndSaveReachesServer() throws Exception {
        signUp(EMAIL, "mina");
        openPreference();
        ProfileActivity_ profile = openRow(R.id.preference_section0_layout, 0);
        EditText name = profile.findViewById(R.id.profile_name);
        // Name and birth year are filled from the server after the screen opens, hence the await.
        await(() -> "mina".equals(name.getText().toString()));
        assertEquals("1990", ((EditText) profile.findViewById(R.id.profile_birth)).getText().toString());

        profile.findViewById(R.id.profile_avatar_icon).performClick();
        await(() -> dialog(profile, "dialog") != null);
        RecyclerView avatars = dialog(profile, "dialog").getView().findViewById(R.id.avatar_recyclerview);
        await(() -> avatars.getAdapter().getItemCount() == 12);
        // Measuring and laying out the list gives it view holders; without this,
        // findViewHolderForAdapterPosition would return null.
        avatars.measure(0, 0);
        avatars.layout(0, 0, 1080, 1920);
        // The avatar at position 3 is the one the server should hold after saving.
        avatars.findViewHolderForAdapterPosition(3).itemView.performClick();
        dialog(profile, "dialog").getView().findViewById(R.id.avatar_change_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // An empty nickname is refused with an alert; the valid save below then carries name,
        // birth year and avatar 3 to the server.
        name.setText("");
        profile.findViewById(R.id.profile_save_btn).performClick();
        assertEquals(app.getString(R.string.err_invalid_nickname), alertMessage());

        name.setText("minji");
        ((EditText) profile.findViewById(R.id.profile_birth)).setText("1992");
        profile.findViewById(R.id.profile_save_btn).performClick();
        await(() -> app.getString(R.string.modified_profile).equals(alertMessage()));
        JSONObject user = serverUser();
        assertEquals("minji", user.getString("nickname"));
        assertEquals("1992", user.getString("birthYear"));
        assertEquals(3, user.getInt("avatar"));
    }

    @Test
    public void pinIsSetTwiceGuardsTheAppAfterScreenOffAndClears() throws Exception {
        signUp(EMAIL, "mina");
        openPreference();
        // Row 1 of the first section is the lock row.
        LockActivity_ save = openRow(R.id.preference_section0_layout, 1);
        // The PIN is entered twice: the first entry keeps the screen open, and the matching second
        // stores it and finishes.
        type(save, "1234");
        assertFalse(save.isFinishing());
        type(save, "1234");
        assertTrue(save.isFinishing());
        assertEquals("1234", LockService_.getInstance_(app).getPassword());
        // The preference screen only sees the lock result when it is handed back here, and that is
        // what turns the row's checkbox on.
        shadowOf(preference).receiveResult(save.getIntent(), shadowOf(save).getResultCode(), null);
        assertTrue(lockRowChecked());

        // A screen-off broadcast makes the main activity start a lock screen, which the test then
        // creates.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        LockActivity_ lock = startNext(main.get());
        // A wrong PIN shows the mismatch alert; after its OK the lock screen still waits for
        // input.
        type(lock, "9999");
        assertEquals(app.getString(R.string.err_lock_password_not_match), alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lock.isFinishing());
        type(lock, "1234");
        assertTrue(lock.isFinishing());

        // Tapping the lock row again clears the stored password and unchecks the row.
        section(R.id.preference_section0_layout).performItemClick(null, 1, 1);
        assertNull(LockService_.getInstance_(app).getPassword());
        assertFalse(lockRowChecked());
    }

    @Test
    public void bugReportOpensMailWithTheUsersDetails() throws Exception {
        // A mail composer is registered for text/plain sends before sign-up, so the bug-report
        // intent resolves to it.
        ResolveInfo gmail = new ResolveInfo();
        gmail.activityInfo = new ActivityInfo();
        gmail.activityInfo.packageName = "com.google.android.gm";
        gmail.activityInfo.name = "com.google.android.gm.ComposeActivityGmail";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), gmail);
        signUp(EMAIL, "mina");
        openPreference();

        // The first row of the third section is the bug report; its intent targets the composer's
        // package directly.
        section(R.id.preference_section2_layout).performItemClick(null, 0, 0);

        Intent mail = shadowOf(preference).getNextStartedActivity();
        assertEquals("com.google.android.gm", mail.getComponent().getPackageName());
        assertEquals(app.getString(R.string.support_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String uid = UserService_.getInstance_(app).getUser().getId();
        // The subject is built from nickname, device model, app version and user id.
        assertEquals(app.getString(R.string.preference_bugreport_maintitle, "mina", Build.MODEL, "1.3.35", uid),
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void versionScreenShowsTheTermsFromAssets() throws Exception {
        signUp(EMAIL, "mina");
        openPreference();
        VersionActivity_ version = openRow(R.id.preference_section2_layout, 1);
        assertEquals("1.3.35", text(version.getWindow().getDecorView(), R.id.version_version));

        // Each dialog is added as a fragment, so the looper is idled before it is looked up by
        // tag.
        version.findViewById(R.id.version_service).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View service = dialog(version, "about_dialog").getView();
        assertEquals(app.getString(R.string.about_service_dialog_title), text(service, R.id.about_title));
        assertTrue(text(service, R.id.about_text).startsWith("제1조 (목적)"));
        // Both dialogs use the tag about_dialog, so the first is confirmed and the looper idled
        // before the second is opened and looked up.
        service.findViewById(R.id.about_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        version.findViewById(R.id.version_privacy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View privacy = dialog(version, "about_dialog").getView();
        assertEquals(app.getString(R.string.about_privacy_dialog_title), text(privacy, R.id.about_title));
        assertTrue(text(privacy, R.id.about_text).startsWith("1. 수집하는 개인정보"));
    }

    @Test
    public void deleteAccountNeedsConsentAndReasonThenLogsOutAndRestarts() throws Exception {
        signUp(EMAIL, "mina");
        openPreference();
        SignOutActivity_ signOut = openRow(R.id.preference_section2_layout, 2);

        // Three gates in order: the consent checkbox, then a reason, then a confirm dialog; each
        // refused tap shows its own error.
        signOut.findViewById(R.id.signout_btn).performClick();
        assertEquals(app.getString(R.string.err_signout_check), alertMessage());
        signOut.findViewById(R.id.signout_allow_checkbox_layout).performClick();
        assertTrue(((CheckBox) signOut.findViewById(R.id.signout_allow_checkbox)).isChecked());
        signOut.findViewById(R.id.signout_btn).performClick();
        assertEquals(app.getString(R.string.err_signout_reason), alertMessage());

        ((EditText) signOut.findViewById(R.id.signout_reason_edittext)).setText("bye");
        // The confirm is a support-library AlertDialog, so it is found through ShadowDialog rather
        // than ShadowAlertDialog.
        signOut.findViewById(R.id.signout_btn).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> app.getString(R.string.signout_complete).equals(alertMessage()));
        // After deletion the server refuses the old email and password, and the local user is
        // cleared.
        assertTrue(login().contains("notmatching"));
        assertNull(UserService_.getInstance_(app).getUser());

        // Confirming the completion alert starts the restart.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertRestarts();
    }

    @Test
    public void logoutClearsTheUserAndRestartsInTheIntro() throws Exception {
        // The stored token from sign-up lets the test check later that logout made it invalid on
        // the server.
        String storedToken = new JSONObject(signUp(EMAIL, "mina")).getJSONObject("result").getJSONObject("user")
                .getString("storedToken");
        openPreference();

        // Row 3 of the third section is logout.
        section(R.id.preference_section2_layout).performItemClick(null, 3, 3);
        assertEquals(app.getString(R.string.logout_confirm), alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertRestarts();
        assertNull(UserService_.getInstance_(app).getUser());
        FormBody form = new FormBody.Builder().add("uniqId", EMAIL).add("storedToken", storedToken).build();
        // Logging in with the old stored token must now fail on the server; the call is polled
        // until the reply says so.
        await(() -> post("/api/me/login", form).contains("notvalid"));
        // The language chosen before stays, so the splash opens the intro, not the language page.
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(IntroActivity_.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** The main screen's restart goes back to the splash screen. */
    private void assertRestarts() throws Exception {
        // Idling first lets the posted work start the restart request, which carries key_restart =
        // true.
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = shadowOf(main.get()).getNextStartedActivity();
        assertTrue(restart.getBooleanExtra("key_restart", false));
        // Feeding that intent back to the running main activity makes it start the splash screen
        // and finish.
        main.newIntent(restart);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity_.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.get().isFinishing());
    }

    /** Starts the main screen (unless running) and opens the preference screen from its side menu. */
    private void openPreference() throws Exception {
        // Reuses a main activity the test started itself, as the board test does while waiting for
        // notifications.
        if (main == null) main = Robolectric.buildActivity(MainActivity_.class).setup();
        RecyclerView nav = main.get().findViewById(R.id.main_nav_recyclerview);
        Menu menu = ((NavigationView) main.get().findViewById(R.id.main_nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Same offset as the drawer list: menu index i sits at adapter position i + 1.
            if (menu.getItem(i).getItemId() == R.id.nav_preference) {
                nav.findViewHolderForAdapterPosition(i + 1).itemView.performClick();
            }
        }
        // The started preference activity becomes the target of every section lookup.
        preference = startNext(main.get());
    }

    /** Taps a row of the preference screen and creates the screen it starts. */
    private <A extends Activity> A openRow(int sectionId, int position) throws Exception {
        // The position doubles as the item id.
        section(sectionId).performItemClick(null, position, position);
        return startNext(preference);
    }

    private ListView section(int sectionId) {
        return preference.findViewById(sectionId);
    }

    private boolean lockRowChecked() {
        ListView section0 = section(R.id.preference_section0_layout);
        // Reads the checkbox from a row view the adapter builds fresh from its current data, not
        // from the on-screen row.
        return ((CheckBox) section0.getAdapter().getView(1, null, section0).findViewById(R.id.row_preference_checkbox)).isChecked();
    }

    /** Taps the digits on the lock keypad (1-9 at 0-8, 0 at 10), each checked 100 ms after its tap. */
    private static void type(LockActivity_ lock, String pin) {
        RecyclerView keypad = lock.findViewById(R.id.lock_gridview);
        for (char digit : pin.toCharArray()) {
            // Worked example: '9' maps to position 8 and '0' to 10, so "9999" taps position 8 four
            // times.
            keypad.findViewHolderForAdapterPosition(digit == '0' ? 10 : digit - '1').itemView.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        // Null until the dialog's fragment transaction has run, which is why callers idle or await
        // first.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String login() {
        // Logs in by email and password and returns the raw response text, so tests can look for
        // error words in it.
        return post("/api/me/login", new FormBody.Builder().add("loginType", "EMAIL").add("uniqId", EMAIL)
                .add("password", "secret").build());
    }

    /** The user as the server holds it. */
    private JSONObject serverUser() throws Exception {
        // The user object inside a successful login response.
        return new JSONObject(login()).getJSONObject("result").getJSONObject("user");
    }

    private String post(String path, FormBody form) {
        try {
            // A new client with no cookie jar, so each call is its own session.
            return new OkHttpClient().newCall(new Request.Builder().url(server.url() + path).post(form).build())
                    .execute().body().string();
        } catch (Exception e) {
            // Wraps failures in an unchecked exception so callers, including the lambda passed to
            // await, need no try block.
            throw new IllegalStateException(e);
        }
    }
}
