/*
 * Exposes methods that the intro page's JavaScript can call. Layout and dialog requests go
 * straight to the view. Login, sign-up, password and relation-status requests are posted as
 * IntroPresenter app events on the application bus, so the presenter carries them out. The Builder
 * creates a bridge for a given context and view.
 */
package com.valralin.sol.ui.intro.login;

import android.content.Context;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.valralin.sol.model.User;
import com.valralin.sol.ui.views.web.BaseRequestBridge;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;
import com.valralin.sol_core.util.LogUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class IntroRequestBridge extends BaseRequestBridge<IntroView> {

	private static final String TAG = LogUtil.makeLogTag(IntroRequestBridge.class);

	public IntroRequestBridge(Context context, IntroView view) {
		super(context, view);
	}
	
	@JavascriptInterface
	public void enableScroll(String isScrollString) {
		// Boolean.parseBoolean returns true only for "true", ignoring case; any other string,
		// including null, gives false.
		getView().enableScroll(Boolean.parseBoolean(isScrollString));
	}
	
	@JavascriptInterface
	public void softInputMode(String mode) {
		if ("adjustPan".equals(mode)) {
			// Any other mode falls back to resize.
			getView().softInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		} else {
			getView().softInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}
	
	@JavascriptInterface
	public void login(String loginType) {
		Map<String, String> loginUser = new HashMap<String, String>();
		// Upper-cases with the English locale so the result matches the LoginType enum names on
		// any device locale, e.g. "line" becomes "LINE".
		loginUser.put("loginType", loginType.toUpperCase(Locale.ENGLISH));
		ApplicationEventBus_.getInstance_(context).send(IntroPresenter.APPEVENT_LOGIN, loginUser);
	}

	@JavascriptInterface
	public void login(String loginId, String password) {
		Map<String, String> loginUser = new HashMap<String, String>();
		// Email logins carry the login id under the uniqId key, next to the password.
		loginUser.put("loginType", User.LoginType.EMAIL.name());
		loginUser.put("uniqId", loginId);
		loginUser.put("password", password);
		ApplicationEventBus_.getInstance_(context).send(IntroPresenter.APPEVENT_LOGIN, loginUser);
	}

	@JavascriptInterface
	public void createUser(String userJson) {
		ApplicationEventBus_.getInstance_(context).send(IntroPresenter.APPEVENT_CREATE, userJson);
	}

	@JavascriptInterface
	public void showServiceText() {
		getView().showAboutDialog(true);
	}

	@JavascriptInterface
	public void showPrivacyText() {
		getView().showAboutDialog(false);
	}

	@JavascriptInterface
	public void findPassword(String loginId) {
		ApplicationEventBus_.getInstance_(context).send(IntroPresenter.APPEVENT_FIND_PASSWORD, loginId);
	}

	@JavascriptInterface
	public void doneAlreadyIntro(String data) {
		// Uses the same view-hash suffix the presenter registered, so the event reaches the
		// presenter bound to this view.
		ApplicationEventBus_.getInstance_(context).send(IntroPresenter.APPEVENT_SET_RELATIONSTATUS + getView().hashCode(), data);
	}

	/**
	 * Close
	 */
	@JavascriptInterface
	@Override
	public void close() {
		getView().close();
	}
	
	/**
	 * Builder
	 */
	public static final class Builder extends BaseRequestBridge.Builder<IntroView, Builder> {
		@Override
		public IntroRequestBridge build() {
			return new IntroRequestBridge(context, view);
		}
	}
}
