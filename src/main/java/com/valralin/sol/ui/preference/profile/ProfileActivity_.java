/*
 * Subclass that does the runtime wiring behind the annotations on ProfileActivity: it creates the
 * presenter, finds the annotated views, attaches the click handlers and offers an intent builder
 * for starting the screen. In onCreate a private notifier is installed while the base onCreate
 * runs, so that listener registration lands on this instance. The layout is then set. Each
 * setContentView override fires that notifier, which calls onViewChanged, which assigns the view
 * fields and ends by calling bindContentLayout. Because of this chain, bindContentLayout and the
 * profile load run only after the views exist.
 */
package com.valralin.sol.ui.preference.profile;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.valralin.sol.R;
import com.valralin.sol.ui.views.radiogroup.MultilineRadioGroup;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileActivity_
    extends ProfileActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before. It is restored after
        // super.onCreate, so the registration in init_ goes to onViewChangedNotifier_ only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored. The setContentView override below then
        // triggers onViewChanged.
        setContentView(R.layout.activity_profile);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides the cast, so a view of the wrong class
        // fails where the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        onCreatePresenter(ProfilePresenter_.getInstance_(this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content-view change re-runs onViewChanged, and with it bindContentLayout and
        // another loadProfile.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Starting points for launching the screen from a Context, a platform Fragment or a support
     * Fragment.
     */
    public static ProfileActivity_.IntentBuilder_ intent(Context context) {
        return new ProfileActivity_.IntentBuilder_(context);
    }

    public static ProfileActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ProfileActivity_.IntentBuilder_(fragment);
    }

    public static ProfileActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ProfileActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null if its id is absent from the current layout. Listeners below are
        // attached only to views that were found.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar_back_wrapper));
        avatarIcon = ((ImageView) hasViews.internalFindViewById(R.id.profile_avatar_icon));
        profileName = ((EditText) hasViews.internalFindViewById(R.id.profile_name));
        profileSex = ((RadioGroup) hasViews.internalFindViewById(R.id.profile_sex_radiogroup));
        profileBirth = ((EditText) hasViews.internalFindViewById(R.id.profile_birth));
        relationRadioGroup = ((MultilineRadioGroup) hasViews.internalFindViewById(R.id.profile_relation_radiogroup));
        View view_add_your_avatar_btn = hasViews.internalFindViewById(R.id.add_your_avatar_btn);
        View view_profile_save_btn = hasViews.internalFindViewById(R.id.profile_save_btn);
        // The avatar icon and the add-avatar button both route to onClickAvatar.
        if (avatarIcon != null) {
            avatarIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileActivity_.this.onClickAvatar();
                }

            }
            );
        }
        if (view_add_your_avatar_btn != null) {
            view_add_your_avatar_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileActivity_.this.onClickAvatar();
                }

            }
            );
        }
        if (view_profile_save_btn!= null) {
            view_profile_save_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileActivity_.this.onClickSave();
                }

            }
            );
        }
        // Called last, after every field and listener is set, because bindContentLayout uses
        // relationRadioGroup and the presenter.
        bindContentLayout();
    }

    /**
     * Holds at most one fragment origin. The constructor used decides which of the launch paths
     * startForResult takes.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProfileActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProfileActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ProfileActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ProfileActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: support fragment first, then platform fragment, then an Activity
            // context, then a plain Context. The request code is dropped on the plain-Context
            // path, so no result can come back there.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    // The options Bundle overloads exist only from API level 16 (Jelly Bean), so
                    // older devices launch without lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // Returned on every path, wrapping the builder's context.
            return new PostActivityStarter(context);
        }

    }

}
