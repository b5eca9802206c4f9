/*
 * Callbacks the splash presenter uses to move the user to the next screen.
 */
package com.valralin.sol.ui.intro;

import com.valralin.sol_core.core.BaseView;

public interface SplashView extends BaseView {

    void startMainView();
    void startIntro();
    void startSelectLanguage(String languageUrl);
}
