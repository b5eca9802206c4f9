/*
 * Exercises the chat-migration screens: reaching the help pages from the side menu and leaving
 * them for the messenger app, and importing a shared chat file to the server through the import
 * page's JavaScript bridge. Both tests sign up and grant external-storage permissions first. The
 * first test registers a launcher partway through with installLauncher, which turns the help
 * page's missing-messenger alert into a start of that app. The second writes a chat export to the
 * cache and shares it. It then calls the bridge's addYour and addMessage in that order, passing
 * the id from the first result into the second.
 */
package com.valralin.sol.ui.migration;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.webkit.WebView;

import com.valralin.sol.AppTestBase;
import com.valralin.sol.R;
import com.valralin.sol.service.UserService_;
import com.valralin.sol.ui.main.MainActivity_;
import com.valralin.sol.ui.migration.compat.MessageDelegateActivity;
import com.valralin.sol.ui.migration.help.MigrationHelpActivity_;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.valralin.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MigrationJobsTest extends AppTestBase {

    @Test
    public void helpPagesLeadToTheMessengerOrAlertWhenMissing() throws Exception {
        signUp("mina@sol.test", "mina");
        // Storage read and write permissions are granted before any screen is created.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        tapMenu(main, R.id.nav_add_chat);
        MigrationHelpActivity_ help = startNext(main);
        // Five taps move through the help pages; the sixth tap below is the one that tries to open
        // the messenger.
        for (int page = 0; page < 5; page++) {
            help.findViewById(R.id.migration_bottom_switcher).performClick();
        }

        help.findViewById(R.id.migration_bottom_switcher).performClick();
        // With no launcher registered for the messenger, the tap only raises an alert and the help
        // screen stays open.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.migration_not_install_messenger), shadowOf(alert).getMessage().toString());
        assertFalse(help.isFinishing());

        // Once a launcher exists for that package, the same tap starts it and finishes the help
        // screen.
        installLauncher("com.kakao.talk");
        help.findViewById(R.id.migration_bottom_switcher).performClick();
        assertEquals("com.kakao.talk", shadowOf(help).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(help.isFinishing());
    }

    @Test
    public void sharedChatReachesTheImportPageWhoseCallsReachTheServer() throws Exception {
        signUp("mina@sol.test", "mina");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A chat export with three header lines (the last one blank) and two message lines,
        // written as UTF-8 to the app cache.
        File chat = new File(app.getCacheDir(), "KakaoTalkChats.txt");
        Files.write(chat.toPath(), ("민수 님과 카카오톡 대화\n저장한 날짜 : 2020-01-02\n\n"
                + "2020년 1월 1일 오후 1:00, 민수 : 안녕\n2020년 1월 1일 오후 1:01, mina : 반가워\n").getBytes(StandardCharsets.UTF_8));
        // Shared the way another app would send it: ACTION_SEND with the file's URI in
        // EXTRA_STREAM.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(chat));

        // The delegate hands the share on to the migration screen and finishes at once.
        MessageDelegateActivity delegate = Robolectric.buildActivity(MessageDelegateActivity.class, share).setup().get();
        assertTrue(delegate.isFinishing());
        MigrationActivity_ migration = startNext(delegate);
        WebView page = migration.findViewById(R.id.migration_webview);
        String uid = UserService_.getInstance_(app).getUser().getId();
        // The page URL is loaded after setup, so the test waits for it; the yourNickname query
        // value arrives percent-encoded.
        await(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(server.url() + "/api/" + uid + "/message/add?yourNickname=%EB%AF%BC%EC%88%98", shadowOf(page).getLastLoadedUrl());

        MigrationRequestBridge bridge = (MigrationRequestBridge) bridge(page);
        // addYour creates the other person on the server; its reply reaches the page through
        // setAddYourResult, where pageResult reads it.
        bridge.addYour("{\"nickname\":\"민수\",\"birthYear\":\"1991\",\"relationType\":\"FRIEND\",\"avatar\":2}");
        await(() -> pageResult(page, "setAddYourResult") != null);
        JSONObject your = pageResult(page, "setAddYourResult").getJSONObject("result").getJSONObject("your");
        assertEquals("민수", your.getString("nickname"));

        // addMessage needs the id returned by addYour; the test expects status 200 and 4 lines
        // imported.
        bridge.addMessage("{\"yourId\":\"" + your.getString("id") + "\"}");
        await(() -> pageResult(page, "setAddMessageResult") != null);
        JSONObject added = pageResult(page, "setAddMessageResult");
        assertEquals(200, added.getInt("status"));
        assertEquals(4, added.getJSONObject("result").getInt("lines"));
    }

    private void installLauncher(String packageName) {
        // A ResolveInfo for a MAIN/LAUNCHER intent limited to the package, so a lookup of that
        // package's launch intent now resolves.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Launcher";
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, launcher);
    }

    private static void tapMenu(MainActivity_ main, int itemId) {
        // Menu item i is reached at adapter position i + 1 of the drawer list; for example the
        // item at index 2 is clicked at position 3. The loop does not stop at the first match.
        RecyclerView nav = main.findViewById(R.id.main_nav_recyclerview);
        Menu menu = ((NavigationView) main.findViewById(R.id.main_nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == itemId) {
                nav.findViewHolderForAdapterPosition(i + 1).itemView.performClick();
            }
        }
    }
}
