/*
 * Base activity that puts each subclass layout inside a shared shell of root layout, app bar and
 * content frame. It adds toolbar setup, runtime permission requests, error alerts, a loading
 * overlay and toasts. setContentView must run before the toolbar or overlay methods, since it
 * assigns rootView, appBarLayout and contentView. The permission listener is kept from request to
 * result, the action mode from start to finish, and the status bar colour from overlay show to
 * hide.
 */
package com.valralin.sol_core.core;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valralin.sol_core.R;
import com.valralin.sol_core.core.presenter.BasePresenter;
import com.valralin.sol_core.core.presenter.PresenterControllerActivity;
import com.valralin.sol_core.service.permission.PermissionListener;
import com.valralin.sol_core.service.permission.PermissionService;
import com.valralin.sol_core.service.rest.exception.CoreException;
import com.valralin.sol_core.util.AlertUtil;
import com.valralin.sol_core.util.LocalizeUtil;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.SmallLoadingView;
import com.valralin.sol_core.view.SolToast;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@SuppressWarnings("unchecked")
@EActivity
public abstract class BaseActivity<P extends BasePresenter>
        extends PresenterControllerActivity<P> {
  private static final String TAG = LogUtil.makeLogTag(BaseActivity.class);
  /**
   * The overlay's tag is this prefix plus rootView's hash code, so lookups find only the overlay
   * added to this shell.
   */
  private static final String TAG_SMALL_LOADING = "tag_small_loading";

  protected RelativeLayout rootView;
  protected FrameLayout contentView;
  private AppBarLayout appBarLayout;
  protected PermissionListener permissionListener;
  private ActionMode actionMode;
  private int statusBarColor;

  /**
   * AndroidAnnotations calls this once the views are injected; subclasses bind their content here.
   */
  @AfterViews
  public abstract void bindContentLayout();

  @Override
  public void setContentView(int layoutResID) {
    // The requested layout does not become the window content: the shell does, and the layout is
    // inflated and attached inside base_content_wrapper.
    super.setContentView(R.layout.activity_base);

    rootView = (RelativeLayout) findViewById(R.id.base_wrapper);
    appBarLayout = (AppBarLayout) findViewById(R.id.base_appbar);
    contentView = (FrameLayout) findViewById(R.id.base_content_wrapper);
    getLayoutInflater().inflate(layoutResID, contentView, true);
  }

  @Override
  public void onActionModeStarted(ActionMode mode) {
    super.onActionModeStarted(mode);
    this.actionMode = mode;
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (actionMode != null) {
      actionMode.finish();
    }
  }
  @Override
  protected void attachBaseContext(Context newBase) {
    // Wrapping the context before super makes this activity's resource lookups go through the
    // context LocalizeUtil returns.
    super.attachBaseContext(LocalizeUtil.attachContext(newBase));
  }

  @Override
  public void onActionModeFinished(ActionMode mode) {
    super.onActionModeFinished(mode);
    this.actionMode = null;
  }

  public void setSupportActionBar(int toolbarResID, String title) {
    // The toolbar is inflated with no parent and then added to the app bar. Like the next
    // overload, this shows the app bar and makes the navigation button finish the activity.
    final Toolbar mActionBarToolbar = (Toolbar) LayoutInflater.from(this)
                                        .inflate(toolbarResID, null, false);
    appBarLayout.addView(mActionBarToolbar);
    appBarLayout.setVisibility(View.VISIBLE);
    setSupportActionBar(mActionBarToolbar, title, (v) -> finish());
  }

  public void setSupportActionBar(@NonNull Toolbar toolbar, String title) {
    appBarLayout.addView(toolbar);
    appBarLayout.setVisibility(View.VISIBLE);
    setSupportActionBar(toolbar, title, (v) -> finish());
  }

  public void setSupportActionBar(@NonNull Toolbar toolbar, String title,
                                  View.OnClickListener navigationClickListener) {
    setSupportActionBar(toolbar);
    toolbar.setNavigationOnClickListener(navigationClickListener);

    // The title goes into the layout's toolbar_title view and the built-in title is turned off, so
    // only that view shows text. The title is set even when no action bar results.
    setActionBarTitle(title);

    if (getSupportActionBar() == null) {
      return;
    }

    getSupportActionBar().setDisplayShowTitleEnabled(false);

  }


  public void setActionBarTitle(String title) {
    TextView titleView = ((TextView) findViewById(R.id.toolbar_title));

    // A null title keeps the current text, and a layout with no toolbar_title skips silently.
    if (title == null || titleView == null)
      return;

    titleView.setText(title);
  }

  protected void setRuntimePermissions(int permissionCode, PermissionListener listener, String... permissions) {
    // The listener is stored first because onRequestPermissionsResult reads it. When
    // PermissionService returns null or nothing to ask for, the listener is told allowed at once,
    // with no system dialog.
    permissionListener = listener;
    String[] confirmedPermissions =
        PermissionService.confirmPermissions(this, permissions);

    if (confirmedPermissions == null || confirmedPermissions.length == 0) {
      /**
       * already all permissions are allowed
       */
      permissionListener.onPermissionAllowed(permissionCode);
    } else {
      ActivityCompat.requestPermissions(this, confirmedPermissions, permissionCode);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         @NonNull String permissions[],
                                         @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (permissionListener == null) {
      return;
    }

    // An empty grantResults, as after a cancelled request, counts as denied. hasDeniedPermission
    // is negated, so it returning true means at least one permission was refused.
    boolean hasPermission = (grantResults.length > 0) && !PermissionService.hasDeniedPermission(grantResults);
    if (!hasPermission) {
      // The whole requested array is passed on, not only the refused entries.
      permissionListener.onPermissionDenied(requestCode, permissions);
    } else {
      permissionListener.onPermissionAllowed(requestCode);
    }
  }


  public void onError(CoreException e, int status) {
    AlertUtil.exceptionHandler(this, e, status);
  }

  public void onError(String title, DialogInterface.OnClickListener okClickListener) {
      AlertUtil.defaultAlert(this, title, okClickListener);
  }

  public void onError(String title, int status) {
    AlertUtil.defaultAlert(this, title, status);
  }

  public void showLoadingIndicator() {
    // Any exception, such as a null rootView before setContentView, is swallowed and no overlay
    // appears.
    try {
      // A second call while the overlay is up returns here, which also keeps the saved status bar
      // colour from being overwritten by the dim one.
      if (rootView.findViewWithTag(TAG_SMALL_LOADING+rootView.hashCode()) != null) {
        return;
      }

      SmallLoadingView loadingView = new SmallLoadingView(this);
      loadingView.setTag(TAG_SMALL_LOADING+rootView.hashCode());
      loadingView.setLayoutParams(new ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      ViewCompat.setElevation(loadingView, getResources().getDimension(R.dimen.default_appbar_elevation));

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // Saved before dimming so hideLoadingIndicator can put it back.
        statusBarColor = getWindow().getStatusBarColor();
        getWindow().setStatusBarColor(Color.parseColor("#7f111111"));
      }

      rootView.addView(loadingView);

    } catch (Exception e) {

    }
  }

  public void hideLoadingIndicator() {
    try {
      View loadingView = rootView.findViewWithTag(TAG_SMALL_LOADING+rootView.hashCode());
      if (loadingView == null) {
        return;
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // Restored only when an overlay was found, so a hide with no overlay leaves the status bar
        // alone.
        getWindow().setStatusBarColor(statusBarColor);
      }

      rootView.removeView(loadingView);
    } catch (Exception e) {

    }
  }

  public void showToast(String message, int duration) {
    try {
      new SolToast(this).show(rootView, message, duration);
    } catch (Exception ignored) { }
  }

}
