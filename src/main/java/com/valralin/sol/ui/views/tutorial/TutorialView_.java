/*
 * Subclass that wires TutorialView's description-card click through the AndroidAnnotations
 * view-change notifier. Each constructor registers this object on its own notifier. The first
 * onFinishInflate fires that notifier, and onViewChanged then finds the card and routes its clicks
 * to onClickDescription. The static build methods construct an instance and call onFinishInflate
 * at once. Views created in code are not inflated from XML, so without that call they would never
 * get the click listener.
 */
package com.valralin.sol.ui.views.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valralin.sol.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TutorialView_
    extends TutorialView
    implements HasViews, OnViewChangedListener
{


    /**
     * Makes the notification happen at most once, even if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TutorialView_(Context context) {
        super(context);
        init_();
    }

    public TutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TutorialView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static TutorialView build(Context context) {
        TutorialView_ instance = new TutorialView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps in this instance's notifier only long enough to register, then restores the previous
     * one. Registration therefore lands on this view's own notifier, not on whichever notifier was
     * current.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static TutorialView build(Context context, AttributeSet attrs) {
        TutorialView_ instance = new TutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TutorialView build(Context context, AttributeSet attrs, int defStyle) {
        TutorialView_ instance = new TutorialView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout has no view with this id, the card gets no click handler and
        // onClickDescription is never called.
        View view = hasViews.internalFindViewById(R.id.tutorial_description_wrapper);
        if (view!= null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TutorialView_.this.onClickDescription();
                }

            }
            );
        }
    }

}
