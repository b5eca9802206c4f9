/*
 * Subclass of EmptyView that implements the AndroidAnnotations HasViews contract and offers static
 * build factories. Each build method constructs the view and calls onFinishInflate itself, because
 * a view created in code never receives that callback from an inflater. The alreadyInflated_ flag
 * makes the view-changed notification fire only once, even if onFinishInflate runs again.
 */
package com.valralin.sol.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmptyView_
        extends EmptyView
        implements HasViews {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public EmptyView_(Context context) {
        super(context);
        init_();
    }

    public EmptyView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public EmptyView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static EmptyView build(Context context) {
        EmptyView_ emptyView_ = new EmptyView_(context);
        emptyView_.onFinishInflate();
        return emptyView_;
    }

    public static EmptyView build(Context context, AttributeSet attrs) {
        EmptyView_ emptyView_ = new EmptyView_(context, attrs);
        emptyView_.onFinishInflate();
        return emptyView_;
    }

    public static EmptyView build(Context context, AttributeSet attrs, int defStyle) {
        EmptyView_ emptyView_ = new EmptyView_(context, attrs, defStyle);
        emptyView_.onFinishInflate();
        return emptyView_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this view's notifier and restores the previous one straight away, with no
        // registrations made between the two calls.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: the type the caller expects decides T, so a wrong type fails
        // where the caller assigns the result.
        return (T) findViewById(id);
    }

}
