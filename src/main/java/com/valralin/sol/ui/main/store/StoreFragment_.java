/*
 * Concrete StoreFragment that wires the AndroidAnnotations members by hand. In onCreate it injects
 * the tutorial delegate and a fresh StorePresenter. After the content view exists it binds both
 * views and calls loadStoreList. The view callback reaches this fragment only because init_
 * registers it while its own notifier is installed. onDestroyView drops the view references so a
 * later onViewCreated binds them again.
 */
package com.valralin.sol.ui.main.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valralin.sol.R;
import com.valralin.sol.ui.main.tutorial.MainTutorialDelegate_;
import com.valralin.sol.ui.views.web.SolWebView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StoreFragment_
    extends StoreFragment
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier so the registration in init_ lands on it; the previous
        // notifier comes back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView has stored the content view, and again after
        // onDestroyView clears it.
        return (contentView_ == null)?null:(T) contentView_.findViewById(id) ;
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
        storeWebView = null;
        storePlaceHolder = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        tutorialDelegate = MainTutorialDelegate_.getInstance_(getActivity());
        // getInstance_ builds a new presenter, so each onCreate gets its own.
        onCreatePresenter(StorePresenter_.getInstance_(getActivity()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds storeWebView and storePlaceHolder and then runs
        // loadStoreList.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        storeWebView = ((SolWebView) hasViews.internalFindViewById(R.id.store_webview));
        storePlaceHolder = ((LinearLayout) hasViews.internalFindViewById(R.id.store_placeholder));
        loadStoreList();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_ , StoreFragment > {


        @Override
        public StoreFragment build() {
            StoreFragment_ fragment_ = new StoreFragment_();
            // Arguments collected by the builder are attached before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
