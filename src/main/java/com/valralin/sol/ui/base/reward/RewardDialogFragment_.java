/*
 * Subclass that wires RewardDialogFragment to its arguments, views and presenter. During onCreate
 * it registers itself with its own view notifier, copies the two string arguments into fields and
 * creates a presenter. After onViewCreated, onViewChanged finds the text views, attaches the
 * confirm click handler and runs bindContentLayout. FragmentBuilder_ packs the arguments into the
 * bundle that build gives to a new fragment.
 */
package com.valralin.sol.ui.base.reward;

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

public final class RewardDialogFragment_ extends RewardDialogFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * These are the same literal strings as KEY_REWARD_COIN and KEY_REWARD_COIN_DESCRIPTION, and
     * the builder also writes these literals directly.
     */
    public static final String REWARD_COIN_ARG = "key_reward_coin";
    public static final String REWARD_COIN_DESCRIPTION_ARG = "key_reward_coin_description";
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registration in init_ bind to it. The
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_==null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        rewardCoinText = null;
        rewardCoinDescriptionText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before views are bound, so bindContentLayout already sees rewardCoin
        // when it decides whether to dismiss.
        injectFragmentArguments_();
        onCreatePresenter(RewardDialogPresenter_.getInstance_(getActivity()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rewardCoinText = ((TextView) hasViews.internalFindViewById(R.id.reward_coin));
        rewardCoinDescriptionText = ((TextView) hasViews.internalFindViewById(R.id.reward_coin_description));
        View view_reward_confirm = hasViews.internalFindViewById(R.id.reward_confirm);
        // A layout without reward_confirm simply gets no click handling.
        if (view_reward_confirm!=null) {
            view_reward_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickConfirm();
                }
            });
        }
        // Called last so both text views are assigned before bindContentLayout uses them.
        bindContentLayout();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!=null) {
            // A missing bundle or key leaves the field null. For rewardCoin, that makes
            // bindContentLayout dismiss the dialog.
            if (args.containsKey(REWARD_COIN_ARG)) {
                rewardCoin = args.getString(REWARD_COIN_ARG);
            }
            if (args.containsKey(REWARD_COIN_DESCRIPTION_ARG)) {
                rewardCoinDescription = args.getString(REWARD_COIN_DESCRIPTION_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, RewardDialogFragment> {


        @Override
        public RewardDialogFragment build() {
            RewardDialogFragment_ fragment_ = new RewardDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ rewardCoin(String rewardCoin) {
            // Passing null still stores the key, but getString then returns null, so the dialog is
            // dismissed as if no coin was given.
            args.putString("key_reward_coin", rewardCoin);
            return this;
        }

        public FragmentBuilder_ rewardCoinDescription(String rewardCoinDescription) {
            args.putString("key_reward_coin_description", rewardCoinDescription);
            return this;
        }
    }
}
