/*
 * Keeps the tutorial's five steps and the index of the current one. It waits for an app event
 * carrying on-screen points, then builds the steps from a string array selected by the user's
 * relation status and shows step 0. The fragment calls prepareTutorialStep on a tap and
 * nextTutorialStep once its exit animation ends; nextTutorialStep sends page and auto-scroll
 * events for the index and hands the step to the view, with index 4 going to the dialog instead.
 */
package com.valralin.sol.ui.main.tutorial;

import android.graphics.Point;
import android.os.Bundle;

import com.valralin.sol.R;
import com.valralin.sol.model.Tutorial;
import com.valralin.sol.service.BottomMenuService;
import com.valralin.sol.service.UserService;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class MainTutorialPresenter extends BasePresenterImpl<MainTutorialView> {

    private static final String TAG = LogUtil.makeLogTag(MainTutorialPresenter.class);

    public static final String APPEVENT_TUTORIAL_VIEWS = "appevent_tutorial_views";
    public static final String APPEVENT_TUTORIAL_COMPLETE = "appevent_tutorial_complete";

    public static final String KEY_LEFT = "key_left";
    public static final String KEY_TOP = "key_top";
    public static final String KEY_WIDTH = "key_width";
    public static final String KEY_HEIGHT = "key_height";

    @Bean
    protected UserService userService;

    /**
     * Advanced only by prepareTutorialStep; never reset or bounded here.
     */
    private int tutorialIndex = 0;

    /**
     * Null before onCreate, when nextTutorialStep returns early; empty until the points event
     * arrives.
     */
    private List<Tutorial> tutorialSteps;

    /**
     * life cycles
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tutorialSteps = new ArrayList<>();

        registerAppEvents(APPEVENT_TUTORIAL_VIEWS);
    }

    /**
     * App events
     */
    @Override
    public void onAppEventResult(String key, Object object) {
        super.onAppEventResult(key, object);

        if (APPEVENT_TUTORIAL_VIEWS.equals(key)) {
            // Unregistered on first delivery so the steps are built once.
            unregisterAppEvent(APPEVENT_TUTORIAL_VIEWS);
            // The payload is cast unchecked and must hold at least two points, used by steps 0 and
            // 2.
            setTutorialStep((List<Point>) object);
        }
    }

    private void setTutorialStep(List<Point> points) {
        // Resource name comes from the relation status in lower case; status "SINGLE" gives
        // "tutorial_description_single". Locale.ENGLISH keeps the case mapping independent of the
        // device locale. The array needs at least five entries.
        int descriptionArrayId = context.getResources()
                .getIdentifier(
                        "tutorial_description_" + userService.getUser().getRelationStatus()
                                .toLowerCase(Locale.ENGLISH), "array",
                        context.getPackageName());

        // Steps 0 and 2 take points 0 and 1 and the first dimension; steps 1 and 3 take the second
        // dimension and no point; step 4 has text only and 0f.
        tutorialSteps.add(new Tutorial(
                0,
                points.get(0),
                R.drawable.icon_tutorial_tip,
                context.getResources().getStringArray(descriptionArrayId)[0],
                context.getResources().getDimension(R.dimen.mar_b_tutorial_description1)
        ));
        tutorialSteps.add(new Tutorial(
                1,
                null,
                0,
                context.getResources().getStringArray(descriptionArrayId)[1],
                context.getResources().getDimension(R.dimen.mar_b_tutorial_description2)
        ));
        tutorialSteps.add(new Tutorial(
                2,
                points.get(1),
                R.drawable.icon_tutorial_report,
                context.getResources().getStringArray(descriptionArrayId)[2],
                context.getResources().getDimension(R.dimen.mar_b_tutorial_description1)
        ));
        tutorialSteps.add(new Tutorial(
                3,
                null,
                R.drawable.icon_tutorial_coin,
                context.getResources().getStringArray(descriptionArrayId)[3],
                context.getResources().getDimension(R.dimen.mar_b_tutorial_description2)
        ));
        tutorialSteps.add(new Tutorial(
                4,
                null,
                0,
                context.getResources().getStringArray(descriptionArrayId)[4],
                0f
        ));

        // Index is still 0 here, so step 0 is shown at once.
        nextTutorialStep();
    }

    public void prepareTutorialStep() {
        tutorialIndex++;
    }

    public void nextTutorialStep() {
        if (tutorialSteps == null) {
            return;
        }

        // Index 0 switches to the TIP page.
        if (tutorialIndex == 0) {
            sendAppEvent("appevent_set_current_page",
                    BottomMenuService.PageType.TIP);
        }

        if (tutorialIndex == 1) {
            sendAppEvent("appevent_tutorial_tip_auto_scroll", true);
        }
        if (tutorialIndex == 2) {
            sendAppEvent("appevent_set_current_page",
                    BottomMenuService.PageType.REPORT);
            // Index 2 moves to REPORT and stops the tip auto-scroll started at index 1.
            sendAppEvent("appevent_tutorial_tip_auto_scroll", false);
        }
        if (tutorialIndex == 3) {
            sendAppEvent("appevent_tutorial_report_auto_scroll",
                    true);
        }
        if (tutorialIndex == 4) {
            sendAppEvent("appevent_tutorial_report_auto_scroll",
                    false);
            sendAppEvent("appevent_set_current_page",
                    BottomMenuService.PageType.TIP);

            // The last step stops the report scroll, returns to TIP and opens the dialog; the
            // return skips onNextTutorial.
            getView().showTutorialDialog(tutorialSteps.get(tutorialIndex));
            return;
        }

        getView().onNextTutorial(tutorialSteps.get(tutorialIndex));
    }

}
