/*
 * Covers the generic web page screen and the share screen it can open. open() starts a page with
 * the same extras the app uses, and the page's JavaScript bridge is called directly in place of
 * page script. Sharing runs from openShareView into ShareActivity_, whose list rows each hand the
 * message and link to one target. ShadowPackageManager decides which target apps count as
 * installed, and the server's share log is read back by reflection. Started intents are read from
 * Robolectric shadows rather than launched.
 */
package com.valralin.sol.ui.base;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.FeedTemplate;
import com.valralin.TestSupport;
import com.valralin.sol.AppTestBase;
import com.valralin.sol.R;
import com.valralin.sol.ui.base.share.ShareActivity_;
import com.valralin.sol.ui.base.web.OpenWebActivity_;
import com.valralin.sol.ui.main.IntentRouter;
import com.valralin.sol.ui.main.MainActivity_;
import com.valralin.sol.ui.views.web.BaseRequestBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;

import server.SolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The generic web page screen, the bridge every page has, and sharing from a page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAndShareJobsTest extends AppTestBase {
    /**
     * Share data template. The first %s is the buttons JSON array. The second %s is inserted raw
     * before the closing brace, so it must be empty or begin with a comma, as LOG does.
     * needCapture is false here, and capturedPageGoesToInstagram turns it true with a replace.
     */
    private static final String SHARE = "{\"subject\":\"리포트 공유\",\"shareMessage\":\"우리 리포트\","
            + "\"shareLink\":\"https://sol.example/r/1\",\"needCapture\":false,\"buttons\":%s%s}";
    /**
     * Extra share field added through the second %s; the share test later finds its "from" value
     * in the server log.
     */
    private static final String LOG = ",\"shareLog\":{\"from\":\"report\"}";

    @Test
    public void webPageFollowsItsExtras() throws Exception {
        String uid = userId(signUp("web@sol.test", "민지"));
        OpenWebActivity_ notice = open("/api/" + uid + "/notice/", "openWebViewTitle", "공지", "openWebViewBackKeyPressed", "true");
        WebView page = notice.findViewById(R.id.webview_base);
        assertEquals("공지", ((TextView) notice.findViewById(R.id.toolbar_title)).getText().toString());
        // The page path is loaded against the server's base URL.
        assertEquals(server.url() + "/api/" + uid + "/notice/", shadowOf(page).getLastLoadedUrl());
        // With openWebViewBackKeyPressed set, back is passed to the page's onBackKeyPressed
        // function and the screen stays open.
        notice.onBackPressed();
        assertEquals("javascript:onBackKeyPressed()", shadowOf(page).getLastLoadedUrl());
        assertFalse(notice.isFinishing());

        // Simulates a host lookup failure. The bundled error page is loaded, and after that back
        // finishes the screen instead of going to the page.
        shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "offline", server.url());
        assertEquals("file:///android_asset/error_page.html", shadowOf(page).getLastLoadedUrl());
        notice.onBackPressed();
        assertTrue(notice.isFinishing());

        // With openWebViewClose set, the close control is on the toolbar when a title is given and
        // on the web view when none is given.
        OpenWebActivity_ titled = open("/api/" + uid + "/faq/", "openWebViewTitle", "FAQ", "openWebViewClose", "true");
        titled.findViewById(R.id.toolbar_close).performClick();
        assertTrue(titled.isFinishing());
        OpenWebActivity_ bare = open("/api/" + uid + "/faq/", "openWebViewClose", "true");
        bare.findViewById(R.id.webview_close).performClick();
        assertTrue(bare.isFinishing());

        // The page is started through the builder with setTransparent(true), and the built screen
        // is expected to enter with the fade-in animation.
        new IntentRouter.OpenWebViewBuilder().set("/api/" + uid + "/daily/coin").setTransparent(true).start(app, OpenWebActivity_.class);
        OpenWebActivity_ coin = Robolectric.buildActivity(OpenWebActivity_.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(android.R.anim.fade_in, shadowOf(coin).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void pageBridgeToastsOpensAndReachesTheMainScreen() throws Exception {
        String uid = userId(signUp("bridge@sol.test", "민지"));
        // The main screen must be running, because the openWebView and openTab calls below are
        // carried out by it.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // App event subscriptions take hold on a new thread.
        Thread.sleep(100);
        OpenWebActivity_ web = open("/api/" + uid + "/notice/");
        WebView page = web.findViewById(R.id.webview_base);
        BaseRequestBridge bridge = bridge(page);

        bridge.requestToastMessage("저장했어요");
        // The toast is found by walking the decor view for a TextView whose text matches.
        assertTrue(hasText(web.getWindow().getDecorView(), "저장했어요"));
        // openIntent starts an intent whose data is the given URI and which carries
        // CATEGORY_BROWSABLE.
        bridge.openIntent("market://details?id=com.kakao.talk");
        Intent market = shadowOf(web).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.kakao.talk"), market.getData());
        assertTrue(market.hasCategory(Intent.CATEGORY_BROWSABLE));

        // A page's openWebView request is started by the main screen, so the intent is read from
        // main's shadow, not from web's.
        bridge.openWebView("/api/" + uid + "/faq/", "FAQ");
        TestSupport.await(() -> true);
        Intent faq = shadowOf(main).getNextStartedActivity();
        assertEquals("/api/" + uid + "/faq/", faq.getStringExtra("openWebView"));
        assertEquals("FAQ", faq.getStringExtra("openWebViewTitle"));

        // relogin ends in exactly one reload of the page, and close then finishes the web screen.
        bridge.relogin();
        TestSupport.await(() -> shadowOf(page).getReloadInvocations() == 1);
        bridge.close();
        assertTrue(web.isFinishing());
        // openTab switches the main screen's bottom navigator, where STORE is item 3.
        bridge.openTab("STORE", null);
        TestSupport.await(() -> true);
        assertEquals(3, ((AHBottomNavigation) main.findViewById(R.id.main_bottom_navigator)).getCurrentItem());
    }

    @Test
    public void shareViewListsThePageButtonsAndSendsTheKakaoLinkAfterTheLog() throws Exception {
        signUp("share@sol.test", "민지");
        // Only the Kakao app is installed here. The three buttons give two rows, KAKAOTALK first
        // and LINE second, and NONE adds no row.
        install("com.kakao.talk");
        OpenWebActivity_ web = open("/report/r1");
        bridge(web.findViewById(R.id.webview_base)).openShareView(String.format(SHARE, "[\"KAKAOTALK\",\"LINE\",\"NONE\"]", LOG));
        TestSupport.await(() -> true);
        ShareActivity_ share = startNext(web);

        assertEquals("리포트 공유", ((TextView) share.findViewById(R.id.share_subject)).getText().toString());
        RecyclerView list = share.findViewById(R.id.share_list);
        assertEquals(2, list.getChildCount());
        assertTrue(hasText(list.getChildAt(1), share.getString(R.string.share_line_title)));
        // Number of templates sent before the tap, so the new template is read at that index.
        int sent = KakaoLinkService.getInstance().getSentTemplates().size();
        list.getChildAt(0).performClick();
        TestSupport.await(share::isFinishing);

        FeedTemplate template = KakaoLinkService.getInstance().getSentTemplates().get(sent);
        assertEquals("우리 리포트", template.getContentObject().getTitle());
        assertEquals("https://sol.example/r/1", template.getContentObject().getLink().getWebUrl());
        // The share log posted to the server holds the page's shareLog fields plus the share type
        // in lower case.
        JSONObject log = new JSONObject(serverLogs().get(0));
        assertEquals("report", log.getString("from"));
        assertEquals("kakaotalk", log.getString("shareType"));

        // Data that does not say needCapture opens the share screen too.
        bridge(web.findViewById(R.id.webview_base)).openShareView(String.format(SHARE, "[\"LINE\"]", "").replace("\"needCapture\":false,", ""));
        TestSupport.await(() -> true);
        assertEquals(ShareActivity_.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachShareTypeHandsItsContentToItsAppAndAMissingAppAlerts() throws Exception {
        signUp("types@sol.test", "민지");
        // No Kakao app is installed in this test, so its row shows an alert naming the messenger
        // and the share screen stays open.
        ShareActivity_ kakao = share("[\"KAKAOTALK\"]", 0);
        assertEquals(kakao.getString(R.string.share_not_install_messenger, kakao.getString(R.string.messenger_kakaotalk)),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(kakao.isFinishing());

        // INTERNET is granted before the Facebook row, whose share starts the SDK's
        // FacebookActivity.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        Intent facebook = shadowOf(share("[\"FACEBOOK\"]", 0)).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());

        // LINE is registered for text/plain ACTION_SEND; the text is the message and the link
        // joined by a newline.
        install("jp.naver.line.android", "text/plain");
        Intent line = shadowOf(share("[\"LINE\"]", 0)).getNextStartedActivity();
        assertEquals("jp.naver.line.android", line.getPackage());
        assertEquals("우리 리포트\nhttps://sol.example/r/1", line.getStringExtra(Intent.EXTRA_TEXT));

        // Twitter needs no installed app: the data is the tweet URI with the link URL-encoded and
        // the message as its text.
        Intent twitter = shadowOf(share("[\"TWITTER\"]", 0)).getNextStartedActivity();
        assertEquals("https://twitter.com/intent/tweet?url=https%3A%2F%2Fsol.example%2Fr%2F1&text=우리 리포트",
                twitter.getData().toString());

        // SYSTEM wraps the same text send in a chooser intent.
        Intent chooser = shadowOf(share("[\"SYSTEM\"]", 0)).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("우리 리포트\nhttps://sol.example/r/1",
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void capturedPageGoesToInstagram() throws Exception {
        signUp("insta@sol.test", "민지");
        install("com.instagram.android", "image/*");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The capture as ShareDelegate writes it (Robolectric's WebView draws no screenshot).
        File capture = new File(app.getCacheDir(), "sol_share_cache/share_image_1.jpg");
        // The cache folder may not exist yet, so it is created before writing.
        capture.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(capture)) {
            // A blank 320x470 JPEG is enough, since only the file's path and its content URI are
            // checked.
            Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Adds shareImage with the capture path and turns needCapture to true. The replace changes
        // every "false" in the string, which in this data is only needCapture.
        String data = String.format(SHARE, "[\"INSTAGRAM\"]", ",\"shareImage\":\"" + capture + "\"").replace("false", "true");
        Intent intent = new Intent(app, ShareActivity_.class).putExtra("key_share_data", data)
                .putExtra("key_transition_image", capture.getPath());
        ShareActivity_ share = Robolectric.buildActivity(ShareActivity_.class, intent).setup().get();

        ((RecyclerView) share.findViewById(R.id.share_list)).getChildAt(0).performClick();
        Intent instagram = shadowOf(share).getNextStartedActivity();
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals("image/*", instagram.getType());
        Uri image = instagram.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is the cache file exposed through the app's file provider under its
        // sol_share_cache folder.
        assertEquals("content://com.valralin.sol.fileprovider/sol_share_cache/share_image_1.jpg", image.toString());
    }

    /** The web page screen as the app starts it, with the URL and extra pairs. */
    private OpenWebActivity_ open(String url, String... extras) {
        Intent intent = new Intent(app, OpenWebActivity_.class).putExtra("openWebView", url);
        // Extras are read as name/value pairs, and an odd count throws on the last name.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(OpenWebActivity_.class, intent).setup().get();
    }

    /** The share screen as ShareDelegate starts it for a page's data, with the row at position tapped. */
    private ShareActivity_ share(String buttons, int position) throws Exception {
        // No shareLog is added here: the second %s is empty.
        Intent intent = new Intent(app, ShareActivity_.class).putExtra("key_share_data", String.format(SHARE, buttons, ""));
        ShareActivity_ share = Robolectric.buildActivity(ShareActivity_.class, intent).setup().get();
        ((RecyclerView) share.findViewById(R.id.share_list)).getChildAt(position).performClick();
        TestSupport.await(() -> true);
        return share;
    }

    /** Installs an app with a launcher activity that also takes ACTION_SEND of the given types. */
    private void install(String pkg, String... sendTypes) throws Exception {
        // Registers a launcher activity so the package counts as installed, plus one ACTION_SEND
        // filter with CATEGORY_DEFAULT per type, so that send intents to the package resolve. For
        // example, install("com.kakao.talk") adds only the launcher filter.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        for (String type : sendTypes) {
            IntentFilter send = new IntentFilter(Intent.ACTION_SEND, type);
            send.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(main, send);
        }
    }

    /** The app logs the stand-in server kept (it has no call to read them back). */
    @SuppressWarnings("unchecked")
    private List<String> serverLogs() throws Exception {
        // Reads SolServer's private state field and then its logs list by reflection; renaming
        // either field makes getDeclaredField throw NoSuchFieldException.
        Field stateField = SolServer.class.getDeclaredField("state");
        stateField.setAccessible(true);
        Object state = stateField.get(server);
        Field logs = state.getClass().getDeclaredField("logs");
        logs.setAccessible(true);
        return (List<String>) logs.get(state);
    }

    /**
     * Depth-first search for a TextView whose text equals the given text, starting at view itself;
     * a view that is not a group ends the loop at once.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
