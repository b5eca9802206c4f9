/*
 * Subclass that wires the avatar dialog into the Android lifecycle: it reads the fragment
 * arguments, creates the adapter and presenter, finds the views, attaches the button click
 * handlers and then runs bindContentLayout. The order matters, because init_ runs in onCreate
 * before any view exists. View lookup runs from onViewCreated, once onCreateView has stored the
 * inflated root. FragmentBuilder_ packs the three arguments into the bundle that
 * injectFragmentArguments_ later unpacks.
 */
package com.valralin.sol.ui.base.avatar;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valralin.sol.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AvatarDialogFragment_ extends AvatarDialogFragment
        implements HasViews, OnViewChangedListener {

    /**
     * These strings equal the parent's KEY_ constants, so a bundle built with either set of names
     * is read the same way.
     */
    public static final String RETURN_EVENT_CODE_ARG = "key_return_event_code";
    public static final String SELECTED_AVATAR_POSITION_ARG = "key_selected_avatar";
    public static final String LOGIN_TYPE_ARG = "key_login_type";

    /**
     * Root view returned by onCreateView; null before it and after onDestroyView.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current only while init_ runs, so the listener
        // registered there goes to this fragment's notifier; the previous one is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Before the view is created or after it is destroyed, every lookup yields null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the view fields drops references to the destroyed view hierarchy; onViewChanged
        // refills them when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        pictureLayout = null;
        avatarGridView = null;
        avatarProfilePicture = null;
        restorePictureBtn = null;
        restorePictureDescription = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are injected before the presenter exists, so returnEventCode and the others
        // are set by the time bindContentLayout uses them.
        injectFragmentArguments_();
        // Both are built with the activity as context, and a new instance of each is made on every
        // onCreate.
        adapter = AvatarDialogRecyclerAdapter_.getInstance_(getActivity());
        onCreatePresenter((AvatarDialogPresenter_.getInstance_(getActivity())));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which looks up the views inside contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pictureLayout = (LinearLayout) hasViews.internalFindViewById(R.id.avatar_picture_layout);
        avatarGridView = (RecyclerView) hasViews.internalFindViewById(R.id.avatar_recyclerview);
        avatarProfilePicture = (ImageView) hasViews.internalFindViewById(R.id.avatar_picture_icon);
        restorePictureBtn = (TextView) hasViews.internalFindViewById(R.id.avatar_picture_restore_btn);
        restorePictureDescription = (TextView) hasViews.internalFindViewById(R.id.avatar_picture_restore_description);
        View view_avatar_change_btn = hasViews.internalFindViewById(R.id.avatar_change_btn);
        // Listeners are attached only to views that the layout actually contains.
        if (restorePictureBtn != null) {
            restorePictureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AvatarDialogFragment_.this.onClickRestorePicture();
                }
            });
        }
        if (view_avatar_change_btn != null) {
            view_avatar_change_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AvatarDialogFragment_.this.onClickChangeAvatar();
                }
            });
        }
        // Called after every field is set, since bindContentLayout uses the grid, the adapter and
        // the presenter.
        bindContentLayout();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing bundle or key leaves the field at its default: null for the strings, 0 for the
        // position.
        if (args_ != null) {
            if (args_.containsKey(RETURN_EVENT_CODE_ARG)) {
                returnEventCode = args_.getString(RETURN_EVENT_CODE_ARG);
            }
            if (args_.containsKey(SELECTED_AVATAR_POSITION_ARG)) {
                selectedAvatarPosition = args_.getInt(SELECTED_AVATAR_POSITION_ARG);
            }
            if (args_.containsKey(LOGIN_TYPE_ARG)) {
                loginType = args_.getString(LOGIN_TYPE_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AvatarDialogFragment> {

        @Override
        public AvatarDialogFragment build() {
            // The fragment always gets the builder's bundle as its arguments, even if no setter
            // was called.
            AvatarDialogFragment_ fragment_ = new AvatarDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ returnEventCode(String returnEventCode) {
            args.putString(RETURN_EVENT_CODE_ARG, returnEventCode);
            return this;
        }

        public FragmentBuilder_ selectedAvatarPosition(int selectedAvatarPosition) {
            args.putInt(SELECTED_AVATAR_POSITION_ARG, selectedAvatarPosition);
            return this;
        }

        public FragmentBuilder_ loginType(String loginType) {
            args.putString(LOGIN_TYPE_ARG, loginType);
            return this;
        }
    }
}
