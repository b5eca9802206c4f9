/*
 * Dialog that tells the user how many coins they were rewarded, with an optional description line.
 * Both strings arrive as fragment arguments. Once views exist, bindContentLayout fills the texts,
 * or dismisses the dialog when no coin value was given. The confirm button closes the dialog. The
 * dialog itself has no title and is sized to wrap its content.
 */
package com.valralin.sol.ui.base.reward;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valralin.sol.R;
import com.valralin.sol_core.core.BaseDialogFragment;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment
public class RewardDialogFragment extends BaseDialogFragment<RewardDialogPresenter> implements RewardDialogView {
    private static final String TAG = LogUtil.makeLogTag(RewardDialogFragment.class);

    /**
     * Argument keys. The builder and argument injection in RewardDialogFragment_ use the same
     * literal strings, so changing a key here needs the same change there.
     */
    public static final String KEY_REWARD_COIN = "key_reward_coin";
    public static final String KEY_REWARD_COIN_DESCRIPTION = "key_reward_coin_description";

    @FragmentArg(KEY_REWARD_COIN)
    protected String rewardCoin;

    @FragmentArg(KEY_REWARD_COIN_DESCRIPTION)
    protected String rewardCoinDescription;

    @ViewById(R.id.reward_coin)
    protected TextView rewardCoinText;

    @ViewById(R.id.reward_coin_description)
    protected TextView rewardCoinDescriptionText;

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_reward;
    }

    @Override
    protected void onCreatePresenter(@Bean RewardDialogPresenter presenter) {
        super.onCreatePresenter(presenter);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog starts with an empty wrap-content RelativeLayout as its content.
        RelativeLayout customView = new RelativeLayout(getActivity());
        ViewGroup.LayoutParams customParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        customView.setLayoutParams(customParams);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(customView);
        Window window = dialog.getWindow();
        // Wrap-content width and height let the window take only the size its content needs.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    @AfterViews
    protected void bindContentLayout() {
        // With no coin argument the dialog closes at once and nothing is bound; it is not shown,
        // so the fragment goes too.
        if(rewardCoin == null) {
            setShowsDialog(false);
            dismiss();
            return;
        }

        // The coin string is passed as the format argument of reward_get_coin.
        rewardCoinText.setText(getString(R.string.reward_get_coin, rewardCoin));
        // A null description hides its view with GONE, so it takes no space. Any other value, even
        // an empty one, is shown.
        if(rewardCoinDescription == null) {
            rewardCoinDescriptionText.setVisibility(View.GONE);
        } else {
            rewardCoinDescriptionText.setVisibility(View.VISIBLE);
            rewardCoinDescriptionText.setText(rewardCoinDescription);
        }
    }

    @Click(R.id.reward_confirm)
    protected void onClickConfirm() {
        // Closes the dialog window through getDialog rather than through the fragment's dismiss.
        getDialog().dismiss();
    }
}
