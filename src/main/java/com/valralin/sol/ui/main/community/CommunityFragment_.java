/*
 * Concrete subclass that injects the presenter and view fields into CommunityFragment. In onCreate
 * it swaps in its own view-change notifier so that the registration made in init_ lands on that
 * notifier. It also creates the presenter before super.onCreate. After onViewCreated, the notifier
 * calls onViewChanged, which finds both views and then runs loadCommunityList. onDestroyView
 * clears every view reference.
 */
package com.valralin.sol.ui.main.community;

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

public final class CommunityFragment_ extends CommunityFragment
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved here and restored after super.onCreate, so registration
        // affects only this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView has stored the content view, or after onDestroyView
        // clears it.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        communityWebView = null;
        communityPlaceHolder = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each fragment gets a new presenter bound to its activity.
        onCreatePresenter(CommunityPresenter_.getInstance_(getActivity()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
            // This triggers onViewChanged below, so views are bound only after the view hierarchy
            // exists.
            onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CommunityFragment_.FragmentBuilder_ builder() {
        return new CommunityFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        communityWebView = ((SolWebView) hasViews.internalFindViewById(R.id.community_webview));
        communityPlaceHolder = ((LinearLayout) hasViews.internalFindViewById(R.id.community_list_placeholder));
        // Runs after both fields are assigned, because loadCommunityList uses them.
        loadCommunityList();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<CommunityFragment_.FragmentBuilder_, CommunityFragment> {

        @Override
        public CommunityFragment build() {
            CommunityFragment_ fragment_ = new CommunityFragment_();
            // The args come from the base builder and travel with the fragment as its arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
