/*
 * Concrete MainToolBar that sets the injected appEventBus and userService and then runs
 * initToolbar, all inside each constructor. The static build methods construct it in code and call
 * onFinishInflate themselves. That method's alreadyInflated_ flag notifies view-change listeners
 * only once, whether it is reached from XML inflation or from build.
 */
package com.valralin.sol.ui.views.toolbars;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valralin.sol.service.UserService_;
import com.valralin.sol_core.service.rx.ApplicationEventBus_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainToolBar_
        extends MainToolBar
        implements HasViews {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MainToolBar_(Context context) {
        super(context);
        init_();
    }

    public MainToolBar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MainToolBar_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // The flag limits listener notification to a single time, even if this method is called
        // more than once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Installs this view's notifier while the beans are fetched and initToolbar runs, then
     * restores the previous notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        appEventBus = ApplicationEventBus_.getInstance_(getContext());
        userService = UserService_.getInstance_(getContext());
        initToolbar();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * For creating the toolbar in code, where no layout inflation would call onFinishInflate.
     */
    public static MainToolBar build(Context context) {
        MainToolBar_ mainToolBar_ = new MainToolBar_(context);
        mainToolBar_.onFinishInflate();
        return mainToolBar_;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong T shows up as a ClassCastException at the caller.
        return (T) findViewById(id);
    }

    /**
     * The mixin version of {@link #build(android.content.Context)}, with an added AttributeSet.
     */
    public static MainToolBar build(Context context, AttributeSet attrs, int defStyleAttr) {
        MainToolBar_ mainToolBar_ = new MainToolBar_(context, attrs, defStyleAttr);
        mainToolBar_.onFinishInflate();
        return mainToolBar_;
    }

    public static MainToolBar build(Context context, AttributeSet attrs) {
        MainToolBar_ mainToolBar_ = new MainToolBar_(context, attrs);
        mainToolBar_.onFinishInflate();
        return mainToolBar_;
    }


}
