/*
 * Decides which tutorial to show when a bottom tab is selected and keeps progress in shared
 * preferences. setMainTutorial turns a server response into per-tab tutorial values and a start
 * tab, or sets the PREF_TUTORIAL flag when there are none; remainTutorial reads those values back
 * for the active tabs. Per-tab tutorial fragments are added with the tab name as their tag, which
 * is how isMainTutorial and detachTutorial find them, and detaching deletes the tab's value so it
 * is not offered again. Repository tutorials are tracked by separate done flags and drawn as a
 * TutorialView in a given container.
 */
package com.valralin.sol.ui.main.tutorial;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.valralin.sol.R;
import com.valralin.sol.model.Notification;
import com.valralin.sol.model.User;
import com.valralin.sol.service.BottomMenuService;
import com.valralin.sol.service.UserService;
import com.valralin.sol.service.UserService_;
import com.valralin.sol.ui.main.MainView;
import com.valralin.sol.ui.main.tutorial.renew.RenewTutorialFragment_;
import com.valralin.sol.ui.views.tutorial.TutorialView;
import com.valralin.sol.ui.views.tutorial.TutorialView_;
import com.valralin.sol.util.DeviceUtil;
import com.valralin.sol.util.DimenUtil;
import com.valralin.sol.util.JsonConvertUtil;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.json.JSONObject;

@EBean
public class MainTutorialDelegate {

    private static final String TAG = LogUtil.makeLogTag(MainTutorialDelegate.class);

    public static final String PREF_TUTORIAL = "pref_tutorial";
    public static final String PREF_TUTORIAL_START = "tutorialTab";
    public static final String PREF_TUTORIAL_TIP_DETAIL = "pref_tutorial_tip_detail";
    public static final String PREF_TUTORIAL_TIP_REPOSITORY = "pref_tutorial_tip_repository";
    public static final String PREF_TUTORIAL_TIP_REPOSITORY_PREPARED = "pref_tutorial_tip_repository_prepared";
    public static final String PREF_TUTORIAL_REPORT_REPOSITORY = "pref_tutorial_report_repository";

    /**
     * Set by setTutorial(FragmentManager, ViewGroup) and cleared by detachTutorial(); both null
     * means no main tutorial overlay is attached through this delegate.
     */
    private Fragment mainTutorialFragment;
    private FragmentManager fragmentManager;

    @RootContext
    protected Context context;

    @Bean
    protected UserService userService;

    /**
     * Expects JSON with a "result" object. Each tutorial key of an active tab found there is saved
     * with its string value, and the start tab is saved as given or as TIP. With no such key, or
     * on any exception such as a malformed body or a non-string value, the PREF_TUTORIAL flag is
     * set instead, and keys saved before the failure stay.
     */
    public static void setMainTutorial(Context context, String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String json = jsonObject.getJSONObject("result").toString();
            Map<String, Object> map = JsonConvertUtil.convertJsonObjectToObjectMap(json);

            boolean hasTutorial = false;
            for (BottomMenuService.PageType pageType: BottomMenuService.getActivePageTypes(context)) {
                if (map.containsKey(pageType.getTutorialKey())) {
                    SharedPrefUtil.saveStringToLocal(context, pageType.getTutorialKey(), (String) map.get(pageType.getTutorialKey()));
                    hasTutorial = true;
                }
            }

            if (hasTutorial) {
                // 시작 지점 설정
                String start = (String) map.get(PREF_TUTORIAL_START);
                SharedPrefUtil.saveStringToLocal(context, PREF_TUTORIAL_START, start == null ? BottomMenuService.PageType.TIP.name() : start);
                return;
            }
        } catch (Exception e) { }

