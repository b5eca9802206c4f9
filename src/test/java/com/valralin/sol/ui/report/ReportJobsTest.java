/*
 * Drives the report flows end to end under Robolectric. Each test signs up an account, starts
 * MainActivity, and calls the JavaScript bridges directly as a page would. It covers the report
 * tab's category pages, the detail, sample and survey screens, the analysis screen and the
 * saved-reports list. Replies the app hands back to a page are read with pageResult and waited for
 * with TestSupport.await. The private Web class logs in the same account with its own cookie
 * store, to set up data or check server state over plain HTTP. Tests that reach the analysis
 * screen pause the Choreographer first, then advance the main looper in small steps with
 * awaitFrames.
 */
package com.valralin.sol.ui.report;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valralin.TestSupport;
import com.valralin.sol.AppTestBase;
import com.valralin.sol.R;
import com.valralin.sol.model.ReportRepository;
import com.valralin.sol.ui.base.web.OpenWebActivity_;
import com.valralin.sol.ui.main.MainActivity;
import com.valralin.sol.ui.main.MainActivity_;
import com.valralin.sol.ui.main.report.ReportListFragment;
import com.valralin.sol.ui.main.report.category.ReportCategoryFragment;
import com.valralin.sol.ui.main.report.category.ReportCategoryRequestBridge;
import com.valralin.sol.ui.main.report.detail.ReportDetailActivity_;
import com.valralin.sol.ui.main.report.detail.ReportDetailRequestBridge;
import com.valralin.sol.ui.main.repository.report.ReportRepositoryActivity_;
import com.valralin.sol.ui.main.repository.report.ReportRepositoryRecyclerAdapter;
import com.valralin.sol.ui.migration.compat.MessageDelegateActivity;
import com.valralin.sol.ui.report.analyze.AnalyzeActivity;
import com.valralin.sol.ui.report.analyze.AnalyzeActivity_;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.net.CookieManager;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The report jobs: the catalogue on the main screen's report tab, a report's detail and sample
 * pages, the survey, the analysis and the saved reports, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest extends AppTestBase {

    @Test
    public void catalogueShowsTheCurationAndLoadsEachCategoryTabThePageSets() throws Exception {
        // The user id goes into every expected URL, since the app builds its paths as /api/<id>/.
        String uid = userId(signUp("cat@sol.test", "민지"));
        MainActivity_ main = startMain();
        ((AHBottomNavigation) main.findViewById(R.id.main_bottom_navigator)).setCurrentItem(1);
        // Selecting bottom item 1 just above shows the report tab; its category page at position 0
        // loads the curation HTML.
        ReportListFragment list = fragment(main, ReportListFragment.class);
        WebView curation = page(list, 0);
        assertEquals(server.url() + "/api/" + uid + "/report/curation/html", shadowOf(curation).getLastLoadedUrl());

        ((ReportCategoryRequestBridge) bridge(curation)).setReportCategories("[\"추천\",\"연애\",\"썸\"]", "[\"썸\"]");
        // The bridge gets every category name and the names to mark new, both as JSON arrays;
        // idling 300 ms lets the tab bar rebuild, giving one tab per name with the third tab's new
        // mark at full alpha.
        idle(300);
        TabLayout tabs = list.getView().findViewById(R.id.report_tabbar);
        assertEquals(3, tabs.getTabCount());
        View newMark = tabs.getTabAt(2).getCustomView().findViewById(R.id.tab_main_new_icon);
        assertEquals(1f, newMark.getAlpha(), 0f);

        // Selecting the marked tab both loads that category's page, with its name URL-encoded into
        // categoryName, and fades the new mark to alpha 0.
        tabs.getTabAt(2).select();
        idle(300);
        assertEquals(server.url() + "/api/" + uid + "/report/curation/category/html?categoryName=%EC%8D%B8",
                shadowOf(page(list, 2)).getLastLoadedUrl());
        assertEquals(0f, newMark.getAlpha(), 0f);

        // A category without a name keeps the tabs working.
        ((ReportCategoryRequestBridge) bridge(curation)).setReportCategories("[\"추천\",\"연애\",\"썸\",null]", "[\"썸\"]");
        // The null entry yields a fourth tab, and selecting it must still move the selection to
        // position 3.
        idle(300);
        tabs.getTabAt(3).select();
        idle(300);
        assertEquals(3, tabs.getSelectedTabPosition());
    }

    @Test
    public void detailPageOpensItsSampleAndTheSurvey() throws Exception {
        String uid = userId(signUp("detail@sol.test", "민지"));
        MainActivity_ main = startMain();
        ReportListFragment list = fragment(main, ReportListFragment.class);
        // idle(0) runs the main-thread work queued by the bridge call before the started detail
        // activity is taken from main.
        bridge(page(list, 0)).openReportDetail("LOVE");
        idle(0);

        ReportDetailActivity_ detail = startNext(main);
        // The detail screen's toolbar title is the report string.
        assertEquals(main.getString(R.string.report), title(detail));
        WebView detailPage = detail.findViewById(R.id.report_detail_webview);
        assertEquals(server.url() + "/api/" + uid + "/report/LOVE/detail/html", shadowOf(detailPage).getLastLoadedUrl());

        ReportDetailRequestBridge detailBridge = (ReportDetailRequestBridge) bridge(detailPage);
        // A server-relative path passed to openWebView starts another detail activity, whose web
        // view loads that path prefixed with server.url().
        detailBridge.openWebView("/api/" + uid + "/report/LOVE/detail/sample/html");
        ReportDetailActivity_ sample = startNext(detail);
        assertEquals(server.url() + "/api/" + uid + "/report/LOVE/detail/sample/html",
                shadowOf((WebView) sample.findViewById(R.id.report_detail_webview)).getLastLoadedUrl());

        // openSurveyWebView, from the same detail screen, starts the survey screen instead; the
        // second argument is the report type.
        detailBridge.openSurveyWebView("/api/" + uid + "/report/LOVE/survey/html", "LOVE");
        ReportSurveyActivity_ survey = startNext(detail);
        assertEquals(server.url() + "/api/" + uid + "/report/LOVE/survey/html",
                shadowOf((WebView) survey.findViewById(R.id.report_webview)).getLastLoadedUrl());
    }

    @Test
    public void surveySavesTheYourReadsItsDetailAndOpensTheStore() throws Exception {
        String uid = userId(signUp("survey@sol.test", "민지"));
        MainActivity_ main = startMain();
        ReportSurveyActivity_ survey = startSurvey(uid);
        WebView page = survey.findViewById(R.id.report_webview);
        ReportSurveyRequestBridge bridge = (ReportSurveyRequestBridge) bridge(page);

        // addYour sends the profile as JSON, and the app answers by calling setAddYourResult on
        // the page; the nickname assertion checks that the apostrophe comes back unchanged.
        bridge.addYour("{\"nickname\":\"Ann O'Neil\",\"birthYear\":\"1991\",\"relationType\":\"LOVER\",\"relationday\":\"20200101\",\"avatar\":2}");
        TestSupport.await(() -> pageResult(page, "setAddYourResult") != null);
        JSONObject added = pageResult(page, "setAddYourResult");
        assertEquals(200, added.getInt("status"));
        assertEquals("Ann O'Neil", added.getJSONObject("result").getJSONObject("your").getString("nickname"));
        // This id is what modifyYour and getSurveyDetail address below.
        String yourId = added.getJSONObject("result").getJSONObject("your").getString("id");

        // modifyYour answers through the same setAddYourResult callback, so the wait is for the
        // new nickname rather than for a non-null result, which already holds.
        bridge.modifyYour(yourId, "{\"nickname\":\"지훈이\"}");
        TestSupport.await(() -> pageResult(page, "setAddYourResult").toString().contains("\"nickname\":\"지훈이\""));

        // getSurveyDetail answers through setSurveyDetailResult with the survey's report type and
        // the updated nickname.
        bridge.getSurveyDetail(yourId);
        TestSupport.await(() -> pageResult(page, "setSurveyDetailResult") != null);
        JSONObject detail = pageResult(page, "setSurveyDetailResult").getJSONObject("result");
        assertEquals("LOVE", detail.getString("type"));
        assertEquals("지훈이", detail.getJSONObject("your").getString("nickname"));

        // openStore finishes the survey and restarts the main screen with KEY_ACTIVITY_STACK_CLEAR
        // set, and the main activity started earlier then shows bottom item 3.
        bridge.openStore();
        idle(0);
        assertEquals(3, ((AHBottomNavigation) main.findViewById(R.id.main_bottom_navigator)).getCurrentItem());
        assertTrue(survey.isFinishing());
        assertTrue(shadowOf(survey).getNextStartedActivity().getBooleanExtra(MainActivity.KEY_ACTIVITY_STACK_CLEAR, false));
    }

    @Test
    public void surveyUploadsTheChatSharedFromTheMessenger() throws Exception {
        String uid = userId(signUp("chat@sol.test", "민지"));
        startMain();
        // The contact is made through the Web session, so the survey has a yourId without going
        // through addYour.
        String yourId = web("chat@sol.test").your("지훈");
        ReportSurveyActivity_ survey = startSurvey(uid);
        WebView page = survey.findViewById(R.id.report_webview);
        ((ReportSurveyRequestBridge) bridge(page)).prepareAddMessage(yourId);
        // prepareAddMessage runs before the share arrives, so the chat that comes next is uploaded
        // for this yourId.
        idle(0);

        // The chat is written as a UTF-8 file in the cache and handed over through ACTION_SEND
        // with EXTRA_STREAM, the way a messenger shares a file.
        File chat = new File(app.getCacheDir(), "chat.txt");
        Files.write(chat.toPath(), "지훈 님과 카카오톡 대화\n\n지훈 : 안녕\n민지 : 응 안녕\n".getBytes(StandardCharsets.UTF_8));
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(chat));
        // The delegate activity is built with the share intent, and whatever it starts is run
        // next, which passes the file on until the survey page gets setAddMessageResult.
        Activity delegate = Robolectric.buildActivity(MessageDelegateActivity.class, share).setup().get();
        startNext(delegate);

        TestSupport.await(() -> pageResult(page, "setAddMessageResult") != null);
        JSONObject added = pageResult(page, "setAddMessageResult");
        assertEquals(200, added.getInt("status"));
        // 3 matches the file's non-empty lines: the header and the two messages.
        assertEquals(3, added.getJSONObject("result").getInt("lines"));
    }

    @Test
    public void analysisShowsTheServersTipsWhilePollingThenOpensTheReport() throws Exception {
        String uid = userId(signUp("analyze@sol.test", "민지"));
        startMain();
        String yourId = web("analyze@sol.test").your("지훈");
        ReportSurveyActivity_ survey = startSurvey(uid);
        // The Choreographer must be paused before the analysis screen starts; see pauseFrames.
        pauseFrames();
        ((ReportSurveyRequestBridge) bridge(survey.findViewById(R.id.report_webview))).openReport("LOVE", yourId, "{\"q1\":\"a\"}");
        // openReport finishes the survey and starts the analysis screen for the type, the contact
        // and the survey answers.
        assertTrue(survey.isFinishing());
        AnalyzeActivity_ analyze = startNext(survey);

        // Each tip shows as its title, a blank line, then its category, as read from
        // stubs/server/tips.json.
        TextSwitcher tip = analyze.findViewById(R.id.loading_tip);
        JsonArray tips = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/tips.json")),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("tips");
        // Only the first two tips are awaited, in order, as the switcher moves through them while
        // the analysis is polled.
        for (int i = 0; i < 2; i++) {
            JsonObject shown = tips.get(i).getAsJsonObject();
            String text = shown.get("title").getAsString() + "\n\n" + shown.get("category").getAsString();
            awaitFrames(() -> shows(tip, text));
        }

        // The screen finishes once the analysis is done, and the saved reports then hold this
        // analysis's report at index 0.
        awaitFrames(analyze::isFinishing);
        String reportId = web("analyze@sol.test").call("report_repository").getJSONArray("reports").getJSONObject(0).getString("id");
        // The report opens in OpenWebActivity, with the openWebView extra set to that report's
        // repository path.
        Intent report = shadowOf(analyze).getNextStartedActivity();
        assertEquals(OpenWebActivity_.class.getName(), report.getComponent().getClassName());
        assertEquals("/api/" + uid + "/report_repository/" + reportId, report.getStringExtra("openWebView"));
    }

    @Test
    public void analysisFailureAlertsAndAnAnalysedChatOpensItsReport() throws Exception {
        String uid = userId(signUp("again@sol.test", "민지"));
        startMain();
        Web web = web("again@sol.test");
        String yourId = web.your("지훈");
        // A report request and two analysis_status polls leave one finished analysis for this
        // contact, and the second poll's status carries its reportId.
        web.call("report/LOVE", "yourId", yourId, "params", "{}");
        web.call("report/analysis_status");
        String reportId = web.call("report/analysis_status").getJSONObject("analysisStatus").getString("reportId");
        // Paused for the same reason as in the polling test; see pauseFrames.
        pauseFrames();

        // An unknown yourId makes the analysis screen show an alert, and confirming that alert
        // finishes the screen.
        ActivityController<AnalyzeActivity_> unknown = startAnalyze("nobody");
        awaitFrames(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("yourfalse", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(20);
        assertTrue(unknown.get().isFinishing());

        // Analysing the same contact again shows the already-analysed alert, and confirming it
        // opens the existing report's repository page.
        AnalyzeActivity_ again = startAnalyze(yourId).get();
        awaitFrames(() -> again.getString(R.string.error_alreadyanalyzedfalse)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(20);
        assertEquals("/api/" + uid + "/report_repository/" + reportId,
                shadowOf(again).getNextStartedActivity().getStringExtra("openWebView"));
    }

    @Test
    public void savedReportsPageByCursorOpenARowAndDeleteTheSelected() throws Exception {
        String uid = userId(signUp("saved@sol.test", "민지"));
        startMain();
        Web web = web("saved@sol.test");
        String yourId = web.your("지훈");
        // Eleven reports are made, each through a request and two status polls, so the list needs
        // more than its first page of 10.
        for (int i = 0; i < 11; i++) {
            web.call("report/T" + i, "yourId", yourId, "params", "{}");
            web.call("report/analysis_status");
            web.call("report/analysis_status");
        }

        // The first page shows 10 rows; scrolling far past the end makes the list fetch the next
        // page, reaching 11.
        ReportRepositoryActivity_ saved = Robolectric.buildActivity(ReportRepositoryActivity_.class).setup().get();
        RecyclerView list = saved.findViewById(R.id.repository_recyclerview);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 10);
        list.scrollBy(0, 100000);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 11);

        // Scrolling back binds row 0 again; row() needs a bound position, since the holder lookup
        // returns null otherwise.
        list.scrollToPosition(0);
        idle(0);
        // Outside edit mode, a row click opens that report's repository page.
        row(list, 0).performClick();
        String firstId = ((ReportRepository) ((ReportRepositoryRecyclerAdapter) list.getAdapter()).getItem(0)).getId();
        assertEquals("/api/" + uid + "/report_repository/" + firstId,
                shadowOf(saved).getNextStartedActivity().getStringExtra("openWebView"));

        // In edit mode row clicks select instead, and two selections make the snackbar show the
        // count 2; clicking the snackbar asks for confirmation.
        saved.findViewById(R.id.toolbar_edit).performClick();
        idle(0);
        row(list, 0).performClick();
        idle(0);
        row(list, 1).performClick();
        idle(300);
        TextView snackBar = saved.findViewById(R.id.repository_recyclerview_snackbar);
        assertEquals(saved.getString(R.string.repository_delete_snackbar, 2), snackBar.getText().toString());
        snackBar.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Deleting the two selected reports leaves 9, both in the adapter and on the server, with
        // the first row's report gone.
        TestSupport.await(() -> list.getAdapter().getItemCount() == 9);
        JSONArray left = web.call("report_repository").getJSONArray("reports");
        assertEquals(9, left.length());
        assertFalse(left.toString().contains(firstId));
    }

    /**
     * Opens the survey screen straight from an intent carrying the LOVE survey path and type, the
     * same values the detail page passes to openSurveyWebView.
     */
    private ReportSurveyActivity_ startSurvey(String uid) throws Exception {
        Intent intent = new Intent(app, ReportSurveyActivity_.class)
                .putExtra(ReportSurveyActivity.KEY_OPEN_SURVEY_URL, "/api/" + uid + "/report/LOVE/survey/html")
                .putExtra(ReportSurveyActivity.KEY_OPEN_SURVEY_REPORT_TYPE, "LOVE");
        ReportSurveyActivity_ survey = Robolectric.buildActivity(ReportSurveyActivity_.class, intent).setup().get();
        settle();
        return survey;
    }

    /**
     * Returns the controller of an analysis screen already set up for type LOVE, the given yourId
     * and empty JSON params.
     */
    private ActivityController<AnalyzeActivity_> startAnalyze(String yourId) {
        Intent intent = new Intent(app, AnalyzeActivity_.class).putExtra(AnalyzeActivity.KEY_TYPE, "LOVE")
                .putExtra(AnalyzeActivity.KEY_YOUR_ID, yourId).putExtra(AnalyzeActivity.KEY_PARAMS, "{}");
        return Robolectric.buildActivity(AnalyzeActivity_.class, intent).setup();
    }

    /**
     * Returns the wrapper view inside a bound row's holder, which is the view the tests click.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.row_repository_wrapper);
    }

    /**
     * The loading screen's animations restart for ever, and an unpaused Choreographer runs each
     * frame at once, so the looper would never idle: frames then wait for the clock.
     */
    private static void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Like TestSupport.await, but moves the clock so that the paused frames run. */
    private static void awaitFrames(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 s of wall time. Each round advances the looper clock by 20 ms,
        // running due frames and delayed tasks, then sleeps 10 ms so background threads such as
        // network calls can progress.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle(20);
            Thread.sleep(10);
        }
        // Checks once more, so a condition met in the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Robolectric's ViewSwitcher writes the next text into the shown child, so both are looked at. */
    private static boolean shows(TextSwitcher switcher, String text) {
        return text.equals(((TextView) switcher.getChildAt(0)).getText().toString())
                || text.equals(((TextView) switcher.getChildAt(1)).getText().toString());
    }

    /** Lets app event subscriptions, which start on a new thread, take hold. */
    private static void settle() throws InterruptedException {
        // The sleep gives those threads time to start, and idle(0) then runs what they posted to
        // the main thread.
        Thread.sleep(100);
        idle(0);
    }

    private Web web(String email) throws Exception {
        return new Web(email);
    }

    /** The same account as the app's, in a session of its own, calling the server as a page would not. */
    private class Web {
        /**
         * A CookieManager of its own gives this client a separate cookie store, holding whatever
         * the login returns for the later calls.
         */
        final OkHttpClient client = new OkHttpClient.Builder().cookieJar(new JavaNetCookieJar(new CookieManager())).build();
        final String base;

        Web(String email) throws Exception {
            // Logs in by email, then bases every later path on the returned user id, as
            // server.url() + /api/<id>/.
            JSONObject user = post(server.url() + "/api/me/login", "loginType", "EMAIL", "uniqId", email, "password", "secret")
                    .getJSONObject("user");
            base = server.url() + "/api/" + user.getString("id") + "/";
        }

        String your(String nickname) throws Exception {
            // Creates a contact with relation type LOVER and the given nickname, and returns its
            // id.
            return call("your", "nickname", nickname, "relationType", "LOVER").getJSONObject("your").getString("id");
        }

        /** GET without form fields, else POST. */
        JSONObject call(String path, String... form) throws Exception {
            // For example, call("report_repository") is a GET, while call("your", "nickname", n,
            // "relationType", "LOVER") is a POST.
            return form.length == 0 ? send(new Request.Builder().url(base + path).build()) : post(base + path, form);
        }

        JSONObject post(String url, String... form) throws Exception {
            FormBody.Builder body = new FormBody.Builder();
            // form must hold name and value pairs in turn.
            for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
            return send(new Request.Builder().url(url).post(body.build()).build());
        }

        JSONObject send(Request request) throws Exception {
            // Every reply is parsed as JSON and unwrapped to its result object.
            return new JSONObject(client.newCall(request).execute().body().string()).getJSONObject("result");
        }
    }

    private MainActivity_ startMain() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // settle lets the app's event subscriptions start before a test acts.
        settle();
        return main;
    }

    /**
     * Returns the first fragment of the given type attached to the main activity, and fails the
     * test when there is none.
     */
    private static <F> F fragment(Activity main, Class<F> type) {
        for (Fragment f : ((MainActivity_) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The web view of the report tab's category page at position. */
    private static WebView page(ReportListFragment list, int position) {
        // Category pages are child fragments of the report tab, told apart by their
        // arg_page_position argument.
        for (Fragment f : list.getChildFragmentManager().getFragments()) {
            if (f instanceof ReportCategoryFragment && f.getArguments().getInt("arg_page_position") == position) {
                return f.getView().findViewById(R.id.report_list_webview);
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static String title(Activity activity) {
        return ((android.widget.TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs whatever falls due; 0 runs only what
        // is due already.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
