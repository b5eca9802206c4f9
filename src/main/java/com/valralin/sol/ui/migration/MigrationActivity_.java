/*
 * Wires the migration screen at creation: onCreate injects a fresh presenter, then setting the
 * layout notifies onViewChanged, which binds the web view field and runs bindContentLayout.
 * Because of this order, the login check and intent handling begin only after migrationWebView is
 * set. IntentBuilder_ starts the screen from a context, a platform fragment or a support fragment.
 */
package com.valralin.sol.ui.migration;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.valralin.sol.R;
import com.valralin.sol.ui.views.web.SolWebView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MigrationActivity_
    extends MigrationActivity
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This activity's own notifier is installed only while the base onCreate runs, so listener
    // registrations made then land on it; the previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so the presenter is already set when the base onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Called after the notifier swap is undone; the override below still notifies this activity's
    // own notifier, which triggers onViewChanged.
    setContentView(R.layout.activity_migration);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: the caller's expected type must match the view at that id, or a
    // ClassCastException appears at the assignment.
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    onCreatePresenter(MigrationPresenter_.getInstance_(this));
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every overload notifies listeners after the layout changes, so each call rebinds
    // migrationWebView and runs bindContentLayout again.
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

  public static MigrationActivity_.IntentBuilder_ intent(Context context) {
    return new MigrationActivity_.IntentBuilder_(context);
  }

  public static MigrationActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
    return new MigrationActivity_.IntentBuilder_(fragment);
  }

  public static MigrationActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
    return new MigrationActivity_.IntentBuilder_(fragmentSupport);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    migrationWebView = ((SolWebView) hasViews.internalFindViewById(R.id.migration_webview));
    bindContentLayout();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<MigrationActivity_.IntentBuilder_> {

    private android.app.Fragment fragment_;

    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, MigrationActivity_.class);
    }

    public IntentBuilder_(android.app.Fragment fragment) {
      // The fragment's host activity is used as the context, so the fragment must be attached when
      // the builder is created.
      super(fragment.getActivity(), MigrationActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), MigrationActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Targets are tried in order: support fragment, platform fragment, activity context, then
      // any other context. Only the last path drops the request code, and the platform fragment
      // and plain context paths pass options only on API 16 and up.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_ != null) {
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
  }
}
