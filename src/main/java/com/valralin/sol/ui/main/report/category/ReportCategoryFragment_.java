/*
 * Binds the fragment argument, the presenter and the views for ReportCategoryFragment, then starts
 * its page setup. During onCreate it swaps in its own notifier so that init_ registers this
 * fragment, reads the position argument and creates a presenter. After onViewCreated, the notifier
 * calls onViewChanged, which looks up the three views in the saved content view and calls
 * loadReportList. onDestroyView clears every view reference, so each new view is looked up again.
 * The nested builder stores the position under the same key that init_ reads back.
 */
package com.valralin.sol.ui.main.report.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valralin.sol.R;
import com.valralin.sol.ui.views.web.SolWebView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReportCategoryFragment_
        extends ReportCategoryFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Same string as ARG_PAGE_POSITION, so a position put in by the builder is the one
     * injectFragmentArguments_ finds.
     */
    public static final String POSITION_ARG = "arg_page_position";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so only the registration made in
        // init_ lands on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is null
        // in those windows.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        reportListWebView = null;
        reportCurationPlaceHolder = null;
        reportCategoryPlaceHolder = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Each onCreate gets a new presenter from getInstance_, wired to the hosting activity.
        onCreatePresenter(ReportCategoryPresenter_.getInstance_(this.getActivity()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        reportListWebView = (SolWebView) hasViews.internalFindViewById(R.id.report_list_webview);
        reportCurationPlaceHolder = (LinearLayout) hasViews.internalFindViewById(R.id.report_list_curation_placeholder);
        reportCategoryPlaceHolder = (LinearLayout) hasViews.internalFindViewById(R.id.report_list_category_placeholder);
        // loadReportList runs only after all three fields are assigned, because it uses the web
        // view and both placeholders.
        loadReportList();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // If the key is absent, position keeps its previous value, which is 0 on a new
            // instance and selects the curation page.
            if (args_.containsKey(POSITION_ARG)) {
                position = args_.getInt(POSITION_ARG);
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ReportCategoryFragment> {

        @Override
        public ReportCategoryFragment build() {
            // The builder returns this subclass, so the argument and view binding above takes
            // place for every built fragment.
            ReportCategoryFragment_ fragment_ = new ReportCategoryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ position(int position) {
            args.putInt(POSITION_ARG, position);
            return this;
        }
    }
}
