/*
 * Subclass that wires LockActivity. Before super.onCreate it creates the adapter and presenter and
 * reads the isLock extra. After that it sets the layout, whose change notification looks up the
 * views and calls bindContentLayout. It also offers IntentBuilder_ to start the screen with the
 * isLock extra from a context, a platform fragment or a support fragment.
 */
package com.valralin.sol.ui.preference.lock;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valralin.sol.R;
import com.valralin.sol.ui.views.BaseTextSwitcher;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LockActivity_ extends LockActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Same key as LockActivity.KEY_ISLOCK; the two have to stay equal.
     */
    public final static String IS_LOCK_EXTRA = "key_islock";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current so that registerOnViewChangedListener in init_
        // registers with it; the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last means onViewChanged, and so bindContentLayout, runs only after
        // the presenter, adapter and isLock are in place.
        setContentView(R.layout.activity_lock);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Each onCreate gets a new adapter and a new presenter, since both getInstance_ calls
        // construct fresh objects; the extras are read last.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.lockRecyclerAdapter = LockRecyclerAdapter_.getInstance_(this);
        onCreatePresenter(LockPresenter_.getInstance_(this));
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant fires onViewChanged, which finds the views again and binds
        // the layout again.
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

    public static LockActivity_.IntentBuilder_ intent(Context context) {
        return new LockActivity_.IntentBuilder_(context);
    }

    public static LockActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LockActivity_.IntentBuilder_(fragment);
    }

    public static LockActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LockActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        subject = ((BaseTextSwitcher) hasViews.internalFindViewById(R.id.lock_subject));
        lockKeypad = ((RecyclerView) hasViews.internalFindViewById(R.id.lock_gridview));
        List<TextView> views = new ArrayList<TextView>();
        TextView mLockPassword0 = ((TextView) hasViews.internalFindViewById(R.id.lock_password_0));
        TextView mLockPassword1 = ((TextView) hasViews.internalFindViewById(R.id.lock_password_1));
        TextView mLockPassword2 = ((TextView) hasViews.internalFindViewById(R.id.lock_password_2));
        TextView mLockPassword3 = ((TextView) hasViews.internalFindViewById(R.id.lock_password_3));
        // Only slots found in the layout are collected, in order 0 to 3; a missing one shortens
        // the list that applyInputedPassword walks.
        if (mLockPassword0 != null) {
            views.add((mLockPassword0));
        }
        if (mLockPassword1 != null) {
            views.add((mLockPassword1));
        }
        if (mLockPassword2 != null) {
            views.add((mLockPassword2));
        }
        if (mLockPassword3 != null) {
            views.add((mLockPassword3));
        }
        lockPasswordViews = views;
        bindContentLayout();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or without the key, isLock keeps its current value (false on a first
        // create).
        if (extras_!= null) {
            if (extras_.containsKey(IS_LOCK_EXTRA)) {
                isLock = extras_.getBoolean(IS_LOCK_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replaced intent updates isLock from its extras.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LockActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LockActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context; the fragment is kept so the result
            // returns to it.
            super(fragment.getActivity(), LockActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LockActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then an Activity context. A
            // plain context can only call startActivity, so requestCode is dropped and no result
            // comes back. The support-fragment branch does not pass lastOptions, and a platform
            // fragment before Jelly Bean drops them as well.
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
            return new PostActivityStarter(context);
        }

        public LockActivity_.IntentBuilder_ isLock(boolean isLock) {
            // Puts the boolean under IS_LOCK_EXTRA; true opens the code check, false or absent the
            // save flow.
            return super.extra(IS_LOCK_EXTRA, isLock);
        }

    }

}
