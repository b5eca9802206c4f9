/*
 * Shows the end-of-tutorial dialog: a title, a description from a fragment argument, and a confirm
 * button whose label can carry the user's energy amount. Once views are bound, bindContentLayout
 * styles the window and asks the presenter for the energy. The presenter calls back into
 * bindConfirmBtn, which stores the energy in a field. The click handler reads that field, so the
 * toast depends on the value the presenter delivered earlier. Confirming dismisses the dialog and
 * tells the presenter the tutorial is finished.
 */
package com.valralin.sol.ui.main.tutorial.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valralin.sol.R;
import com.valralin.sol.util.ConvertUtil;
import com.valralin.sol.util.DimenUtil;
import com.valralin.sol_core.core.BaseDialogFragment;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment
public class TutorialDialogFragment extends BaseDialogFragment<TutorialDialogPresenter> implements TutorialDialogView {

    private static final String TAG = LogUtil.makeLogTag(TutorialDialogFragment.class);

    public static final String KEY_TUTORIAL_DESCRIPTION = "key_tutorial_description";

    /**
     * Last energy passed to bindConfirmBtn. It stays 0 if that call never happened, and then
     * onClickConfirm skips the toast.
     */
    private int energy;

    /**
     * Filled from the arguments bundle under KEY_TUTORIAL_DESCRIPTION. It stays null when the key
     * is absent.
     */
    @FragmentArg(KEY_TUTORIAL_DESCRIPTION)
    protected String tutorialDescription;

    @ViewById(R.id.tutorial_dialog_title)
    protected TextView tutorialDialogTitle;

    @ViewById(R.id.tutorial_dialog_description)
    protected TextView tutorialDialogDescription;

    @ViewById(R.id.tutorial_dialog_confirm)
    protected TextView tutorialConfirm;

    @Override
    protected void onCreatePresenter(@Bean TutorialDialogPresenter presenter) {
        super.onCreatePresenter(presenter);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An empty wrap-content container is used as the dialog's initial content.
        RelativeLayout parentView = new RelativeLayout(getActivity());
        parentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Dialog dialog = new Dialog(getActivity());
        // Must be requested before setContentView; Android rejects window features requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(parentView);
        // Sizes the window to its content instead of the platform's default dialog width.
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        return dialog;
    }


    @AfterViews
    protected void bindContentLayout() {
        setCardCornerRadius(DimenUtil.convertDpToPx(getContext(), 33.33F));

        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        getDialog().getWindow().getAttributes().dimAmount = 0;
        tutorialDialogTitle.setText(getString(R.string.tutorial_dialog_title));
        // The description passes through ConvertUtil.convertNameTag with a null third argument
        // before it is shown.
        tutorialDialogDescription.setText(ConvertUtil.convertNameTag(getContext(), tutorialDescription, null));

        // Starts the round trip that ends in bindConfirmBtn, which sets the button text and the
        // energy field.
        presenter.setUserCoinConfirm();
    }

    @Override
    public void bindConfirmBtn(int energy) {
        this.energy = energy;
        StringBuilder builder = new StringBuilder(getString(R.string.tutorial_dialog_confirm));

        if (energy > 0) {
            builder.append(getString(R.string.tutorial_dialog_confirm_coin, energy));
        }
        tutorialConfirm.setText(builder);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_tutorial;
    }

    @Click(R.id.tutorial_dialog_confirm)
    protected void onClickConfirm() {
        if (energy > 0) {
            showToast(getString(R.string.tutorial_toast_confirm_coin), Toast.LENGTH_SHORT);
        }
        getDialog().dismiss();
        presenter.finishTutorial();
    }
}
