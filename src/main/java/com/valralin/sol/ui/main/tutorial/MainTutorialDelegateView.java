/*
 * Callbacks for the view that hosts the tutorial; MainTutorialDelegate calls attachedMainTutorial
 * with the TIP and REPORT arrow points.
 */
package com.valralin.sol.ui.main.tutorial;

import android.graphics.Point;

import com.valralin.sol.service.BottomMenuService;

import java.util.List;

public interface MainTutorialDelegateView {

    void attachedMainTutorial(List<Point> startPoints);

    void detachedMainTutorial();

    void detachedMainTutorial(BottomMenuService.PageType pageType);

}
