/*
 * Shows the launch screen, applies the saved language, registers for push notifications and tries
 * to log in with the stored user. The presenter answers through the SplashView callbacks. A good
 * login opens the main screen. No user, or a rejected login, goes to the intro, which first
 * detours through a language-choice web page when no language preference is stored. The main and
 * intro paths close this screen after starting the next one.
 */
package com.valralin.sol.ui.intro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.widget.ImageView;

import com.valralin.sol.R;
import com.valralin.sol.service.UserService_;
import com.valralin.sol.ui.base.web.OpenWebActivity_;
import com.valralin.sol.ui.intro.login.IntroActivity_;
import com.valralin.sol.ui.main.MainActivity_;
import com.valralin.sol_core.core.BaseActivity;
import com.valralin.sol_core.util.LocalizeUtil;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_splash)
public class SplashActivity extends BaseActivity<SplashPresenter> implements SplashView {

    /**
     * Request code matched in onActivityResult for the language page.
     */
    private final static int REQUEST_SELECT_LANGUAGE = 0;
    private final static String TAG = LogUtil.makeLogTag(SplashActivity.class);

    @ViewById(R.id.splash_logo)
    protected ImageView logoImage;

    @Override
    protected void onCreatePresenter(@Bean SplashPresenter presenter) {
        super.onCreatePresenter(presenter);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // This runs before onCreate, so the injected beans are not set yet and the user service is
        // fetched directly. The language is applied before super wraps the context, so resources
        // built from it use that language.
        LocalizeUtil.setApplicationLanguage(newBase, UserService_.getInstance_(newBase).availableUser());
        super.attachBaseContext(newBase);
    }

    @Override
    public void bindContentLayout() {
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Color.TRANSPARENT);

        presenter.registerNotificationId();
        presenter.loginBySavedUser();
    }

    @Override
    public void startMainView() {
        startActivity(new Intent(this, MainActivity_.class));
        overridePendingTransition(R.animator.transition_fade_in, R.animator.transition_no_anim);
        finish();
    }

    @Override
    public void startIntro() {
        // When the language page was opened, the intro waits; onActivityResult calls this method
        // again.
        if (presenter.openSelectLanguage())
            return;

        startActivity(new Intent(this, IntroActivity_.class));
        overridePendingTransition(R.animator.transition_fade_in, R.animator.transition_no_anim);
        finish();
    }

    @Override
    public void startSelectLanguage(String languageUrl) {
        Intent intent = new Intent(this, OpenWebActivity_.class);
        intent.putExtra("openWebView", languageUrl);
        startActivityForResult(intent, REQUEST_SELECT_LANGUAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_SELECT_LANGUAGE:
                // The result code is not read; only the stored preference decides. No preference
                // means the user left without choosing, so the screen closes. Otherwise startIntro
                // now passes the language check.
                if (LocalizeUtil.getPrefLanguage(this) == null) {
                    finish();
                    break;
                }

                startIntro();
                break;
        }
    }
}
