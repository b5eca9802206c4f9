/*
 * Drives the intro web page by building its URL and turning the app events that the page's bridge
 * posts into login, sign-up, password-reset or profile-update requests sent through the network
 * event builder. For new users the page URL is only built after a version check succeeds. Social
 * logins hand control to a LoginService, which then needs onActivityResult forwarded to it and is
 * later released by destroyCallbacks. Results reach the view through setLoginResult, onError and
 * doneAlreadyIntro. The device id captured when the page loads is sent again as beforeId when a
 * user is created.
 */
package com.valralin.sol.ui.intro.login;

import android.content.Intent;

import com.valralin.sol.R;
import com.valralin.sol.dao.IntroApi;
import com.valralin.sol.dao.UserApi;
import com.valralin.sol.model.User;
import com.valralin.sol.service.BottomMenuService;
import com.valralin.sol.service.UserService;
import com.valralin.sol.service.login.FacebookLoginService;
import com.valralin.sol.service.login.KakaoLoginService;
import com.valralin.sol.service.login.LineLoginService;
import com.valralin.sol.service.login.LoginService;
import com.valralin.sol.ui.main.tutorial.MainTutorialDelegate;
import com.valralin.sol.util.JsonConvertUtil;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.model.AsyncTaskResult;
import com.valralin.sol_core.service.rx.network.NetworkActionError;
import com.valralin.sol_core.service.rx.network.NetworkActionError.FinishType;
import com.valralin.sol_core.util.AlertUtil;
import com.valralin.sol_core.util.IdentityUtil;
import com.valralin.sol_core.util.LocalizeUtil;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.util.SharedPrefUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.json.JSONObject;

import rx.functions.Action1;

@EBean
public class IntroPresenter extends BasePresenterImpl<IntroView> {

	private static final String TAG = LogUtil.makeLogTag(IntroPresenter.class);
	public static final String APPEVENT_COMEBACKUSER = "appevent_comebackuser";
	public static final String APPEVENT_CREATE = "appevent_create";
	public static final String APPEVENT_LOGIN = "appevent_login";
	public static final String APPEVENT_FIND_PASSWORD = "appevent_find_password";
	public static final String APPEVENT_SET_RELATIONSTATUS = "appevent_setted_relationstatus";
	public static final String APPEVENT_RECEIVE_REFERRER = "appevent_receive_referrer";
	private static final String NETEVENT_LOGIN = "netevent_login";
	private static final String NETEVENT_CREATE_USER = "netevent_create_user";
	private static final String NETEVENT_FIND_PASSWORD = "netevent_find_password";

	/**
	 * Set only inside the version-check callback and read by createUser as beforeId, so it is
	 * still null if a create event arrives before that check has passed.
	 */
	private String uniqueId;

	/**
	 * The single active social login provider: loginUser replaces it, destroyCallbacks clears it,
	 * and onActivityResult forwards results to it.
	 */
	private LoginService loginService;

	@Bean
	protected UserService userService;

	//=========================================================================
	// Intro Already login
	//=========================================================================
	public void parseAlreadyIntroUrl() {
		// The key is suffixed with the view's hash code so that the event goes only to the
		// presenter bound to this view; the bridge builds the same key from the same view, e.g.
		// hash 12345 gives "appevent_setted_relationstatus12345".
		registerAppEvents(APPEVENT_SET_RELATIONSTATUS+getView().hashCode());
		// Builds the URL from the stored user's id, so a user must already be set in userService.
		getView().loadIntroPage(
				LocalizeUtil.getHostUrl(context) + "/api/" + userService.getUser().getId() + "/intro/already");
	}


	//=========================================================================
	// Intro new user login
	//=========================================================================
	public void parseIntroUrl() {
		// Registered at once, outside the version check, so referrer events are handled even while
		// the check is pending.
		registerAppEvents(APPEVENT_RECEIVE_REFERRER);
		parseIntroUrl(IdentityUtil.getUniqueId(context));
	}

	public void parseIntroUrl(String uniqueId) {
		// The page is loaded only when the version check succeeds; on failure its error handler
		// returns ACTIVITY_FINISH.
		checkVersion(r -> {
			this.uniqueId = uniqueId;
			String referrer = SharedPrefUtil.loadStringToLocal(context, "pref_referrer");
			registerAppEvents(APPEVENT_COMEBACKUSER, APPEVENT_CREATE, APPEVENT_LOGIN, APPEVENT_FIND_PASSWORD, APPEVENT_SET_RELATIONSTATUS+getView().hashCode());
			String referrerUrl = "";
			// A stored referrer is appended URL-encoded, e.g. "a b" becomes "&referrer=a+b"; if
			// none is stored or encoding throws, the parameter is left out.
			if (referrer != null) {
				try {
					referrerUrl = "&referrer="+ URLEncoder.encode(referrer, "utf-8");
				} catch (Exception e) {}
			}
			
			getView().loadIntroPage(LocalizeUtil.getHostUrl(context) + "/api/me/intro?deviceId=" + uniqueId + "&version=P1.3.35" + referrerUrl);
		});
	}

