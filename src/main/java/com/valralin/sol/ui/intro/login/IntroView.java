/*
 * Callbacks that the presenter and the JavaScript bridge use to drive the intro screen: page
 * loading, layout modes, dialogs, form state and login results.
 */
package com.valralin.sol.ui.intro.login;

import com.valralin.sol.ui.views.web.BaseRequestBridgeView;
import com.valralin.sol_core.core.BaseView;

public interface IntroView extends BaseView, BaseRequestBridgeView {

	void setOnClickForm();

	void softInputMode(int mode);

	void enableScroll(boolean isScroll);

	void loadIntroPage(String pageUrl);

	void showAboutDialog(boolean isService);

	void doneAlreadyIntro();

	void receiveReferrer(String referrer);

	void setLoginResult(String loginResult);
}
