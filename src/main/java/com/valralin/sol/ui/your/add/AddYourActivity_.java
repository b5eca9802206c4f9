/*
 * Wires an add/edit screen for a Your entry onto AddYourActivity. onCreate swaps in this
 * activity's own view notifier and runs init_, which registers the activity as a view listener,
 * attaches a new presenter and reads the Your extra. It then runs the base onCreate, restores the
 * previous notifier and sets the layout. Setting the layout fires onViewChanged, which finds the
 * views, attaches click and focus handlers and calls bindContentLayout. IntentBuilder_ builds the
 * launch intent from a Context or either Fragment type, with an optional Your extra.
 */
package com.valralin.sol.ui.your.add;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valralin.sol.R;
import com.valralin.sol.model.Your;
import com.valralin.sol.ui.views.radiogroup.MultilineRadioGroup;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddYourActivity_ extends AddYourActivity
    implements HasViews, OnViewChangedListener
{

    public final static String YOUR_EXTRA = "key_your";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping notifiers makes the listener registered in init_ land in
        // onViewChangedNotifier_, and the previous notifier is kept so it can be put back once
        // creation is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the presenter and the your field are set before the
        // base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This comes last so the base setup is complete before the layout inflates and
        // onViewChanged binds the views.
        setContentView(R.layout.activity_add_your);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // where the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each creation builds a new presenter with this activity as its Context.
        this.onCreatePresenter(AddYourPresenter_.getInstance_(this));
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload notifies after the content is set, so the view fields are
        // looked up again whenever the content is replaced.
        super.setContentView(layoutResID);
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

    public static AddYourActivity_.IntentBuilder_ intent(Context context) {
        return new AddYourActivity_.IntentBuilder_(context);
    }

    public static AddYourActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new AddYourActivity_.IntentBuilder_(fragment);
    }

    public static AddYourActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new AddYourActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the id is not in the layout, so each listener below is
        // attached only to views that were found.
        avatarIcon = ((ImageView) hasViews.internalFindViewById(R.id.add_your_avatar_icon));
        nameInput = ((EditText) hasViews.internalFindViewById(R.id.add_your_name));
        birthInput = ((EditText) hasViews.internalFindViewById(R.id.add_your_birth));
        relationRadioGroup = ((MultilineRadioGroup) hasViews.internalFindViewById(R.id.add_your_relation_radiogroup));
        relationDayLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.add_your_relation_day_layout));
        relationDayText = ((TextView) hasViews.internalFindViewById(R.id.add_your_relation_day_label));
        relationDayInput = ((EditText) hasViews.internalFindViewById(R.id.add_your_relation_day));
        deleteYourBtn = ((TextView) hasViews.internalFindViewById(R.id.add_your_delete_btn));
        addYourBtn = ((TextView) hasViews.internalFindViewById(R.id.add_your_btn));
        // This view is kept only in a local variable, and its clicks go to the same onClickAvatar
        // handler as the avatar icon.
        View view_add_your_avatar_btn = (View)hasViews.internalFindViewById(R.id.add_your_avatar_btn);
        if (avatarIcon!= null) {
            avatarIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddYourActivity_.this.onClickAvatar(view);
                }

            });
        }
        if (view_add_your_avatar_btn!= null) {
            view_add_your_avatar_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddYourActivity_.this.onClickAvatar(view);
                }

            });
        }
        if (addYourBtn!= null) {
            addYourBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The add and delete buttons share onClickModifyYourBtn, so that handler must
                    // tell them apart from the view it receives.
                    AddYourActivity_.this.onClickModifyYourBtn(view);
                }

            });
        }
        if (deleteYourBtn!= null) {
            deleteYourBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddYourActivity_.this.onClickModifyYourBtn(view);
                }

            });
        }
        if (nameInput!= null) {
            nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // The name, birth and relation-day inputs all share onInputFocusChange.
                    AddYourActivity_.this.onInputFocusChange(view, hasFocus);
                }

            });
        }
        if (birthInput!= null) {
            birthInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    AddYourActivity_.this.onInputFocusChange(view, hasFocus);
                }

            });
        }
        if (relationDayInput!= null) {
            relationDayInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    AddYourActivity_.this.onInputFocusChange(view, hasFocus);
                }

            });
        }
        // Runs after every field is set and every listener is attached.
        bindContentLayout();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent has no extras, and then your keeps its current
        // value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(YOUR_EXTRA)) {
                // If the key is present but mapped to null, your becomes null.
                your = ((Your) extras_.getParcelable(YOUR_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Extras are read again for the new intent, but a new intent without the key leaves the
        // previous your in place.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddYourActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, by the constructor used, and startForResult uses
         * it to choose who starts the activity.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddYourActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), AddYourActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AddYourActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launchers are tried in order: support fragment, then platform fragment, then an
            // Activity context, then any other Context. In that last case plain startActivity is
            // used, so the requestCode is dropped and no result comes back. For a platform
            // fragment, the options bundle is passed only from Jelly Bean on, since that overload
            // is not available earlier.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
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
            // The returned starter wraps the builder's context, whichever launcher was used.
            return new PostActivityStarter(context);
        }

        public AddYourActivity_.IntentBuilder_ your(Your your) {
            // The key matches YOUR_EXTRA, which injectExtras_ reads back on the other side.
            return super.extra("key_your", your);
        }

    }

}
