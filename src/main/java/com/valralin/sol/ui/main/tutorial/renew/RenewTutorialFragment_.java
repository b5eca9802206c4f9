/*
 * Subclass that wires RenewTutorialFragment's annotations at runtime. During onCreate it injects
 * the URL and type arguments and creates the presenter. After the view exists, it binds the
 * background frame and the web view, then runs bindContentLayout. On view destruction it drops
 * those references. FragmentBuilder_ creates this subclass and writes both arguments under the
 * keys injection reads.
 */
package com.valralin.sol.ui.main.tutorial.renew;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valralin.sol.R;
import com.valralin.sol.ui.views.web.SolWebView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RenewTutorialFragment_
        extends RenewTutorialFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Root view for lookups. It is null outside the span from onCreateView to onDestroyView.
     */
    private View contentView_;

    /**
     * These keys must match the ARG_ constants in RenewTutorialFragment and the builder literals.
     */
    public static final String TUTORIAL_URL_ARG = "arg_tutorial_url";

    public static final String TUTORIAL_TYPE_ARG = "arg_tutorial_type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier for the registration in init_ and restores the
        // previous one after super.onCreate. Injection and presenter creation happen first.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created or after it is destroyed.
        return (contentView_ == null) ? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the root and both bound views. They are looked up again on the next view
        // creation.
        contentView_ = null;
        webViewBg = null;
        tutorialWebView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        onCreatePresenter(RenewTutorialPresenter_.getInstance_(getActivity()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bindings run only after the base class's own onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RenewTutorialFragment_.FragmentBuilder_ builder() {
        return new RenewTutorialFragment_.FragmentBuilder_();
    }

    /**
     * Binds both views, then calls bindContentLayout, which needs tutorialWebView to be non-null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        webViewBg = (FrameLayout) hasViews.internalFindViewById(R.id.tutorial_webview_bg);
        tutorialWebView = (SolWebView) hasViews.internalFindViewById(R.id.tutorial_webview);
        bindContentLayout();
    }

    private void injectFragmentArguments_() {
        // Each field is overwritten only when its key is present. A missing bundle leaves both
        // unchanged.
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(TUTORIAL_URL_ARG)) {
                tutorialUrl = args_.getString(TUTORIAL_URL_ARG);
            }
            if (args_.containsKey(TUTORIAL_TYPE_ARG)) {
                tutorialType = args_.getString(TUTORIAL_TYPE_ARG);
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, RenewTutorialFragment> {


        @Override
        public RenewTutorialFragment build() {
            // The builder always yields this subclass with the accumulated arguments bundle.
            RenewTutorialFragment_ fragment_ = new RenewTutorialFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ tutorialUrl(String tutorialUrl) {
            args.putString("arg_tutorial_url", tutorialUrl);
            return this;
        }

        public RenewTutorialFragment_.FragmentBuilder_ tutorialType(String tutorialType) {
            args.putString("arg_tutorial_type", tutorialType);
            return this;
        }
    }
}
