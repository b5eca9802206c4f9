/*
 * Wires IntroActivity at runtime: it creates the presenter, reads the introAlready extra, finds
 * the views once content is set and then calls bindContentLayout. It also offers an intent builder
 * for starting the activity. The order in onCreate matters. init_ runs before super.onCreate, so
 * the presenter and extra are ready. setContentView runs last, so its view-changed notice reaches
 * bindContentLayout after the theme is applied.
 */
package com.valralin.sol.ui.intro.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valralin.sol.R;
import com.valralin.sol.ui.views.web.SolWebView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IntroActivity_ extends IntroActivity
    implements HasViews, OnViewChangedListener {

  /**
   * Same string as KEY_INTRO_ALREADY, so builder extras land in the introAlready field.
   */
  public static final String INTRO_ALREADY_EXTRA = "key_intro_already";

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The listener registered in init_ goes to this activity's own notifier; the previous notifier
    // is put back after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_intro);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: a view of the wrong type fails with ClassCastException where the result is
    // used.
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    onCreatePresenter(IntroPresenter_.getInstance_(this));
    injectExtras_();
  }

  /**
   * Each setContentView variant sends the view-changed notice, so any call rebinds the view fields
   * and reruns bindContentLayout.
   */
  @Override
  public void setContentView(int layoutResID) {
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

  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  public static IntentBuilder_ intent(Fragment fragment) {
    return new IntentBuilder_(fragment);
  }

  public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    introWebViewWrapper = (RelativeLayout) hasViews.internalFindViewById(R.id.intro_wrapper);
    introSplashWrapper = (RelativeLayout) hasViews.internalFindViewById(R.id.intro_splash_wrapper);
    introWebView = (SolWebView) hasViews.internalFindViewById(R.id.intro_webview);
    // Runs only after the three view fields are set, since bindContentLayout uses them.
    bindContentLayout();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    // Without extras or without the key, introAlready keeps its current value, false by default.
    if (extras_!=null) {
      if (extras_.containsKey(INTRO_ALREADY_EXTRA)) {
        introAlready = extras_.getBoolean(INTRO_ALREADY_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads the extra so introAlready follows the new intent.
    injectExtras_();
  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

    private Fragment fragment_;

    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, IntroActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), IntroActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), IntroActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Launchers are tried in order: support fragment, then platform fragment, then an Activity
      // context, and whichever starts the activity receives the result. A plain Context cannot
      // receive a result, so the request code is dropped there.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_ != null) {
          // Start options are passed only on API 16 and up, where that overload exists.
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

    public IntentBuilder_ introAlready(boolean introAlready) {
      return super.extra(INTRO_ALREADY_EXTRA, introAlready);
    }
  }
}
