/*
 * Subclass that wires the report list fragment to its views and beans. In onCreate it injects the
 * tutorial delegate and presenter and registers itself for view-change callbacks. Once the view is
 * created, it looks up the tab bar, shadow and pager, then calls loadReportList. It clears those
 * view references when the view is destroyed. A builder creates instances with arguments.
 */
package com.valralin.sol.ui.main.report;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valralin.sol.R;
import com.valralin.sol.ui.main.tutorial.MainTutorialDelegate_;
import com.valralin.sol.ui.views.web.SolWebViewPager;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReportListFragment_ extends ReportListFragment implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView has stored the root, and again after onDestroyView.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's own notifier so the registration in init_ attaches to it. The
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping view references prevents the destroyed view hierarchy from being held until the
        // next onCreateView.
        contentView_ = null;
        tabLayout = null;
        actionBarShadow = null;
        reportPager = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        tutorialDelegate = MainTutorialDelegate_.getInstance_(getActivity());
        onCreatePresenter(ReportListPresenter_.getInstance_(getActivity()));
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tabLayout = (TabLayout) hasViews.internalFindViewById(R.id.report_tabbar);
        actionBarShadow = hasViews.internalFindViewById(R.id.report_prelollipop_shadow);
        reportPager = (SolWebViewPager) hasViews.internalFindViewById(R.id.report_viewpager);
        // Runs only after all three views are assigned, since loadReportList uses them at once.
        loadReportList();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ReportListFragment> {
        @Override
        public ReportListFragment build() {
            ReportListFragment_ fragment_ = new ReportListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
