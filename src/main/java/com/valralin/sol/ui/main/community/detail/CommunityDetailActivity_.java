/*
 * Extends CommunityDetailActivity to bind it at runtime. onCreate passes the presenter to
 * onCreatePresenter and copies the openCommunity extra into its field, then sets the layout. That
 * setContentView calls onViewChanged to bind the web view and call bindContentLayout. Because of
 * this order, openCommunity and communityWebView are both set before bindContentLayout asks the
 * presenter to load the page. The builder stores the path under the same key that injectExtras_
 * reads back.
 */
package com.valralin.sol.ui.main.community.detail;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.valralin.sol.R;
import com.valralin.sol.ui.base.web.OpenWebPresenter_;
import com.valralin.sol.ui.views.web.SolWebView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommunityDetailActivity_
    extends CommunityDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * One key shared by the builder's openCommunity setter and injectExtras_, so a value written
     * by one is read by the other.
     */
    public static final String OPEN_COMMUNITY_EXTRA = "openCommunity";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in while injection and super.onCreate run, then the previous one
        // is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, while onViewChangedNotifier_ is current, so the
        // listener registration lands on it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged, which binds the web view and then calls bindContentLayout.
        setContentView(R.layout.activity_community_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong view type fails at the caller as ClassCastException.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        onCreatePresenter(OpenWebPresenter_.getInstance_(this));
        // Extras are read after the presenter is set; neither depends on views, so both can run
        // before the layout exists.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The superclass inflates first so the web view exists when onViewChanged looks it up.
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

    public static CommunityDetailActivity_.IntentBuilder_ intent(Context context) {
        return new CommunityDetailActivity_.IntentBuilder_(context);
    }

    public static CommunityDetailActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new CommunityDetailActivity_.IntentBuilder_(fragment);
    }

    public static CommunityDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CommunityDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Null when the layout lacks community_detail_webview, and bindContentLayout runs even
        // then.
        communityWebView = ((SolWebView) hasViews.internalFindViewById(R.id.community_detail_webview));
        bindContentLayout();
    }

    private void injectExtras_() {
        // getExtras returns null for an intent without extras; openCommunity then keeps its
        // earlier value, null on first creation.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // A missing key leaves the field as it was rather than setting it to null.
            if (extras_.containsKey(OPEN_COMMUNITY_EXTRA)) {
                openCommunity = extras_.getString(OPEN_COMMUNITY_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras makes a new intent's path replace openCommunity; only the field
        // changes, since bindContentLayout is not called here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CommunityDetailActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CommunityDetailActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), CommunityDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CommunityDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starts from the support fragment, else the platform fragment, else the context, so
            // onActivityResult goes to the fragment that asked.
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
                    // A context that is not an activity cannot take a result, so it starts the
                    // activity without requestCode.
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

        public CommunityDetailActivity_.IntentBuilder_ openCommunity(String openCommunity) {
            // Example: intent(context).openCommunity("/api/...") puts the path under
            // OPEN_COMMUNITY_EXTRA, where injectExtras_ finds it on create.
            return super.extra(OPEN_COMMUNITY_EXTRA, openCommunity);
        }

    }

}
