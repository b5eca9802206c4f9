/*
 * Reacts to fragment views created under the FragmentManager this callback is registered with.
 * Each time the tutorial fragment's view is created, onTutorialCreated is called. Page fragments
 * are gathered in a set until it holds one per PageType value; onViewPageCreated then fires once,
 * and the pageCreated latch stops any further counting. Pages whose views were created before
 * registration are never counted.
 */
package com.valralin.sol.ui.main.compat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.valralin.sol.service.BottomMenuService;
import com.valralin.sol.ui.main.PageStateFragment;
import com.valralin.sol.ui.main.tutorial.MainTutorialFragment;
import com.valralin.sol_core.util.LogUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Watches the main activity's fragments: tells once when every page of the main pager has its
 * view, and each time the main tutorial's view is created.
 */
public class MainFragmentLifecycleCallback extends FragmentManager.FragmentLifecycleCallbacks {
    private static final String TAG = LogUtil.makeLogTag(MainFragmentLifecycleCallback.class);

    private final OnFragmentListener listener;
    /**
     * A HashSet, so one fragment instance whose view is created twice still counts once.
     */
    private final Set<Fragment> createdPages = new HashSet<>();
    private boolean pageCreated;

    public MainFragmentLifecycleCallback(OnFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        super.onFragmentViewCreated(fm, f, v, savedInstanceState);

        if (f instanceof MainTutorialFragment) {
            listener.onTutorialCreated();
            return;
        }

        // MainPagerAdapter makes one page fragment per PageType.
        if (pageCreated || !(f instanceof PageStateFragment)) {
            return;
        }

        createdPages.add(f);
        // With three PageType values, the third distinct page fires the listener.
        if (createdPages.size() == BottomMenuService.PageType.values().length) {
            pageCreated = true;
            listener.onViewPageCreated();
        }
    }

    public interface OnFragmentListener {
        void onViewPageCreated();

        void onTutorialCreated();
    }
}
