/*
 * Drives the main screen. onCreate subscribes to application-wide events, sets up the push
 * notification id, the lock receiver and the network layer, and onAppEventResult turns each event
 * into MainView calls. Home data is fetched per tab through refreshHome, and successLoadHome
 * passes the JSON result to the bottom menu, tab badges, notification channels, the user model and
 * the tutorial and daily coin prompts. isFirstLoadHome is shared by those two methods: it is sent
 * with each request until one load gets past the user check. Network calls go through the
 * networkEvent builder, and each error lambda returns the FinishType to use on failure.
 */
package com.valralin.sol.ui.main;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;

import com.aurelhubert.ahbottomnavigation.notification.AHNotification;
import com.valralin.sol.dao.IntroApi;
import com.valralin.sol.dao.PushNotificationApi;
import com.valralin.sol.dao.UserApi;
import com.valralin.sol.model.Notification;
import com.valralin.sol.model.SolNotificationChannel;
import com.valralin.sol.model.User;
import com.valralin.sol.service.BottomMenuService;
import com.valralin.sol.service.LockService;
import com.valralin.sol.service.UserService;
import com.valralin.sol.service.fcm.FCMService;
import com.valralin.sol.service.fcm.NotificationChannelManager;
import com.valralin.sol.service.store.TapjoyService;
import com.valralin.sol.ui.main.tutorial.MainTutorialDelegate;
import com.valralin.sol.util.JsonConvertUtil;
import com.valralin.sol.util.LoginUtil;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.model.AsyncTaskResult;
import com.valralin.sol_core.service.rx.network.NetworkActionError;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.util.SharedPrefUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import rx.functions.Action1;

@EBean
public class MainPresenter extends BasePresenterImpl<MainView> {
	/**
	 * Public event keys that other components send to this presenter. The payload each one needs
	 * is fixed by the cast applied to it in onAppEventResult.
	 */
	public final static String APPEVENT_USER_RELOGIN = "appevent_user_relogin";
	public final static String APPEVENT_SET_CURRENT_PAGE = "appevent_set_current_page";
	public final static String APPEVENT_NEED_IMMEDIATE_REFRESH = "appevent_need_immediate_refresh";
	public final static String APPEVENT_PURCHASING = "appevent_purchasing";
	public final static String APPEVENT_SET_DRAWER = "appevent_set_drawer";
	public final static String APPEVENT_MAIN_TUTORIAL = "appevent_main_tutorial";
	public final static String APPEVENT_REPOSITORY_TUTORIAL = "appevent_repository_tutorial";
	public final static String APPEVENT_OPEN_WEBVIEW = "appevent_open_webview";

	@Bean protected UserService userService;
	@Bean protected LockService lockService;
	@Bean protected BottomMenuService bottomMenuService;
	@Bean protected MainTutorialDelegate tutorialDelegate;

	private static final String TAG = LogUtil.makeLogTag(MainPresenter.class);
	private final static String NETEVENT_COMPLETE_TUTORIAL = "netevent_complete_tutorial";

	/**
	 * Cleared in successLoadHome. While it is true the home request is sent as a first load, and a
	 * user not updated from the response does not end the handling early.
	 */
	private boolean isFirstLoadHome = true;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A key handled in onAppEventResult but left out of this list is not subscribed by this
		// presenter.
		registerAppEvents(
				"core_event_restart_application",
				"core_event_logout",
				APPEVENT_USER_RELOGIN,
				APPEVENT_SET_CURRENT_PAGE,
				APPEVENT_NEED_IMMEDIATE_REFRESH,
				APPEVENT_PURCHASING,
				APPEVENT_SET_DRAWER,
				APPEVENT_MAIN_TUTORIAL,
				APPEVENT_REPOSITORY_TUTORIAL,
				APPEVENT_OPEN_WEBVIEW,
				"appevent_lock",
				"appevent_registrated_token",
				"appevent_open_tip_repository",
				"appevent_open_report_repository",
				"appevent_open_community_repository",
				"appevent_tutorial_complete"
		);
		FCMService.setNotificationId(context);
		// Paired with unregisterLockReceiver in onDestroy.
		lockService.registerLockReceiver();

