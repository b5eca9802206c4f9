/*
 * Subclass that binds LoadingFragment's view and presenter across the fragment lifecycle. In
 * onCreate it installs its own notifier while init_ registers it as a listener and passes a new
 * presenter to onCreatePresenter. onCreateView keeps the inflated root, and onViewCreated fires
 * onViewChanged, which looks up loadingTip and calls bindContentLayout. onDestroyView drops the
 * view references.
 */
package com.valralin.sol.ui.base.loading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valralin.sol.R;
import com.valralin.sol.ui.views.BaseTextSwitcher;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoadingFragment_ extends LoadingFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier swap makes registerOnViewChangedListener in init_ attach this
        // fragment to its own notifier. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the presenter is already set when the base class's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return (contentView_==null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Because loadingTip is cleared, changeLoadingDescription must not be called between
        // onDestroyView and the next onViewChanged.
        loadingTip = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        onCreatePresenter(LoadingPresenter_.getInstance_(getActivity()));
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
        loadingTip = ((BaseTextSwitcher) hasViews.internalFindViewById(R.id.loading_tip));
        bindContentLayout();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, LoadingFragment> {


        @Override
        public LoadingFragment build() {
            LoadingFragment_ fragment_ = new LoadingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