        // 기본으로 진행
        SharedPrefUtil.saveBooleanToLocal(context, PREF_TUTORIAL, true);
    }

    /**
     * True when the PREF_TUTORIAL flag is set, or when every active tab with a tutorial key still
     * has a stored value. With three such tabs and one detached, remainTutorial has two entries
     * against a count of three, so only the flag can make it true.
     */
    public static boolean isStartedMainTutorial(Context context) {
        int count = 0;

        // 활성화된 Tab 만 가져옴
        for (BottomMenuService.PageType pageType: BottomMenuService.getActivePageTypes(context)) {
            if (pageType.getTutorialKey() == null) {
                continue;
            }

            count++;
        }


        return SharedPrefUtil.loadBooleanToLocal(context, PREF_TUTORIAL)
                || remainTutorial(context).size() == count;
    }

    /**
     * Keyed by page type name; tabs with no stored value are left out, so an empty map means
     * nothing remains.
     */
    public static Map<String, String> remainTutorial(Context context) {
        Map<String, String> map = new HashMap<>();

        for (BottomMenuService.PageType pageType: BottomMenuService.getActivePageTypes(context)) {
            String url = SharedPrefUtil.loadStringToLocal(context, pageType.getTutorialKey());
            if (url != null) {
                map.put(pageType.name(), url);
            }
        }

        return map;
    }

    /**
     * Moves to TIP when no start tab is stored, or when it is TIP and TIP still has a tutorial.
     * Otherwise it moves to REPORT only if the stored tab is REPORT and REPORT still has one; in
     * every other case the current page is kept. Enum ordinals serve as page indexes.
     */
    public void setTutorialStartTab(MainView view) {
        Map<String, String> remainTutorials = remainTutorial(context);
        if (remainTutorials.size() == 0) {
            return;
        }

        // 저장된 탭 가져옴
        String startTab = SharedPrefUtil.loadStringToLocal(context, PREF_TUTORIAL_START);

        String tip = BottomMenuService.PageType.TIP.name();
        String report = BottomMenuService.PageType.REPORT.name();

        // 저장된 탭이 없거나 팁 인트로가 있으면 팁 부터
        if (startTab != null && (!tip.equals(startTab) || remainTutorials.get(tip) == null)) {
            // Tutorial이 존재하는 Tab으로 이동
            if (!report.equals(startTab) || remainTutorials.get(report) == null) {
                return;
            }

            view.setCurrentPage(BottomMenuService.PageType.REPORT.ordinal());
            return;
        }

        view.setCurrentPage(BottomMenuService.PageType.TIP.ordinal());
    }

    /**
     * Sends at most one event. isMainTutorial runs first on every call and may remove fragments or
     * preferences; the repository check runs only when it returns false.
     */
    public void setTutorial(Context context, FragmentManager fragmentManager, BottomMenuService.PageType selectedPageType) {
        if (isMainTutorial(context, fragmentManager, selectedPageType)) {
            ApplicationEventBus_.getInstance_(context).send("appevent_main_tutorial", selectedPageType);
            return;
        }

        if (isRepositoryTutorial(context, selectedPageType)) {
            ApplicationEventBus_.getInstance_(context).send("appevent_repository_tutorial", selectedPageType);
            return;
        }
    }

    /**
     * Besides answering, this has side effects. For a user with no relation status, the start tab
     * and every active tab's tutorial value are deleted, so remainTutorial becomes empty.
     * Otherwise the tutorial fragments of other tabs are removed, and the answer is false when the
     * selected tab's fragment already exists, else whether that tab still has a stored value.
     */
    private boolean isMainTutorial(Context context, FragmentManager fragmentManager, BottomMenuService.PageType selectedPageType) {
        User user = userService.getUser();
        if (user == null) {
            return false;
        }

        // 관계 설정 여부 체크
        if (userService.getUser().getRelationStatus() == null) {
            SharedPrefUtil.removePrefToLocal(context, PREF_TUTORIAL_START);

            for (BottomMenuService.PageType pageType: BottomMenuService.getActivePageTypes(context)) {
                if (pageType.getTutorialKey() == null) {
                    continue;
                }

                SharedPrefUtil.removePrefToLocal(context, pageType.getTutorialKey());
            }

            return false;
        }

        boolean isPassedSelectedTab = false;
        // 이전에 생성된 Tutorial은 모두 삭제
        // 활성화 된 Tab 만 가져옴
        for (BottomMenuService.PageType pageType: BottomMenuService.getActivePageTypes(context)) {
            // Tags are page type names, the same ones attachTutorial gives the per-tab fragments.
            Fragment fragment = fragmentManager.findFragmentByTag(pageType.name());
            if (fragment == null) {
                continue;
            }

            // 현재 선택한 것과 tag가 같으면, 통과된 것
            if (pageType.equals(selectedPageType)) {
                isPassedSelectedTab = true;
                continue;
            }

            fragmentManager.beginTransaction().remove(fragment).commit();
        }

        // 이미 만들었던 것이라면
        if (isPassedSelectedTab) {
            return false;
        }

        // 등록된 정보가 있으면
        return remainTutorial(context).get(selectedPageType.name()) != null;
    }

    /**
     * TIP qualifies once the prepared flag is set and its done flag is not; REPORT qualifies when
     * the user has a REPORT_REPOSITORY notification and its done flag is not set.
     * attachRepositoryTutorial sets the done flags when it shows a tutorial.
     */
    private boolean isRepositoryTutorial(Context context, BottomMenuService.PageType selectedPageType) {
        // 팁 Tab & 아카이빙 튜토리얼 대상자일 경우
        if (BottomMenuService.PageType.TIP.equals(selectedPageType)
                && SharedPrefUtil.loadBooleanToLocal(context, PREF_TUTORIAL_TIP_REPOSITORY_PREPARED)
                && !SharedPrefUtil.loadBooleanToLocal(context, PREF_TUTORIAL_TIP_REPOSITORY)) {
            return true;
        }

        // 레포트 Tab & 아카이빙 튜토리얼 대상자일 경우
        if (BottomMenuService.PageType.REPORT.equals(selectedPageType)
                && UserService_.getInstance_(context).containNotificationType(Notification.Type.REPORT_REPOSITORY)
                && !SharedPrefUtil.loadBooleanToLocal(context, PREF_TUTORIAL_REPORT_REPOSITORY)) {
            return true;
        }

        return false;
    }

    public void attachTutorial(FragmentManager fragmentManager, ViewGroup container, BottomMenuService.PageType selectedPageType) {
        String url = remainTutorial(context).get(selectedPageType.name());
        if (url == null) {
            return;
        }

        Fragment renewTutorialFragment = new RenewTutorialFragment_();
        Bundle args = new Bundle();
        args.putString("arg_tutorial_url", url);
        args.putString("arg_tutorial_type", selectedPageType.name());

        renewTutorialFragment.setArguments(args);
        // The tab name is both an argument and the fragment tag, so later lookups by tag find this
        // fragment.
        fragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .add(container.getId(), renewTutorialFragment, selectedPageType.name())
                .commit();
    }

    /**
     * Acts only when a fragment tagged with the tab exists. The stored start tab is cleared only
     * if it names this tab, so another tab's start survives; the tab's tutorial value is then
     * deleted, which drops it from remainTutorial.
     */
    public void detachTutorial(FragmentManager fragmentManager, BottomMenuService.PageType pageType) {
        Fragment tutorialFragment = fragmentManager.findFragmentByTag(pageType.name());
        if (tutorialFragment == null) {
            return;
        }

        // 이미 해당 Tab이 저장되어 있을 때만
        if (pageType.name().equals(SharedPrefUtil.loadStringToLocal(context, PREF_TUTORIAL_START))) {
            SharedPrefUtil.removePrefToLocal(context, PREF_TUTORIAL_START);
        }

        SharedPrefUtil.removePrefToLocal(context, pageType.getTutorialKey());
        fragmentManager.beginTransaction().remove(tutorialFragment).commit();
    }

    /**
     * Adds the main tutorial overlay only while the PREF_TUTORIAL flag is set; for a user without
     * relation status the flag is cleared first, so nothing is added. The manager and fragment are
     * kept for detachTutorial(), and the fragment has no tag, so per-tab lookups never see it.
     */
    public void setTutorial(FragmentManager fragmentManager, ViewGroup container) {
        if (userService.getUser() == null) {
            return;
        }

        // 관계 설정 여부 체크
        if (userService.getUser().getRelationStatus() == null) {
            SharedPrefUtil.removePrefToLocal(context, PREF_TUTORIAL);
        }

        // 튜토리얼 시작 X
        if (!SharedPrefUtil.loadBooleanToLocal(context, PREF_TUTORIAL)) {
            return;
        }

        this.fragmentManager = fragmentManager;
        this.mainTutorialFragment = new MainTutorialFragment_();
        fragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .add(container.getId(), mainTutorialFragment)
                .commit();
    }

    public void attachTutorial(MainTutorialDelegateView view, AHBottomNavigation navigation) {
        // Global layout can fire many times; the listener returns early until the bar has one
        // child per active tab and the first child has a width, then unregisters itself so the
        // rest runs once.
        navigation.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    LinearLayout bottomBarContainer = (LinearLayout) navigation.getChildAt(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 1 : 0);
                    if (bottomBarContainer == null || bottomBarContainer.getChildCount() != BottomMenuService.getActivePageTypes(context).size() || bottomBarContainer.getChildAt(0).getWidth() <= 0) {
                        return;
                    }

                    if (DeviceUtil.isMoreThanVersion(Build.VERSION_CODES.JELLY_BEAN)) {
                        navigation.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        navigation.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    // 팁, 레포트 Tab 선택
                    View tipView = bottomBarContainer.getChildAt(BottomMenuService.PageType.TIP.ordinal());
                    View reportView = bottomBarContainer.getChildAt(BottomMenuService.PageType.REPORT.ordinal());

                    // 튜토리얼 시작 화살표 위치 초기화
                    ArrayList<Point> startPoints = new ArrayList<>();
                    // Each point is the horizontal center of a tab item on screen with y at 0, so
                    // a tab at x 0 that is 270 px wide gives (135, 0). The list holds TIP and then
                    // REPORT.
                    Point tipPoint = DimenUtil.getLocationOnScreen(tipView);
                    Point reportPoint = DimenUtil.getLocationOnScreen(reportView);
                    startPoints.add(new Point(tipPoint.x + tipView.getWidth() / 2, 0));
                    startPoints.add(new Point(reportPoint.x + reportView.getWidth() / 2, 0));

                    if (view == null) {
                        return;
                    }

                    // 메인 인트로 화살표 표시 위치 설정
                    view.attachedMainTutorial(startPoints);
                } catch (Exception e) { }
            }
        });
    }

    /**
     * Does nothing unless setTutorial(FragmentManager, ViewGroup) attached the overlay. Clearing
     * PREF_TUTORIAL stops the next setTutorial call from adding it again, and nulling both fields
     * makes a second call a no-op.
     */
    public void detachTutorial() {
        if (mainTutorialFragment == null || fragmentManager == null) {
            return;
        }

        SharedPrefUtil.removePrefToLocal(context, MainTutorialDelegate.PREF_TUTORIAL);

        fragmentManager.beginTransaction()
                .remove(mainTutorialFragment)
                .commit();

        mainTutorialFragment = null;
        fragmentManager = null;
    }

    /**
     * Any tab other than REPORT gets the tip icon and text. A view already tagged with this tab
     * anywhere under container prevents a second one. The done flag is saved before the view is
     * shown, so isRepositoryTutorial returns false for this tab from then on.
     */
    public void attachRepositoryTutorial(ViewGroup container, Point point, BottomMenuService.PageType pageType) {
        int iconId;
        int descriptionId;
        if (BottomMenuService.PageType.REPORT.equals(pageType)) {
            iconId = R.drawable.icon_tutorial_report_repository;
            descriptionId = R.string.tutorial_report_repository_description;
        } else {
            iconId = R.drawable.icon_tutorial_tip_heart;
            descriptionId = R.string.tutorial_tip_repository_description;
        }

        if (container.findViewWithTag(pageType.name()) != null) {
            return;
        }

        completeRepositoryTutorial(context, pageType);
        TutorialView tutorialView = TutorialView_.build(context);
        tutorialView.setTag(pageType.name());
        tutorialView.startTutorial(point, iconId, descriptionId);
        tutorialView.setFocusableInTouchMode(true);
        tutorialView.requestFocus();
        container.addView(tutorialView);
    }

    private void completeRepositoryTutorial(Context context, BottomMenuService.PageType pageType) {
        if (BottomMenuService.PageType.TIP.equals(pageType)) {
            // Finishing the TIP repository tutorial also marks the tip detail tutorial as done.
            SharedPrefUtil.saveBooleanToLocal(context, PREF_TUTORIAL_TIP_DETAIL, true);
            SharedPrefUtil.saveBooleanToLocal(context, PREF_TUTORIAL_TIP_REPOSITORY, true);
        } else {
            SharedPrefUtil.saveBooleanToLocal(context, PREF_TUTORIAL_REPORT_REPOSITORY, true);
        }
    }
}
