/*
 * Subclass that wires MainTutorialFragment into the fragment lifecycle. onCreate registers this
 * fragment with its own view notifier and hands it a new presenter; onCreateView keeps the root
 * view; onViewCreated fires the notifier, which runs onViewChanged to look up views by id, attach
 * the card's click handler and call bindContentLayout. onDestroyView drops every view reference,
 * and FragmentBuilder_ creates instances carrying arguments.
 */
package com.valralin.sol.ui.main.tutorial;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valralin.sol.R;
import com.valralin.sol.ui.views.TutorialHoleView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainTutorialFragment_ extends MainTutorialFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance notifier is swapped in so the registration inside init_ lands in it, and
        // the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The presenter is handed over before the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, so lookups then bind null
        // fields.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The base cleanup, including cancelling the floating loop, runs before the view fields
        // are nulled.
        super.onDestroyView();
        this.contentView_ = null;
        this.tutorialWrapper = null;
        this.tutorialHole = null;
        this.descriptionWrapper = null;
        this.descriptionTextView = null;
        this.highlightIcon = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each creation gets its own presenter built from the activity context.
        onCreatePresenter(MainTutorialPresenter_.getInstance_(getActivity()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Dispatching after super.onViewCreated makes onViewChanged bind views once the hierarchy
        // exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MainTutorialFragment_.FragmentBuilder_ builder() {
        return new MainTutorialFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tutorialWrapper = ((FrameLayout) hasViews.internalFindViewById(R.id.tutorial_wrapper));
        tutorialHole = ((TutorialHoleView) hasViews.internalFindViewById(R.id.tutorial_hole));
        descriptionWrapper = ((CardView) hasViews.internalFindViewById(R.id.tutorial_description_wrapper));
        descriptionTextView = ((TextView) hasViews.internalFindViewById(R.id.tutorial_description));
        highlightIcon = ((ImageView) hasViews.internalFindViewById(R.id.tutorial_highlight_icon));
        View view_descriptionWrapper = (View) descriptionWrapper;
        // The click handler is attached only if the card was found in the layout.
        if (view_descriptionWrapper!= null) {
            view_descriptionWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainTutorialFragment_.this.onPrepareNextTutorial();
                }
            });
        }
        // Called last because it touches tutorialWrapper, which is assigned just above.
        bindContentLayout();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MainTutorialFragment>
    {


        @Override
        public MainTutorialFragment build() {
            MainTutorialFragment_ fragment_ = new MainTutorialFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