	/**
	 * Calls the IntroApi version check and passes its result to next; every error maps to
	 * ACTIVITY_FINISH.
	 */
	private void checkVersion(Action1<AsyncTaskResult<String>> next) {
		networkEvent(String.class)
				.observable(networkService.createApi(IntroApi.class).checkVersion())
				.next(next)
				.error(r -> NetworkActionError.FinishType.ACTIVITY_FINISH)
				.build();
	}

	/**
	 * AppEventBus Result handler
	 */
	@Override
	public void onAppEventResult(String key, Object data) {
		// The base handler runs first; each key then casts data to the type its sender passes, a
		// Map for login and comeback events and a String for the rest.
		super.onAppEventResult(key, data);
		if (APPEVENT_RECEIVE_REFERRER.equals(key)) {
			getView().receiveReferrer((String) data);
		} else if (APPEVENT_LOGIN.equals(key)) {
			loginUser((Map<String, String>) data);
		} else if (APPEVENT_CREATE.equals(key)) {
			createUser((String) data);
		} else if (APPEVENT_COMEBACKUSER.equals(key)) {
			checkComebackUserLogin((Map<String, String>) data);
		} else if (APPEVENT_FIND_PASSWORD.equals(key)) {
			findPassword((String) data);
		} else if ((APPEVENT_SET_RELATIONSTATUS+getView().hashCode()).equals(key)) {
			setUserRelationStatus((String) data); 
		}
	}
	
	/**
	 * Login user
	 * 
	 * @param loginUser
	 */
	private void loginUser(Map<String, String> loginUser) {
		// Any earlier social provider is released before a new attempt, so only one provider holds
		// callbacks at a time.
		destroyCallbacks();
		// Email logins go straight to the server with failLoginByEmail as the error handler; the
		// other types first show the loading indicator and let a provider run.
		if (User.LoginType.EMAIL.name().equals(loginUser.get("loginType"))) { //Email Login
			login(loginUser, this::failLoginByEmail);
			return;
		} 
		getView().showLoadingIndicator();

		// loginType is compared with enum names, which matches because the bridge upper-cases it,
		// e.g. "facebook" becomes FACEBOOK.
		if (User.LoginType.FACEBOOK.name().equals(loginUser.get("loginType"))) {
			loginService = new FacebookLoginService(getView());
		}
		if (User.LoginType.KAKAOTALK.name().equals(loginUser.get("loginType"))) {
			loginService = new KakaoLoginService(getView());
		}
		if (User.LoginType.LINE.name().equals(loginUser.get("loginType"))) {
			loginService = new LineLoginService(getView());
		}
		
		// The provider runs its own flow; its result comes back through onActivityResult.
		loginService.login(context);
	}
	
	/**
	 * Execute Login
	 * 
	 * @param loginUser
	 * @param error
	 */
	private void login(Map<String, String> loginUser, NetworkActionError<AsyncTaskResult<String>> error) {
		// Shared by email and comeback logins; both use the unique key NETEVENT_LOGIN, show
		// loading, and default to NOT_FINISH, and each caller supplies its own error handler.
		networkEvent(String.class)
				.observable(networkService.createApi(IntroApi.class).login(loginUser))
				.next(this::successLogin)
				.error(error)
				.uniqueKey(NETEVENT_LOGIN)
				.enableLoading(true)
				.defaultReturnType(FinishType.NOT_FINISH)
				.build();
	}
	
	/**
	 * Stores the user and the bottom menu page types from the same JSON result, then passes the
	 * raw JSON to the view; an exception from the view is swallowed, so the stored state is kept.
	 */
	private void successLogin(AsyncTaskResult<String> r) {
		userService.setUserFromLocal(r.getResult());
		BottomMenuService.setPageTypes(context, r.getResult());
		try {
			getView().setLoginResult(r.getResult());
		}
		catch (Exception e) {}
	}
	
	/**
	 * Forward ActivityResult to the login service
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The null check covers results that arrive during an email login or after
		// destroyCallbacks has cleared the provider.
		if (loginService != null) {
			loginService.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * fail Login By Email
	 * 
	 * @param r
	 * @return
	 */
	private FinishType failLoginByEmail(AsyncTaskResult<String> r) {
		// Code 406 shows the credentials-mismatch error and returns DISPOSED; any other code
		// returns NOT_FINISH.
		if (r.getCoreError().getCode() == 406) {
			getView().onError(context.getString(R.string.error_not_match), 0);
			return FinishType.DISPOSED;
		}
		return FinishType.NOT_FINISH;
	}
	
	//=========================================================================
	// Comeback User Login
	//=========================================================================
	/**
	 * Check Comback User and Loign
	 * 
	 * @param loginUser
	 */
	private void checkComebackUserLogin(Map<String, String> loginUser) {
		if (loginUser.containsKey("accessToken")) {
			loginUser.put("accessToken", loginUser.get("accessToken"));
		}
		if (loginUser.containsKey("refreshToken")) {
			loginUser.put("refreshToken", loginUser.get("refreshToken"));
		}
		loginUser.put("loginType", loginUser.get("loginType"));
		// If the comeback login fails, the same map is handed to the view as the login result.
		login(loginUser, r -> failComeBackUserLogin(loginUser));
	}
	
