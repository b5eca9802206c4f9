/*
 * Runs a step-by-step tutorial overlay whose steps come from MainTutorialPresenter. Tapping the
 * description card raises the presenter's step index, plays an exit animation, then stops the
 * floating loop and asks the presenter for the next step. The presenter answers through
 * onNextTutorial, which sets the icon and text and plays their entry animations in sequence, then
 * starts a floating loop and reopens taps. At the last step the presenter calls showTutorialDialog
 * instead, which adds a dialog that cannot be cancelled.
 */
package com.valralin.sol.ui.main.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valralin.sol.R;
import com.valralin.sol.model.Tutorial;
import com.valralin.sol.ui.main.tutorial.dialog.TutorialDialogFragment;
import com.valralin.sol.ui.main.tutorial.dialog.TutorialDialogFragment_;
import com.valralin.sol.ui.views.TutorialHoleView;
import com.valralin.sol.util.ConvertUtil;
import com.valralin.sol.util.DimenUtil;
import com.valralin.sol.util.animator.TutorialAnimator;
import com.valralin.sol_core.core.BaseFragment;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.animator.AnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class MainTutorialFragment extends BaseFragment<MainTutorialPresenter> implements
        MainTutorialView {

    private static final String TAG = LogUtil.makeLogTag(MainTutorialFragment.class);

    @ViewById(R.id.tutorial_wrapper)
    protected FrameLayout tutorialWrapper;
    @ViewById(R.id.tutorial_description_wrapper)
    protected CardView descriptionWrapper;
    @ViewById(R.id.tutorial_description)
    protected TextView descriptionTextView;
    @ViewById(R.id.tutorial_hole)
    protected TutorialHoleView tutorialHole;
    @ViewById(R.id.tutorial_highlight_icon)
    protected ImageView highlightIcon;

    /**
     * Loop started after each card entry; kept so it can be cancelled before the next step and
     * when the view is destroyed.
     */
    private Animator tutorialFloatingAnimator;

    /**
     * Set on tap and cleared only in the description entry animation's end listener, so repeated
     * taps during one transition cannot raise the presenter's index more than once.
     */
    private boolean preparing;

    @Override
    protected void onCreatePresenter(@Bean MainTutorialPresenter presenter) {
        super.onCreatePresenter(presenter);
    }

    @Override
    public void onDestroyView() {
        // The floating loop would keep running on the destroyed view.
        clearAnimator(tutorialFloatingAnimator);
        tutorialFloatingAnimator = null;
        super.onDestroyView();
    }

    @AfterViews
    protected void bindContentLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Window.setStatusBarColor exists only from API 21, hence the version check.
            getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // A clickable view consumes the touches it receives, so taps on the wrapper do not fall
        // through to views beneath it.
        tutorialWrapper.setClickable(true);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_tutorial;
    }

    @Click(R.id.tutorial_description_wrapper)
    public void onPrepareNextTutorial() {
        if (preparing) return;
        preparing = true;

        // The index advances now, but the step is requested only when the exit animation ends, so
        // during the animation the presenter already points at the upcoming step.
        presenter.prepareTutorialStep();

        AnimatorSet tutorialAnimatorSet = TutorialAnimator
                .getPrepareNextTutorialAnim(highlightIcon, descriptionWrapper);

        tutorialAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onIgnoreErrorAnimationEnd() {
                super.onIgnoreErrorAnimationEnd();

                // The floating loop is stopped before the same card animates again; clearAnimator
                // removes its listeners first so cancelling fires no end callback.
                clearAnimator(tutorialFloatingAnimator);
                tutorialFloatingAnimator = null;

                presenter.nextTutorialStep();
            }

        });
        tutorialAnimatorSet.start();
    }

    @Override
    public void onNextTutorial(Tutorial currentTutorial) {
        // Animators here play one after another, icon scale-up before the card entry. Step 0 with
        // icon and point yields two animators; a step with only text yields one.
        List<Animator> nextTutorialAnimatorList = new ArrayList<>();

        if (setTutorialHighlightIcon(currentTutorial)) {
            Animator scaleUp = TutorialAnimator.getScaleAnim(highlightIcon, true);
            nextTutorialAnimatorList.add(scaleUp);
        }

        if (setTutorialDescription(currentTutorial)) {
            Animator scaleUp;
            // Steps that carry a highlight point enter with the start animation; the others use
            // the next animation, both shifted by the step's translation Y.
            if (currentTutorial.getHighlightIconPoint() != null) {
                scaleUp = TutorialAnimator.getStartTutorialAnim(
                        descriptionWrapper, currentTutorial.getDescriptionTranslationY());
            } else {
                scaleUp = TutorialAnimator.getNextTutorialAnim(
                        descriptionWrapper, currentTutorial.getDescriptionTranslationY());
            }
            scaleUp.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onIgnoreErrorAnimationEnd() {
                    super.onIgnoreErrorAnimationEnd();

                    // The floating loop begins only once the card has fully entered, and clearing
                    // preparing here is what lets the next tap through.
                    tutorialFloatingAnimator = TutorialAnimator.getFloatingAnim(descriptionWrapper);
                    tutorialFloatingAnimator.start();

                    preparing = false;
                }
            });
            nextTutorialAnimatorList.add(scaleUp);
        }

        AnimatorSet nextTutorialAnimSet = new AnimatorSet();
        nextTutorialAnimSet.playSequentially(nextTutorialAnimatorList);
        nextTutorialAnimSet.start();
    }

    @Override
    public void showTutorialDialog(Tutorial tutorial) {
        Bundle bundle = new Bundle();
        // The description travels to the dialog as an argument under this key.
        bundle.putString("key_tutorial_description",
                tutorial.getDescription());

        TutorialDialogFragment tutorialDialogFragment = new TutorialDialogFragment_();
        tutorialDialogFragment.setCancelable(false);
        tutorialDialogFragment.setArguments(bundle);

        getChildFragmentManager().beginTransaction()
                .add(tutorialDialogFragment, "tutorial_dialog")
                .commitAllowingStateLoss();
    }

    /**
     * private methods
     */

    private boolean setTutorialHighlightIcon(Tutorial tutorial) {
        // Returns true only when both an icon id and a point exist. An id of 0 leaves the previous
        // image; an icon without a point, as in step 3, replaces the image but gets no scale-up.
        if (tutorial.getHighlightIconRscId() == 0) {
            return false;
        }

        highlightIcon.setImageResource(tutorial.getHighlightIconRscId());

        if (tutorial.getHighlightIconPoint() == null) {
            return false;
        }

        // The icon is shifted left of the point by 40dp; with point x 300 px at density 2 that
        // gives 300 − 80 = 220 px.
        highlightIcon.setTranslationX(tutorial.getHighlightIconPoint().x -
                DimenUtil.convertDpToPx(getContext(), 40f));

        return true;
    }

    private boolean setTutorialDescription(Tutorial tutorial) {
        // Only null skips the card; an empty description is still set and animated.
        if (tutorial.getDescription() == null) {
            return false;
        }

        descriptionTextView.setText(
                ConvertUtil.convertNameTag(getContext(), tutorial.getDescription(), null));
        return true;
    }

    private void clearAnimator(Animator animator) {
        if (animator == null) {
            return;
        }

        // Listeners go first so cancel cannot trigger end callbacks such as requesting the next
        // step.
        animator.removeAllListeners();
        animator.cancel();
    }

}
