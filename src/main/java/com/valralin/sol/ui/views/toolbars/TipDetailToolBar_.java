/*
 * Concrete TipDetailToolBar that sets appEventBus after the superclass constructor has already run
 * initToolbar, and moves both update methods onto the main thread. changeToolbarDetail and
 * changeToolbarComment are wrapped in Runnables posted through UiThreadExecutor with zero delay.
 * They can therefore be called from any thread, and the view changes happen on the main thread in
 * post order. The build methods create the view in code and call onFinishInflate, whose
 * alreadyInflated_ flag limits listener notification to once.
 */
package com.valralin.sol.ui.views.toolbars;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valralin.sol_core.service.rx.ApplicationEventBus_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TipDetailToolBar_
        extends TipDetailToolBar
        implements HasViews {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TipDetailToolBar_(Context context) {
        super(context);
        init_();
    }

    public TipDetailToolBar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TipDetailToolBar_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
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
     * Only the event bus is injected here, and initToolbar is not called because the superclass
     * constructors already call it.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        appEventBus = ApplicationEventBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * For creating the toolbar in code, where no layout inflation would call onFinishInflate.
     */
    public static TipDetailToolBar build(Context context) {
        TipDetailToolBar_ tipDetailToolBar_ = new TipDetailToolBar_(context);
        tipDetailToolBar_.onFinishInflate();
        return tipDetailToolBar_;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * The mixin version of {@link #build(android.content.Context)}, with an added AttributeSet.
     */
    public static TipDetailToolBar build(Context context, AttributeSet attrs, int defStyleAttr) {
        TipDetailToolBar_ tipDetailToolBar_ = new TipDetailToolBar_(context, attrs, defStyleAttr);
        tipDetailToolBar_.onFinishInflate();
        return tipDetailToolBar_;
    }

    public static TipDetailToolBar build(Context context, AttributeSet attrs) {
        TipDetailToolBar_ tipDetailToolBar_ = new TipDetailToolBar_(context, attrs);
        tipDetailToolBar_.onFinishInflate();
        return tipDetailToolBar_;
    }

    @Override
    public void changeToolbarDetail(final String likeCount, final String isLiked, final String commentCount, final String shareCount, final int tipHashCode) {
        // The update runs later on the main thread from the posted Runnable, so callers should not
        // expect the counts to have changed when this method returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TipDetailToolBar_.super.changeToolbarDetail(likeCount, isLiked, commentCount, shareCount, tipHashCode);
            }
        }, 0L);
    }

    @Override
    public void changeToolbarComment(final int commentCount) {
        // Posted in the same way as changeToolbarDetail, so a comment header requested from
        // another thread is inflated on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TipDetailToolBar_.super.changeToolbarComment(commentCount);
            }
        }, 0L);
    }


}