	/**
	 * Fail
	 * 
	 * @param loginUser
	 * @return
	 */
	private FinishType failComeBackUserLogin(Map<String, String> loginUser) {
		// The map is serialized as JSON, e.g. {"loginType":"KAKAOTALK","accessToken":"..."}.
		getView().setLoginResult(new JSONObject(loginUser).toString());
		return FinishType.DISPOSED; //Must disposed
	}
	
	//=========================================================================
	// Destroy login service callback
	//=========================================================================
	public void destroyCallbacks() {
		// Returns early when no provider is active, so repeated calls do nothing.
		if (loginService == null) {
			return;
		}

		loginService.destroyCallback();
		loginService = null;
	}
	
	//=========================================================================
	// Create User
	//=========================================================================
	/**
	 * JS - CreateUser
	 * 
	 * @param userJson
	 */
	private void createUser(String userJson) {
		// The sign-up payload is the page's JSON plus the device id as beforeId and any stored
		// referrer.
		Map<String, String> user = JsonConvertUtil.convertJsonObjectToMap(userJson);
		user.put("beforeId", uniqueId);
		String referrer = SharedPrefUtil.loadStringToLocal(context, "pref_referrer");
		if (referrer != null) {
			user.put("referrer", referrer);
		}
		
		networkEvent(String.class)
				.observable(networkService.createApi(IntroApi.class).create(user))
				.next(r -> {
					// The referrer preference is removed only after a successful create, so a
					// failed sign-up keeps it for the next attempt.
					SharedPrefUtil.removePrefToLocal(context, "pref_referrer");
					// Tutorial state is set from the create result before successLogin stores the
					// user.
					MainTutorialDelegate.setMainTutorial(context, r.getResult());
					successLogin(r);
				})
				.errorFinally(this::failCreate)
				.uniqueKey(NETEVENT_CREATE_USER)
				.defaultReturnType(FinishType.NOT_FINISH)
				.enableLoading(true)
				.build();
	}
	
	/**
	 * Fail
	 * 
	 * @param r
	 * @return
	 */
	private FinishType failCreate(AsyncTaskResult<String> r) {
		getView().setOnClickForm(); //가입 Form Click 가능
		// The server message "inviteidfalse" shows the invite error and returns DISPOSED; every
		// other failure returns NOT_FINISH.
		if ("inviteidfalse".equals(r.getCoreError().getMessage())) {
			getView().onError(context.getString(R.string.error_invitefalse), 0);
			return FinishType.DISPOSED;
		}
		return FinishType.NOT_FINISH;
	}
	
	//=========================================================================
	// Set relation status
	//=========================================================================
	/**
	 * Set User RelationStatus
	 * 
	 * @param data
	 */
	private void setUserRelationStatus(String data) {
		// Resends the stored profile fields unchanged and takes only relationStatus from the page.
		Map formParams = new HashMap<>();
		formParams.put("avatar", userService.getUser().getAvatar());
		formParams.put("nickname", userService.getUser().getNickname());
		formParams.put("sex", userService.getUser().getSex().name());
		formParams.put("birthYear", userService.getUser().getBirthYear());
		formParams.put("relationStatus", data);

		networkService.bindUserService(userService);
		// On success the view finishes the already-intro flow; every error is disposed.
		networkEvent(String.class)
		.observable(networkService.createApi(UserApi.class).setProfile(formParams))
		.next(r-> {
			getView().doneAlreadyIntro();
		})
		.error(r -> FinishType.DISPOSED)
		.build();
	}
	
	//=========================================================================
	// Find Password By E-Mail(Async)
	//=========================================================================
	/**
	 * Find Password By E-Mail
	 * 
	 * @param loginId
	 */
	public void findPassword(String loginId) {
		// Reached from the find-password event: success shows an alert, and code 400 shows the
		// email-not-found error.
		networkEvent(String.class)
				.observable(networkService.createApi(IntroApi.class).findPasswordByEmail(loginId))
				.next(this::successFindPassword)
				.error(this::failFindPassword)
				.uniqueKey(NETEVENT_FIND_PASSWORD)
				.enableLoading(true)
				.build();
	}
	
	/**
	 * Success
	 * 
	 * @param r
	 */
	private void successFindPassword(AsyncTaskResult<String> r) {
		AlertUtil.defaultAlert(context, context.getString(R.string.finded_password));
	}
	
	/**
	 * Fail
	 * 
	 * @param r
	 * @return
	 */
	private FinishType failFindPassword(AsyncTaskResult<String> r) {
		if (r.getCoreError().getCode() == 400) { //입력 Email 없을 경우
			getView().onError(context.getResources().getString(R.string.not_finded_email), 0);
			return FinishType.DISPOSED;
		}
		return FinishType.NOT_FINISH;
	}
}
