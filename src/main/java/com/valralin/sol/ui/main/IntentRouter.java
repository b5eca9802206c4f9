/*
 * Turns notification intents and in-app links into navigation, either by posting on the
 * application event bus or by starting an activity directly. openNotifications picks one route
 * from the extras, and openTab maps a tab name to a page, a repository or a board screen. The
 * builders collect extras into an internal intent. A builder's open posts only once an event key
 * is chosen: the report builders set it in set, while the web-view builder derives it from the URL
 * just before posting or starting.
 */
package com.valralin.sol.ui.main;

import android.content.Context;
import android.content.Intent;

import com.valralin.sol.R;
import com.valralin.sol.model.Notification;
import com.valralin.sol.model.Preference;
import com.valralin.sol.service.BottomMenuService;
import com.valralin.sol.service.PreferenceService;
import com.valralin.sol.util.UrlUtil;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;
import com.valralin.sol_core.util.LogUtil;

public class IntentRouter {
    private static final String TAG = LogUtil.makeLogTag(IntentRouter.class);

    public static final String KEY_OPEN_WEBVIEW = "openWebView";
    public static final String KEY_OPEN_WEBVIEW_TIP_DEEPLINK = "openWebViewTipDeepLink";
    public static final String KEY_OPEN_WEBVIEW_TITLE = "openWebViewTitle";
    public static final String KEY_OPEN_WEBVIEW_CLOSE = "openWebViewClose";
    public static final String KEY_OPEN_WEBVIEW_BACKPRESSED = "openWebViewBackPressed";
    public static final String KEY_OPEN_WEBVIEW_BACKKEYPRESSED = "openWebViewBackKeyPressed";
    public static final String KEY_OPEN_WEBVIEW_TRANSPARENT = "openWebViewTransparent";

    public static final String KEY_OPEN_TAB = "openTab";
    public static final String KEY_SUBTYPE = "subType";
    public static final String KEY_OPEN_COMMUNITY = "openCommunity";

    public static final String KEY_OPEN_REPORT_DETAIL_COLOR = "openReportDetailColor";
    public static final String KEY_OPEN_REPORT_DETAIL = "openReportDetail";

    /**
     * Extras are checked in a fixed priority: a tab wins over a web-view URL, which wins over a
     * report detail. An intent with none of them is ignored.
     */
    public static void openNotifications(Context context, Intent mIntent) {
        if(mIntent.hasExtra(KEY_OPEN_TAB)) {
            IntentRouter.openTab(context, mIntent);
        } else if(mIntent.hasExtra(KEY_OPEN_WEBVIEW)) {
            new OpenWebViewBuilder()
                    .addIntent(mIntent)
                    .open(context);
        } else if(mIntent.hasExtra(KEY_OPEN_REPORT_DETAIL)) {
            new ReportDetailBuilder()
                    .set(context, mIntent.getStringExtra(KEY_OPEN_REPORT_DETAIL))
                    .open(context);
        }
    }


    public static void openTab(Context context, Intent i) {
        if(i == null || !i.hasExtra(KEY_OPEN_TAB)) return;

        // An unknown tab name leaves type null, and the intent is ignored.
        Notification.Type type = null;
        try {
            // A missing extra gives valueOf a null name, which also throws and is swallowed. For
            // example, a tab of "TIP_REPOSITORY" resolves, while a missing or misspelled one ends
            // the call at the null check.
            type = Notification.Type.valueOf(i.getStringExtra(KEY_OPEN_TAB));
        } catch (Exception ignore) {
        }
        if(type == null) return;
        // Bottom-menu pages are tested first, so a type that is also a bottom-menu page never
        // reaches the repository branches. The page enum is looked up by the same name, so both
        // enums must share it.
        if(BottomMenuService.containPageTypeInAll(type.name())) {
            ApplicationEventBus_.getInstance_(context).send("appevent_set_current_page", BottomMenuService.PageType.valueOf(type.name()));
        } else if(Notification.Type.REPORT_REPOSITORY.equals(type)) {
            ApplicationEventBus_.getInstance_(context).send("appevent_open_report_repository", true);
        } else if(Notification.Type.TIP_REPOSITORY.equals(type)) {
            ApplicationEventBus_.getInstance_(context).send("appevent_open_tip_repository", true);
        } else if(Notification.Type.COMMUNITY_REPOSITORY.equals(type)) {
            ApplicationEventBus_.getInstance_(context).send("appevent_open_community_repository", true);
        } else {
            //SUB_TAB으로 구성
            Preference.SubType subType = PreferenceService.convertPreferenceSubType(i.getStringExtra(KEY_OPEN_TAB), i.getStringExtra(KEY_SUBTYPE));
            if(subType == null) return;

            // The title falls back to the FAQ string for any sub type other than NOTICE. A null
            // board URL drops the request even though the title has already been read.
            String url = UrlUtil.parseBoardUrl(context, subType);
            String title = context.getString(Preference.SubType.NOTICE.equals(subType) ? R.string.preference_menu_notice : R.string.preference_menu_faq);
            if(url == null) return;
            new OpenWebViewBuilder()
                    .set(url)
                    .setTitle(title)
                    .open(context);
        }
    }


    /**
     * Base builder that accumulates extras in a private intent. open posts that intent under
     * appEventKey, while start copies its extras into an explicit intent for the given activity
     * class.
     */
    public static class Builder {
        protected String appEventKey;
        protected Intent intent;

