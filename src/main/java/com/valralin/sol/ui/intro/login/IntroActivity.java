/*
 * Hosts the intro and login flow as a web page inside SolWebView, with a splash overlay shown when
 * introAlready is false. When introAlready is set, the activity ends by returning RESULT_OK to its
 * caller; otherwise it ends by opening the main screen. The presenter supplies the page URL, and a
 * request bridge lets the page call back into this view. The activity drives the page by running
 * JavaScript functions such as setInstallReferrer, setLoginResult and setOnClickForm.
 */
package com.valralin.sol.ui.intro.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.valralin.sol.R;
import com.valralin.sol.ui.base.about.AboutDialogFragment;
import com.valralin.sol.ui.base.about.AboutDialogFragment_;
import com.valralin.sol.ui.main.MainActivity_;
import com.valralin.sol.ui.views.web.SolWebView;
import com.valralin.sol.ui.views.web.SolWebViewListenerAdapter;
import com.valralin.sol_core.core.BaseActivity;
import com.valralin.sol_core.util.AlertUtil;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_intro)
public class IntroActivity extends BaseActivity<IntroPresenter> implements IntroView {

    /**
     * Intent extra key; true skips the splash overlay and the referrer, and makes the activity end
     * with RESULT_OK.
     */
    public static final String KEY_INTRO_ALREADY = "key_intro_already";

    private static final String TAG = LogUtil.makeLogTag(IntroActivity.class);

    @Extra(KEY_INTRO_ALREADY)
    protected boolean introAlready;

    @ViewById(R.id.intro_wrapper)
    protected RelativeLayout introWebViewWrapper;

    @ViewById(R.id.intro_splash_wrapper)
    protected RelativeLayout introSplashWrapper;

    @ViewById(R.id.intro_webview)
    protected SolWebView introWebView;

    /**
     * Referrer that arrived before the page finished loading; it is sent once onPageLoadFinish
     * fires.
     */
    private String referrer;
    private boolean isPageLoadFinish;

    @Override
    protected void onCreatePresenter(@Bean IntroPresenter presenter) {
        super.onCreatePresenter(presenter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Theme and status bar are set before super.onCreate, so they are in place before the
        // layout is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTheme(R.style.SOLTheme_NoActionBar_Transparent);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void bindContentLayout() {
        introWebView.setWebViewListener(new SolWebViewListenerAdapter() {
            @Override
            public void onPageLoadFinish() {
                // A referrer saved by receiveReferrer is flushed here; the flag is set afterwards,
                // so later referrers go out directly.
                if (referrer != null) {
                    sendReferrer(referrer);
                }

                isPageLoadFinish = true;

                // With introAlready false, both clock reads are almost equal, so the delay is
                // about 1000 - 0 = 1000 ms before the web view shows. With introAlready true, the
                // start is 0 and the difference is the whole epoch time. The result is then far
                // below 0, the range check turns it into 0, and the page shows at once.
                long loadingShowTime = introAlready ? 0 : System.currentTimeMillis();
                long showWebViewIgnoreTime = 1000 - (System.currentTimeMillis() - loadingShowTime);
                final long showWebViewTime = (showWebViewIgnoreTime >= 0 && showWebViewIgnoreTime <= 1000) ? showWebViewIgnoreTime : 0;
                introWebView.postDelayed(IntroActivity.this::showWebView, showWebViewTime);
            }
        });

        introWebView.disableLongClick();
        enableScroll(false);
        // The load listener, touch handling and bridge are all set before the presenter is asked
        // for the URL below.
        introWebView.setRequestBridge(new IntroRequestBridge.Builder().view(this).with(IntroActivity.this).build());

        introWebView.setSoftKeyboardListener(isShown -> {
            // Only the keyboard closing is passed to the page, as a call to its onBackPressed
            // function.
            if (isShown) return;
            introWebView.executeJavascript("javascript:onBackPressed()");
        });

        if(introAlready) {
            presenter.parseAlreadyIntroUrl();

        } else {
            introSplashWrapper.setVisibility(View.VISIBLE);
            presenter.parseIntroUrl();
        }
    }

    private void showWebView() {
        introWebViewWrapper.setBackgroundColor(Color.parseColor("#FFFF6D5A"));
        introWebView.setVisibility(View.VISIBLE);
        introWebView.setBackgroundColor(Color.parseColor("#FFFF6D5A"));
        introSplashWrapper.setVisibility(View.GONE);
    }

    @Override
    public void receiveReferrer(String referrer) {
        if ( introAlready )
            return;

        if ( isPageLoadFinish ) {
            sendReferrer(referrer);

        } else {
            this.referrer = referrer;
        }

    }

    private void sendReferrer(String referrer) {
        introWebView.executeJavascript( "javascript:setInstallReferrer(" + "'" + escape(referrer) + "')" );
    }

    /**
     * Returns null for null input. Otherwise backslashes are escaped first, so the backslashes
     * added for quotes and line breaks are not doubled.
     */
    private static String escape(String text) {
        // Escape so the text stays inside the JavaScript string literal
        return text == null ? null : text.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void enableScroll(boolean isEnable) {
        if (isEnable) {
            introWebView.setOnTouchListener(null);
        } else {
            // Returning true for ACTION_MOVE consumes drags so the page cannot scroll, while taps
            // still reach it.
            introWebView.setOnTouchListener((view, event) -> event.getAction() == MotionEvent.ACTION_MOVE);
        }

        introWebView.setVerticalScrollBarEnabled(isEnable);
        introWebView.setHorizontalScrollBarEnabled(isEnable);
    }

    @Override
    public void softInputMode(int mode) {
        // Posted to the UI thread so it can be called from any thread; failures to change the mode
        // are ignored.
        runOnUiThread(() -> {
            try {
                getWindow().setSoftInputMode(mode);
            } catch (Exception ignore) {}
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not leave at once: the default back handling runs only from the dialog's
        // confirm callback.
        AlertUtil.defaultSelctableAlert(IntroActivity.this, getString(R.string.dialog_application_finish),
                (dialog, which) -> super.onBackPressed());
    }

    @Override
    public void loadIntroPage(String url) {
        introWebView.renderWebView(null, url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showAboutDialog(boolean isService) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("arg_is_service", isService);

        AboutDialogFragment fragment = new AboutDialogFragment_();
        fragment.setArguments(bundle);

        // commitAllowingStateLoss lets the dialog be added even after the activity state is saved,
        // at the cost of it not being restored.
        getSupportFragmentManager()
                .beginTransaction()
                .add(fragment, "about_dialog")
                .commitAllowingStateLoss();
    }

    @Override
    public void setLoginResult(String uuid) {
        introWebView.executeJavascript("javascript:setLoginResult('" + escape(uuid) + "')");
    }

    @Override
    public void setOnClickForm() {
        introWebView.executeJavascript("javascript:setOnClickForm()");
    }

    @Override
    public void doneAlreadyIntro() {
        // Redoing the intro returns RESULT_OK to the caller; otherwise close opens the main
        // screen.
        if(introAlready) {
            setResult(RESULT_OK);
            finish();

        } else {
            close();
        }
    }

    @Override
    public void relogin() {
        introWebView.reload();
    }

    @Override
    public void close() {
        startActivity(new Intent(this, MainActivity_.class));
        overridePendingTransition(R.animator.transition_fade_in, R.animator.transition_no_anim);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroyCallbacks();
    }
}
