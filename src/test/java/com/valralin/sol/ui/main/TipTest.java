/*
 * Robolectric tests of the tip tab and the screens reached from it, run against the test server.
 * startMain signs up, starts the main screen and waits until the curation grid on pager page 1 has
 * items. The page, grid, cell and row helpers then find views through the fragment tags that pager
 * adapters give their pages. The tests cover the tab strip and its new marks, the category grids,
 * the tip detail screen's two-way talk with its bridge, banner cells, search, and the saved tips
 * list with cursor paging and deletion. serverResult logs in on its own OkHttp client to read or
 * change the user's data as the server holds it, apart from the app's session.
 */
package com.valralin.sol.ui.main;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valralin.TestSupport;
import com.valralin.sol.AppTestBase;
import com.valralin.sol.R;
import com.valralin.sol.service.UserService_;
import com.valralin.sol.ui.base.web.OpenWebActivity_;
import com.valralin.sol.ui.main.report.detail.ReportDetailActivity_;
import com.valralin.sol.ui.main.repository.tip.TipRepositoryActivity_;
import com.valralin.sol.ui.main.tip.category.TipCategoryFragment;
import com.valralin.sol.ui.main.tip.category.TipCategoryRecyclerAdapter;
import com.valralin.sol.ui.main.tip.detail.TipDetailActivity_;
import com.valralin.sol.ui.main.tip.detail.TipDetailRequestBridge;
import com.valralin.sol.ui.main.tip.list.TipListActivity_;
import com.valralin.sol.ui.main.tutorial.MainTutorialDelegate;
import com.valralin.sol.ui.views.web.SolWebView;
import com.valralin.sol_core.util.SharedPrefUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.URLEncoder;
import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TipTest extends AppTestBase {
    /**
     * startMain's sign-up and serverResult's login both use this address, so they reach the same
     * account.
     */
    private static final String EMAIL = "mina@example.com";

    @Test
    public void curationAndCategoryPagesFillTheGridFromTheServer() throws Exception {
        MainActivity_ main = startMain();
        TabLayout tabs = main.findViewById(R.id.tip_tabbar);
        // The first tab is the search page, whose tab has no text view, so it shows as an empty
        // entry.
        assertEquals("[, 추천, 연애, 썸, 대화, 결혼]", tabTexts(tabs));
        TestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // The marks fade in, so the looper is advanced until tabs 2 to 4 show fully; a tab
            // without a mark reads as 0.0.
            return "[0.0, 0.0, 1.0, 1.0, 1.0, 0.0]".equals(newMarks(tabs));
        });
        // These are the view types the adapter reports for the six curation cells, in adapter
        // order.
        assertEquals("[0, 1, 1, 2, 3, 3]", cellTypes(grid(main, 1)));

        tabs.getTabAt(2).select();
        // Selecting tab 2 loads that category's own grid, which is expected to fill with eight
        // tips.
        TestSupport.await(() -> grid(main, 2).getAdapter().getItemCount() == 8);
        TipCategoryRecyclerAdapter category = (TipCategoryRecyclerAdapter) grid(main, 2).getAdapter();
        for (int i = 0; i < 8; i++) {
            assertEquals("연애", category.getItem(i).getCategory());
        }
    }

    @Test
    public void tipDetailToolbarAndPageTalkToEachOther() throws Exception {
        MainActivity_ main = startMain();
        // Cell 1 of the curation grid is the tip that the detail screen then loads as t2.
        cell(grid(main, 1), 1).performClick();
        TestSupport.await(() -> true);
        TipDetailActivity_ detail = startNext(main);
        SolWebView page = detail.findViewById(R.id.tip_detail_webview);
        assertEquals(server.url() + "/api/" + userId() + "/tip/t2", shadowOf(page).getLastLoadedUrl());
        TipDetailRequestBridge bridge = (TipDetailRequestBridge) shadowOf(page).getJavascriptInterface("SOL_BRIDGE");

        // Only the first three arguments are checked; they appear on the toolbar as the like, chat
        // and share counts.
        bridge.setTipCount("12", "3", "40", "false", "0");
        TestSupport.await(() -> true);
        assertEquals("12 3 40", text(detail, R.id.toolbar_like) + " " + text(detail, R.id.toolbar_chat) + " "
                + text(detail, R.id.toolbar_share));
        bridge.setTipDetailTutorial();
        TestSupport.await(() -> true);
        // setTipDetailTutorial shows the alert bubble holding the tip tutorial text.
        assertEquals(app.getString(R.string.tutorial_tip_description), text(detail, R.id.inc_alert_bubble_text));
        String[] buttons = {"HEART", "COMMENT", "SHARE"};
        int[] wrappers = {R.id.toolbar_like_wrapper, R.id.toolbar_chat_wrapper, R.id.toolbar_share_wrapper};
        for (int i = 0; i < buttons.length; i++) {
            detail.findViewById(wrappers[i]).performClick();
            TestSupport.await(() -> true);
            // Each toolbar tap is passed to the page as a javascript: URL naming the button, with
            // null as its second argument.
            assertEquals("javascript:onClickButton('" + buttons[i] + "', null)", shadowOf(page).getLastLoadedUrl());
        }
        bridge.setHeart("13", "true");
        bridge.setComment("4");
        TestSupport.await(() -> true);
        assertEquals("13 4", text(detail, R.id.toolbar_like) + " " + text(detail, R.id.toolbar_chat));
        ImageView heart = detail.findViewById(R.id.toolbar_like_icon);
        // setHeart with "true" also switches the heart icon to the icon_like_on drawable.
        assertEquals(R.drawable.icon_like_on, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // The heart given takes the bubble away, which shows only once, and prepares the saved tips tutorial.
        assertNull(detail.findViewById(R.id.inc_alert_bubble_text));
        assertTrue(SharedPrefUtil.loadBooleanToLocal(app, MainTutorialDelegate.PREF_TUTORIAL_TIP_DETAIL));
        assertTrue(SharedPrefUtil.loadBooleanToLocal(app, MainTutorialDelegate.PREF_TUTORIAL_TIP_REPOSITORY_PREPARED));

        bridge.openCategory("연애");
        // openCategory starts a screen that carries the category name in arg_category_name.
        assertEquals("연애", shadowOf(detail).getNextStartedActivity().getStringExtra("arg_category_name"));
        bridge.openWebView("/api/" + userId() + "/tip/t2/comment");
        Intent comment = shadowOf(detail).getNextStartedActivity();
        assertEquals(TipDetailActivity_.class.getName(), comment.getComponent().getClassName());
        // A path ending in /comment opens a second TipDetailActivity_ with key_tip_comment_url
        // instead of the detail URL extra.
        assertEquals("/api/" + userId() + "/tip/t2/comment", comment.getStringExtra("key_tip_comment_url"));

        // A tip's outside link keeps its scheme, port, query and fragment.
        TipDetailActivity_ link = Robolectric.buildActivity(TipDetailActivity_.class, new Intent(app, TipDetailActivity_.class)
                .putExtra("key_tip_detail_url_link", "https://blog.example:8443/tips/first date?ref=sol#end")).setup().get();
        // The space in the link becomes "+" and the whole link is then URL-encoded as the link
        // parameter, so "first date" ends up as "first%2Bdate" and "?" as "%3F".
        assertEquals(server.url() + "/api/" + userId() + "/tip/link?link="
                        + URLEncoder.encode("https://blog.example:8443/tips/first+date?ref=sol#end", "UTF-8"),
                shadowOf((WebView) link.findViewById(R.id.tip_detail_webview)).getLastLoadedUrl());
    }

    @Test
    public void bannerCellsOpenReportSeriesLinkAndWebPage() throws Exception {
        MainActivity_ main = startMain();
        RecyclerView curation = grid(main, 1);
        cell(curation, 3).performClick();
        TestSupport.await(() -> true);
        TipListActivity_ series = startNext(main);
        RecyclerView seriesGrid = series.findViewById(R.id.tip_category_recyclerview);
        // Cell 3 is a series banner, and the list screen it opens is expected to hold three tips,
        // the first titled as checked below.
        TestSupport.await(() -> seriesGrid.getAdapter().getItemCount() == 3);
        assertEquals("처음 연애 가이드 1편: 고백",
                ((TipCategoryRecyclerAdapter) seriesGrid.getAdapter()).getItem(0).getTitle());

        cell(curation, 4).performClick();
        TestSupport.await(() -> true);
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(ReportDetailActivity_.class.getName(), report.getComponent().getClassName());
        // Cell 4 is a report banner that opens the report detail screen with LOVE.
        assertEquals("LOVE", report.getStringExtra("openReportDetail"));

        ((TipCategoryFragment) page(main, 1)).openIntent("https://example.com/event");
        // An absolute URL passed to openIntent is started as the intent's data string.
        assertEquals("https://example.com/event", shadowOf(main).getNextStartedActivity().getDataString());

        cell(curation, 5).performClick();
        TestSupport.await(() -> true);
        OpenWebActivity_ web = startNext(main);
        // Cell 5 opens a web screen whose URL uses /api/me/ rather than the user id.
        assertEquals(server.url() + "/api/me/faq/",
                shadowOf((WebView) web.findViewById(R.id.webview_base)).getLastLoadedUrl());
    }

    @Test
    public void searchShowsServerWordsDeletesThemAndOpensResults() throws Exception {
        MainActivity_ main = startMain();
        // Posting one search before the search page opens puts one word into the server's history,
        // so the history list starts with one entry.
        serverResult("tip/search", new FormBody.Builder().add("keyword", "결혼").build());
        ((TabLayout) main.findViewById(R.id.tip_tabbar)).getTabAt(0).select();
        View search = page(main, 0).getView();
        RecyclerView history = search.findViewById(R.id.tip_search_history_list);
        RecyclerView hot = search.findViewById(R.id.tip_search_hot_list);
        TestSupport.await(() -> history.getAdapter().getItemCount() == 1 && hot.getAdapter().getItemCount() == 1);

        EditText keyword = search.findViewById(R.id.tip_search_edittext);
        keyword.setText("대화");
        // The search is sent through the IME search action rather than a button.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        TipListActivity_ results = startNext(main);
        RecyclerView grid = results.findViewById(R.id.tip_category_recyclerview);
        TestSupport.await(() -> grid.getAdapter().getItemCount() == 4);
        // The new word goes first, ahead of the earlier one.
        assertEquals("[\"대화\",\"결혼\"]", searchHistory());

        // Row 1 holds the earlier word, so deleting it leaves only the new one on the server.
        history.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.row_tip_search_delete).performClick();
        TestSupport.await(() -> "[\"대화\"]".equals(searchHistory()));
        // The clear-all button empties the server history, and the list on screen follows.
        search.findViewById(R.id.tip_search_history_list_delete).performClick();
        TestSupport.await(() -> "[]".equals(searchHistory()));
        assertEquals(0, history.getAdapter().getItemCount());
    }

    @Test
    public void savedTipsPageByCursorOpenAndDeleteSelectedOnes() throws Exception {
        MainActivity_ main = startMain();
        // The toolbar menu icon on the tip tab opens the saved tips screen.
        main.findViewById(R.id.toolbar_menu_icon).performClick();
        TestSupport.await(() -> true);
        TipRepositoryActivity_ saved = startNext(main);
        RecyclerView list = saved.findViewById(R.id.repository_recyclerview);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        // The first page brings ten rows, and scrolling to the last one loads the next page by
        // cursor, which brings the total to twelve.
        TestSupport.await(() -> list.getAdapter().getItemCount() == 12);

        list.scrollToPosition(0);
        TestSupport.await(() -> true);
        // Rows are tapped on their inner wrapper view, and row 0 is tip t1.
        row(list, 0).performClick();
        assertEquals("/api/" + userId() + "/tip/t1", shadowOf(saved).getNextStartedActivity().getStringExtra("key_tip_detail_url"));

        saved.findViewById(R.id.toolbar_edit).performClick();
        TestSupport.await(() -> true);
        row(list, 0).performClick();
        TestSupport.await(() -> true);
        row(list, 1).performClick();
        saved.findViewById(R.id.repository_recyclerview_snackbar).performClick();
        // Edit mode turns taps into selection of rows 0 and 1, the snackbar asks for deletion, and
        // the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> serverResult("tip/repository", null).optJSONArray("tips").length() == 10
                && !serverResult("tip/repository", null).toString().contains("\"t1\""));
        // Removing two of the twelve saved tips leaves ten on the server and ten on screen.
        assertEquals(10, list.getAdapter().getItemCount());
    }

    private MainActivity_ startMain() throws Exception {
        signUp(EMAIL, "Mina");
        // The pages are laid out before the first home answer comes, as on a device.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, new Intent(app, MainActivity_.class))
                .create().start().postCreate(null).visible().resume().get();
        // grid returns null until the pager has built page 1 and its view, so it is checked before
        // the adapter is read.
        TestSupport.await(() -> grid(main, 1) != null && grid(main, 1).getAdapter().getItemCount() > 0);
        return main;
    }

    private String userId() {
        return UserService_.getInstance_(app).getUser().getId();
    }

    /** A page of the tip tab's pager: 0 is search, then one per category. */
    private static Fragment page(MainActivity_ main, int position) {
        // Pager adapters tag pages "android:switcher:<pager id>:<position>"; the tip tab is page 0
        // of the main pager, and its own pages live in its child fragment manager.
        Fragment tip = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":0");
        return tip.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.tip_viewpager + ":" + position);
    }

    private static RecyclerView grid(MainActivity_ main, int position) {
        Fragment page = page(main, position);
        // The result is null while the page or its view does not exist yet, which the callers poll
        // on.
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.tip_category_recyclerview);
    }

    /** The cell at the position, scrolled into view. */
    private static View cell(RecyclerView grid, int position) throws InterruptedException {
        grid.scrollToPosition(position);
        TestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // scrollToPosition only asks for a scroll, so the looper is advanced 20 ms at a time
            // until the view holder is bound.
            return grid.findViewHolderForAdapterPosition(position) != null;
        });
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String cellTypes(RecyclerView grid) {
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Types 0 and 1 give "[0, 1]"; with no items the loop adds nothing and the result is
            // just "]".
            types.append(i == 0 ? "[" : ", ").append(grid.getAdapter().getItemViewType(i));
        }
        return types.append("]").toString();
    }

    private static String tabTexts(TabLayout tabs) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView text = tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_main_text);
            // A tab without the text view adds an empty entry, as for the search tab.
            texts.append(i == 0 ? "[" : ", ").append(text == null ? "" : text.getText());
        }
        return texts.append("]").toString();
    }

    private static String newMarks(TabLayout tabs) {
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View mark = tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_main_new_icon);
            // A tab without the icon counts as alpha 0.0.
            marks.append(i == 0 ? "[" : ", ").append(mark == null ? 0f : mark.getAlpha());
        }
        return marks.append("]").toString();
    }

    private static View row(RecyclerView list, int position) {
        // The click target is the row's inner wrapper view, not the item view itself.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.row_repository_wrapper);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String searchHistory() {
        // The search endpoint answers with the history array, returned here as JSON text so tests
        // can compare whole lists.
        return serverResult("tip/search", null).optJSONArray("tipSearchHistory").toString();
    }

    /** The result of a call to the server as the signed-up user, in a session of its own. */
    private JSONObject serverResult(String path, RequestBody form) {
        try {
            OkHttpClient http = new OkHttpClient();
            String cookie = http.newCall(new Request.Builder().url(server.url() + "/api/me/login").post(new FormBody.Builder()
                    .add("loginType", "EMAIL").add("uniqId", EMAIL).add("password", "secret").build()).build())
                    .execute().header("Set-Cookie").split(";")[0];
            Request.Builder request = new Request.Builder().url(server.url() + "/api/" + userId() + "/" + path)
                    .header("Cookie", cookie);
            // With a null form the call is a GET; otherwise the form is posted.
            String body = http.newCall(form == null ? request.build() : request.post(form).build()).execute().body().string();
            return new JSONObject(body).getJSONObject("result");
        } catch (IOException | JSONException e) {
            // Failures become AssertionError so the method runs inside await conditions without a
            // throws clause and ends the test when it fails.
            throw new AssertionError(e);
        }
    }
}
