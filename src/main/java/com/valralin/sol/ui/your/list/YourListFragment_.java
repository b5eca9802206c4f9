/*
 * Subclass that wires YourListFragment's injections into its lifecycle. On create it reads the
 * string arguments and builds the adapter and presenter from the host activity. Once the view
 * exists it looks up the toolbar, title and list views and then calls loadYourList. It also clears
 * view references when the view is destroyed, routes add results to onResultNewYour, and offers a
 * builder that stores the report key and return event code as arguments.
 */
package com.valralin.sol.ui.your.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valralin.sol.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class YourListFragment_
    extends YourListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These values equal KEY_RETURN_EVENT_CODE and KEY_REPORT, so arguments written under either
     * constant read back the same.
     */
    public final static String RETURN_EVENT_CODE_ARG = "key_return_event_code";
    public final static String REPORT_KEY_ARG = "key_report";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the listener registered in init_ lands on it, then
        // restores the previous notifier after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView, so lookups outside
        // that window yield null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the old view hierarchy be released while the fragment instance
        // outlives it; they are looked up again in onViewChanged.
        contentView_ = null;
        toolbar = null;
        toolbarTitle = null;
        yourRecyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Both use getActivity(), which is available in onCreate, and each getInstance_ call
        // creates a new object, so every fragment gets its own adapter and presenter.
        manageYourRecyclerAdapter = YourListRecyclerAdapter_.getInstance_(getActivity());
        onCreatePresenter(YourListPresenter_.getInstance_(getActivity()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on the listener registered in init_, which binds the views and
        // starts loading.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar_back_wrapper));
        toolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbar_title));
        yourRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.manage_your_recyclerview));
        // Called only after the lookups, so loadYourList sees the bound views.
        loadYourList();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Missing arguments leave reportKey and returnEventCode null, and they reach the
        // presenter's API call and event send unchanged.
        if (args_!= null) {
            if (args_.containsKey(RETURN_EVENT_CODE_ARG)) {
                returnEventCode = args_.getString(RETURN_EVENT_CODE_ARG);
            }
            if (args_.containsKey(REPORT_KEY_ARG)) {
                reportKey = args_.getString(REPORT_KEY_ARG);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Other request codes are passed only to super.
            case REQUEST_ADD_YOUR:
                onResultNewYour(resultCode, data);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, YourListFragment>
    {


        @Override
        public YourListFragment build() {
            // The subclass is created so that the injection above runs, even though the return
            // type is the base class.
            YourListFragment fragment_ = new YourListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Example: builder().reportKey("r").returnEventCode("e").build() gives a fragment whose
         * reportKey reads "r" once onCreate has run.
         */
        public FragmentBuilder_ returnEventCode(String returnEventCode) {
            args.putString(RETURN_EVENT_CODE_ARG, returnEventCode);
            return this;
        }

        public FragmentBuilder_ reportKey(String reportKey) {
            args.putString(REPORT_KEY_ARG, reportKey);
            return this;
        }

    }

}