        public Builder() {
            intent = new Intent();
        }

        public Builder addIntent(Intent addIntent) {
            intent.putExtras(addIntent);
            return this;
        }
        public Builder enableClose(boolean enableClose) {
            // Flags are stored as the strings "true" or "false", so readers must parse them, as
            // convertOpenWebViewUrl does for the tip flag.
            intent.putExtra(KEY_OPEN_WEBVIEW_CLOSE, String.valueOf(enableClose));
            return this;
        }

        public Builder enableBackPressed(boolean enableBackPressed) {
            intent.putExtra(KEY_OPEN_WEBVIEW_BACKPRESSED, String.valueOf(enableBackPressed));
            return this;
        }

        public Builder setTitle(String title) {
            // Skips null and the literal strings "undefined" and "null", leaving any title already
            // set untouched.
            if(!"undefined".equals(title) && !"null".equals(title) && title != null) {
                intent.putExtra(KEY_OPEN_WEBVIEW_TITLE, title);
            }
            return this;
        }
        /**
         * Ignores appEventKey and starts the activity from the given context.
         */
        public void start(Context context, Class<?> activityClass) {
            Intent i = new Intent(context, activityClass);
            i.putExtras(intent);
            context.startActivity(i);
        }

        public void open(Context context) {
            // A plain Builder never assigns appEventKey, so its open posts nothing unless a
            // subclass chose a key.
            if(appEventKey == null) return;
            ApplicationEventBus_.getInstance_(context).send(appEventKey, intent);
        }
    }

    public static class OpenWebViewBuilder extends Builder {
        public OpenWebViewBuilder() {
            super();
        }

        public OpenWebViewBuilder set(String openWebView) {
            intent.putExtra(KEY_OPEN_WEBVIEW, openWebView);
            return this;
        }

        public OpenWebViewBuilder setTipDeepLink(boolean isTipDeepLink) {
            intent.putExtra(KEY_OPEN_WEBVIEW_TIP_DEEPLINK, String.valueOf(isTipDeepLink));
            return this;
        }

        public OpenWebViewBuilder setTransparent(boolean isTransparent) {
            intent.putExtra(KEY_OPEN_WEBVIEW_TRANSPARENT, String.valueOf(isTransparent));
            return this;
        }

        public void open(Context context) {
            // Without a URL nothing is posted. Otherwise the URL is classified first, so the base
            // open always sees a non-null key.
            if(!intent.hasExtra(KEY_OPEN_WEBVIEW)) return;

            convertOpenWebViewUrl();
            super.open(context);
        }


        /**
         * With convertUrl false, the two-argument overload below still runs. That overload
         * classifies the URL itself and skips starting when no URL is set.
         */
        public void start(Context context, Class<?> activityClass, boolean convertUrl) {
            if(convertUrl) convertOpenWebViewUrl();
            start(context,activityClass);
        }

        public void start(Context context, Class<?> activityClass) {
            if(!intent.hasExtra(KEY_OPEN_WEBVIEW)) return;

            convertOpenWebViewUrl();
            super.start(context,activityClass);
        }

        /**
         * The key is reset to the plain web-view event, then community, tip comment, tip and the
         * tip deep-link flag are tried in that order. The first match adds a URL extra and picks
         * its event, so a URL that is both a tip comment and a tip takes the comment route.
         * Repeating the call rewrites the same extras and key.
         */
        private void convertOpenWebViewUrl() {
            String url = intent.getStringExtra(KEY_OPEN_WEBVIEW);
            this.appEventKey = "appevent_open_webview";

            if(UrlUtil.isCommunity(url)) {
                intent.putExtra(KEY_OPEN_COMMUNITY, url);
                this.appEventKey = "appevent_open_community";
            } else if(UrlUtil.isTipComment(url)) {
                intent.putExtra("key_tip_comment_url", url);
                this.appEventKey = "appevent_open_tip_detail";
            } else if(UrlUtil.isTip(url)) {
                intent.putExtra("key_tip_detail_url", url);
                this.appEventKey = "appevent_open_tip_detail";
            } else if(intent.hasExtra(KEY_OPEN_WEBVIEW_TIP_DEEPLINK) && Boolean.parseBoolean(intent.getStringExtra(KEY_OPEN_WEBVIEW_TIP_DEEPLINK))) {
                intent.putExtra("key_tip_detail_url_link", url);
                this.appEventKey = "appevent_open_tip_detail";
            }
        }
    }

    public static class ReportBuilder extends Builder {
        public ReportBuilder() {
            super();
        }

        /**
         * The close button is enabled and the URL is built from the report id. The key is fixed to
         * the plain web-view event, since this builder has no URL classification.
         */
        public ReportBuilder set(Context context, String reportId) {
            enableClose(true);
            intent.putExtra(KEY_OPEN_WEBVIEW, UrlUtil.parseReportUrl(context, reportId));
            appEventKey = "appevent_open_webview";
            return this;
        }
    }

    public static class ReportDetailBuilder extends Builder {
        public ReportDetailBuilder() {
            super();
        }
        /**
         * Stores the report detail value unchanged next to the report title and selects the detail
         * event, so open posts under that key.
         */
        public ReportDetailBuilder set(Context context, String reportDetail) {
            setTitle(context.getString(R.string.report));
            intent.putExtra(KEY_OPEN_REPORT_DETAIL, reportDetail);
            appEventKey = "appevent_open_detail";
            return this;
        }
    }
}