		networkService.bindUserService(userService);
		TapjoyService.initPlacement(context);
	}

	/**
	 * The server is told the notification was read, using its "id" extra, before the intent is
	 * routed. A null intent does nothing.
	 */
	public void setNotifications(Intent intent) {
		if (intent == null) {
			return;
		}
		unsetNotification(intent);
		IntentRouter.openNotifications(context, intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		lockService.unregisterLockReceiver();
	}

	public void loadMain() {
		// A stored password puts the lock screen up before the pager and the bottom navigation are
		// bound.
		if (lockService.getPassword() != null) {
			getView().showLock();
		}

		getView().bindNavigationPage();
		loadBottomNavigation();
	}

	public void loadBottomNavigation() {
		getView().bindBottomNavigation(bottomMenuService.getActiveAHMenus());
	}

	@Override
	public void onAppEventResult(String key, Object result) {
		super.onAppEventResult(key, result);

		if ("core_event_restart_application".equals(key)) {
			// Both core events are unsubscribed in either branch, so after one of them fires
			// neither reaches this presenter again.
			applicationEvent.unsubscribe("core_event_restart_application");
			applicationEvent.unsubscribe("core_event_logout");
			getView().onApplicationRestart();
		}

		if ("core_event_logout".equals(key)) {
			applicationEvent.unsubscribe("core_event_restart_application");
			applicationEvent.unsubscribe("core_event_logout");
			LoginUtil.logout(context);
			getView().onApplicationRestart();
		}

		if (APPEVENT_USER_RELOGIN.equals(key)) {
			// The payload must be the callback that receives the login response.
			relogin((Action1<AsyncTaskResult<String>>) result);
		}

		if (APPEVENT_SET_CURRENT_PAGE.equals(key)) {
			// The PageType payload is mapped by name to its index among the active pages, so the
			// tab index follows the active set and not the enum ordinal.
			getView().setCurrentPage(BottomMenuService.getActivePageIndexByType(context, ((BottomMenuService.PageType) result).name()));
		}

		if (APPEVENT_NEED_IMMEDIATE_REFRESH.equals(key)) {
			getView().onResume();
		}

		if (APPEVENT_PURCHASING.equals(key)) {
			setPurchasing((boolean) result);
		}

		if (APPEVENT_SET_DRAWER.equals(key)) {
			getView().setDrawer((boolean) result);
		}

		if (APPEVENT_MAIN_TUTORIAL.equals(key)) {
			getView().attachMainTutorialView((BottomMenuService.PageType) result);
		}

		if (APPEVENT_REPOSITORY_TUTORIAL.equals(key)) {
			getView().attachRepositoryTutorialView((BottomMenuService.PageType) result);
		}

		if (APPEVENT_OPEN_WEBVIEW.equals(key)) {
			getView().openWebView((Intent) result);
		}

		if ("appevent_registrated_token".equals(key)) {
			sendInstanceId((String) result);
		}

		if ("appevent_open_tip_repository".equals(key)) {
			getView().openTipRepository();
		}

		if ("appevent_open_report_repository".equals(key)) {
			getView().openReportRepository();
		}

		if ("appevent_open_community_repository".equals(key)) {
			getView().openCommunityHistory();
		}

		if ("appevent_lock".equals(key)) {
			getView().showLock();
		}

		// A payload that is not a PageType ends the whole main tutorial at once. A PageType
		// payload detaches only that page's step, unsubscribes once no steps remain, and a REPORT
		// step also reports completion to the server. Exceptions are swallowed, and the finally
		// block still runs setDailyCoin.
		if ("appevent_tutorial_complete".equals(key)) {
			try {
				if(!(result instanceof BottomMenuService.PageType)) {
					applicationEvent.unsubscribe("appevent_tutorial_complete");
					getView().detachedMainTutorial();
					completeMainTutorial();
					return;
				}

				getView().detachedMainTutorial((BottomMenuService.PageType) result);
				if (MainTutorialDelegate.remainTutorial(context).size() == 0) {
					applicationEvent.unsubscribe("appevent_tutorial_complete");
				}
				if (BottomMenuService.PageType.REPORT.equals(result)) {
					completeMainTutorial();
				}
			} catch (Exception e) {
			} finally {
				setDailyCoin();
			}
		}
	}

	private void setPurchasing(boolean purchasing) {
		// true shows the loading indicator and blocks back presses, and false undoes both.
		if (purchasing) {
			getView().showLoadingIndicator();
		} else {
			getView().hideLoadingIndicator();
		}
		getView().setPreventBackPressed(purchasing);
	}

	private void sendInstanceId(String token) {
		// retry(2) allows up to three attempts. On success the token is saved as the registered id
		// and the temporary key is removed.
		networkEvent(String.class)
				.observable(
						networkService.createApi(UserApi.class).setNotificationId(token).retry(2)
				)
				.next(result -> {
					SharedPrefUtil.saveStringToLocal(context, "pref_registrated_id", token);
					SharedPrefUtil.removePrefToLocal(context, "pref_registrated_id_temp");
				})
				.error(result -> NetworkActionError.FinishType.DISPOSED)
				.build();
	}

	public void refreshHome(int pagerPosition) {
		// pagerPosition indexes the active page types, so with an active list of [TIP, COMMUNITY],
		// position 1 sends "COMMUNITY". A position past the list throws IndexOutOfBoundsException.
		String pageType = BottomMenuService.getActivePageTypes(context).get(pagerPosition).name();

		networkEvent(String.class)
				.observable(
						networkService.createApi(UserApi.class).getHome(pageType, isFirstLoadHome)
				)
				.next(this::successLoadHome)
				.error(result -> NetworkActionError.FinishType.NOT_FINISH)
				.defaultReturnType(NetworkActionError.FinishType.NOT_FINISH)
				.build();
	}

	private void successLoadHome(final AsyncTaskResult<String> result) {
		// Ignore the response when no user is logged in
		if (!userService.availableUser()) {
			return;
		}

		// Tabs are rebuilt and badges reapplied only when setPageTypes returns true for this
		// result.
		if (BottomMenuService.setPageTypes(context, result.getResult())) {
			getView().refreshTabs();
			setBottomNotification();
		}

		sendAppEvent("appevent_set_tab_notification", JsonConvertUtil.convertResultToStringSet(result.getResult(), "newTipCategories"));
		setUserIntent(result.getResult());
		setNotificationChannel(result.getResult());

		// On a later load, a user not updated from the response ends the handling here. A first
		// load goes on in any case.
		if ((!userService.setUserFromLocal(result.getResult())) && (!isFirstLoadHome)) {
			return;
		}

		// The intro screen opens only on the first load, and only when the user has no relation
		// status.
		if (isFirstLoadHome && userService.getUser().getRelationStatus() == null) {
			getView().openAlreadyIntro();
		}

		// Cleared before the remaining steps, so later refreshHome calls send false.
		isFirstLoadHome = false;
		getView().toggleNotification();
		setDailyCoin();
		getView().setTutorial(BottomMenuService.PageType.REPORT);

		// Badges are applied again after the tutorial and daily coin setup.
		setBottomNotification();
	}

	private void setBottomNotification() {
		// Each active page index asks for its badge, and pages without one are skipped.
		for (int i = 0; i < BottomMenuService.getActivePageTypes(context).size(); i++) {
			AHNotification notification = bottomMenuService.getBottomNotification(i);

			if (notification == null) continue;

			getView().toggleBottomNotification(notification, i);
		}
	}

	private void setNotificationChannel(String result) {
		try {
			// Parsing or channel creation failures are swallowed, so the home load carries on
			// without channels.
			List<SolNotificationChannel> notificationList = JsonConvertUtil.convertResultToList(result, "notificationChannel", SolNotificationChannel.class);
			NotificationChannelManager.createChannelByList(context, notificationList);
		} catch (Exception e) {
		}
	}

	private void setUserIntent(String result) {
		try {
			// The "result.user.action" JSON object is flattened into string extras and routed like
			// a push notification intent. When it is absent, nothing happens.
			String strAction = JsonConvertUtil.getStringByKeys(result, "result.user.action");
			if (strAction == null) {
				return;
			}
			Map<String, String> action = JsonConvertUtil.convertJsonObjectToMap(strAction);
			Intent actionIntent = new Intent();
			for (String key : action.keySet()) {
				actionIntent.putExtra(key, action.get(key));
			}
			IntentRouter.openNotifications(context, actionIntent);
		} catch (Exception e) {
		}
	}

	private void setDailyCoin() {
		// Skipped when the user has no daily coin or the main tutorial has started, so the prompt
		// never covers the tutorial.
		if (!userService.getUser().isHasDailyCoin() || MainTutorialDelegate.isStartedMainTutorial(context)) {
			return;
		}
		getView().setDailyCoin(userService.getUser().getDailyCoinImageUrl());
	}

	public void removeNotification(int pagerPosition) {
		// Relies on each page type name also being a Notification.Type name. valueOf throws
		// IllegalArgumentException otherwise.
		Notification.Type type = Notification.Type.valueOf(BottomMenuService.getActivePageTypes(context).get(pagerPosition).name());

		if (!userService.containNotificationType(type)) {
			return;
		}
		removeNotification(type);
	}

	/**
	 * The local notification is removed only after the server call succeeds.
	 */
	public void removeNotification(Notification.Type type) {
		networkEvent(String.class)
				.observable(
						networkService.createApi(UserApi.class).removeNotification(type.name())
				)
				.next(result -> userService.removeNotification(type))
				.build();
	}

	public void unsetNotification(Intent intent) {
		if (intent == null) {
			return;
		}

		// Only intents that carry an "id" extra are reported to the server.
		if (intent.hasExtra("id")) {
			networkEvent(String.class)
					.observable(
							networkService.createApi(PushNotificationApi.class).unset(intent.getStringExtra("id"))
					)
					.build();
		}
	}

	public void startMainTutorial(List<Point> views) {
		sendAppEvent("appevent_tutorial_views", views);
	}

	private void completeMainTutorial() {
		// The call is tagged with NETEVENT_COMPLETE_TUTORIAL as its unique key.
		networkEvent(String.class)
				.observable(
						networkService.createApi(UserApi.class).setTutorial()
				)
				.uniqueKey(NETEVENT_COMPLETE_TUTORIAL)
				.error(result -> NetworkActionError.FinishType.DISPOSED)
				.build();
	}


	private void relogin(Action1<AsyncTaskResult<String>> nextFunc) {
		// Logs in again with the stored uniqId and storedToken and hands the response to nextFunc.
		// It does nothing when there is no user, and exceptions are swallowed.
		if (!userService.availableUser()) {
			return;
		}

		try {
			User user = userService.getUser();
			Map<String, String> params = new HashMap<>();

			params.put("uniqId", user.getUniqId());
			params.put("storedToken", user.getStoredToken());

			networkEvent(String.class)
					.observable(
							networkService.createApi(IntroApi.class).login(params)
					)
					.next(nextFunc)
					.error(result -> NetworkActionError.FinishType.DISPOSED)
					.build();
		} catch (Exception e) {
		}
	}
}
