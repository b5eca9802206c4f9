/*
 * Subclass that wires TutorialDialogFragment's annotations at runtime. It injects the description
 * argument and creates the presenter during onCreate. After the view exists, it looks up the three
 * TextViews, attaches the confirm click, and runs bindContentLayout. On view destruction it drops
 * every view reference. FragmentBuilder_ creates this subclass and fills the arguments bundle with
 * the same key that injection reads.
 */
package com.valralin.sol.ui.main.tutorial.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valralin.sol.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TutorialDialogFragment_
    extends TutorialDialogFragment
    implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier that collects this fragment as the listener for view-changed
     * callbacks.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Root view returned by onCreateView. View lookups depend on it, and it is null before
     * creation and after destruction.
     */
    private View contentView_;

    /**
     * Must match TutorialDialogFragment.KEY_TUTORIAL_DESCRIPTION and the literal used by the
     * builder, or the description never reaches the field.
     */
    public static final String TUTORIAL_DESCRIPTION_ARG = "key_tutorial_description";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier so the registration in init_ lands on it, then
        // restores the previous notifier afterwards. init_ runs before super.onCreate, so
        // arguments and presenter are in place when the base class starts.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no content view yet, so lookups made too early yield null
        // rather than throwing here.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears the root view and each bound view so the fragment holds no references to a
        // destroyed hierarchy. A later onViewChanged rebinds them.
        super.onDestroyView();
        contentView_ = null;
        tutorialDialogTitle = null;
        tutorialDialogDescription = null;
        tutorialConfirm = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // A fresh presenter is created for each onCreate, using the activity as context.
        onCreatePresenter(TutorialDialogPresenter_.getInstance_(getActivity()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the base class has finished its own view setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TutorialDialogFragment_ .FragmentBuilder_ builder() {
        return new TutorialDialogFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tutorialDialogTitle = (TextView) hasViews.internalFindViewById(R.id.tutorial_dialog_title);
        tutorialDialogDescription = (TextView) hasViews.internalFindViewById(R.id.tutorial_dialog_description);
        tutorialConfirm = (TextView) hasViews.internalFindViewById(R.id.tutorial_dialog_confirm);
        if (tutorialConfirm!= null) {
            tutorialConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    TutorialDialogFragment_.this.onClickConfirm();
                }
            });
        }
        bindContentLayout();
    }

    private void injectFragmentArguments_() {
        // With no arguments bundle, or no description key, tutorialDescription keeps its current
        // value.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(TUTORIAL_DESCRIPTION_ARG)) {
                tutorialDescription = args_.getString(TUTORIAL_DESCRIPTION_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TutorialDialogFragment> {


        @Override
        public TutorialDialogFragment build() {
            // Always builds this subclass, so the injection and binding above apply to fragments
            // made through the builder.
            TutorialDialogFragment_ fragment_ = new TutorialDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ tutorialDescription(String tutorialDescription) {
            args.putString("key_tutorial_description", tutorialDescription);
            return this;
        }
    }
}
