/*
 * Extends InviteFriendActivity to bind it at runtime. During onCreate it registers as listener on
 * its own notifier and passes the presenter to onCreatePresenter. After the layout is set, every
 * setContentView overload calls onViewChanged, which looks up the joined-count and description
 * text views, attaches the KakaoTalk invite click, and last calls bindContentLayout, so that
 * method sees all views bound. The builder returned by the intent methods starts the activity from
 * a context or either kind of fragment.
 */
package com.valralin.sol.ui.invite;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valralin.sol.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InviteFriendActivity_ extends InviteFriendActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; it holds only this activity's listener, registered during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in while init_ and super.onCreate run, then the previous one is
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must precede super.onCreate: the listener registration only reaches
        // onViewChangedNotifier_ while it is the current notifier.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged, which binds the views and the click and calls bindContentLayout.
        setContentView(R.layout.activity_invite);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast, so a mismatched T shows up as ClassCastException at the caller.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The presenter from InviteFriendPresenter_.getInstance_ is handed over before any view is
        // bound.
        onCreatePresenter(InviteFriendPresenter_.getInstance_(this));
    }

    @Override
    public void setContentView(int layoutResID) {
        // Views are inflated by the superclass call first, then the listener binds them; reversing
        // the order would bind nulls.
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

    public static InviteFriendActivity_.IntentBuilder_ intent(Context context) {
        return new InviteFriendActivity_.IntentBuilder_(context);
    }

    public static InviteFriendActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new InviteFriendActivity_.IntentBuilder_(fragment);
    }

    public static InviteFriendActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new InviteFriendActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        joinedCount = ((TextView) hasViews.internalFindViewById(R.id.invite_friend_joined_count));
        inviteDescription = ((TextView) hasViews.internalFindViewById(R.id.invite_friend_description));
        // Fetched as a plain View because only a click listener is attached.
        View view_invite_connect_kakao = hasViews.internalFindViewById(R.id.invite_connect_kakao);
        // A layout without this view just gets no click handler instead of a NullPointerException.
        if (view_invite_connect_kakao!= null) {
            view_invite_connect_kakao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Qualified this, since inside the anonymous listener a bare this would be the
                    // listener.
                    InviteFriendActivity_.this.onClickInviteKakao();
                }
            });
        }
        // Called last, after both text views and the click are in place.
        bindContentLayout();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<InviteFriendActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, InviteFriendActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), InviteFriendActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), InviteFriendActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order: support fragment, then platform fragment, then context; on Jelly Bean or
            // later lastOptions is passed along where the overload takes it.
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
                        // Without an activity there is nowhere for a result to go, so requestCode
                        // is dropped.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
