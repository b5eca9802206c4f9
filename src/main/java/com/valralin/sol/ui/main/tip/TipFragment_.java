/*
 * Subclass of TipFragment that performs the wiring its annotations ask for. In onCreate it injects
 * the tutorial delegate and a new TipPresenter_ and registers itself as a view-change listener.
 * Once the view exists, onViewChanged looks up the three annotated views by id and then calls
 * loadTipCategoryPage, so the pager is set up only after its fields are filled. onDestroyView
 * clears those references together with the content view.
 */
package com.valralin.sol.ui.main.tip;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valralin.sol.R;
import com.valralin.sol.ui.main.tutorial.MainTutorialDelegate_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TipFragment_
        extends TipFragment
        implements HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in around init_ so the listener registered there
        // attaches to onViewChangedNotifier_; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when contentView_ is unset.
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
        contentView_ = null;
        tabLayout = null;
        actionBarShadow = null;
        tipPager = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        tutorialDelegate = MainTutorialDelegate_.getInstance_(getActivity());
        // getInstance_ builds a new presenter, so each fragment instance gets its own.
        onCreatePresenter(TipPresenter_.getInstance_(getActivity()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the content view exists, so the id lookups in onViewChanged can find
        // the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tip_tabbar));
        actionBarShadow = ((View) hasViews.internalFindViewById(R.id.tip_prelollipop_shadow));
        tipPager = ((ViewPager) hasViews.internalFindViewById(R.id.tip_viewpager));
        loadTipCategoryPage();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, TipFragment>
    {


        @Override
        public TipFragment build() {
            // The built fragment receives whatever arguments the builder has collected.
            TipFragment_ fragment_ = new TipFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
