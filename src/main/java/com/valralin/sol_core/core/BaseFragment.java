/*
 * Base fragment that nests each subclass layout inside a shared fragment_base shell and adds
 * runtime permission requests, error alerts, a loading overlay and toasts. onCreateView returns
 * null, leaving the fragment without a view, when inflation fails or yields nothing. Permissions
 * go through the fragment's own requestPermissions, so the result and the stored listener meet in
 * this class's onRequestPermissionsResult.
 */
package com.valralin.sol_core.core;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valralin.sol_core.R;
import com.valralin.sol_core.core.presenter.BasePresenter;
import com.valralin.sol_core.core.presenter.PresenterControllerFragment;
import com.valralin.sol_core.service.permission.PermissionListener;
import com.valralin.sol_core.service.permission.PermissionService;
import com.valralin.sol_core.service.rest.exception.CoreException;
import com.valralin.sol_core.util.AlertUtil;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.view.SmallLoadingView;
import com.valralin.sol_core.view.SolToast;

import org.androidannotations.annotations.EFragment;

@EFragment
public abstract class BaseFragment<P extends BasePresenter>
        extends PresenterControllerFragment<P> {

  private static final String TAG = LogUtil.makeLogTag(BaseFragment.class);
  protected abstract int getContentLayoutId();
  private static final String TAG_SMALL_LOADING = "tag_small_loading";
  
  protected ViewGroup rootView;
  protected ViewGroup contentView;
  protected PermissionListener permissionListener;

  @Override
  public View onCreateView(LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    try {
      rootView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.fragment_base, container, false);
      // Inflated without attaching and then added at index 0, so the content draws beneath the
      // shell's own children and any overlay added later.
      contentView = (ViewGroup) inflater.inflate(getContentLayoutId(), rootView, false);

      if (contentView == null) {
        return null;
      }

      rootView.addView(contentView, 0);
    } catch (Exception e) {
      // Any inflation failure is logged and the fragment gets no view.
      LogUtil.LOGE(TAG, "Exception Base fragment create : ", e);
      return null;
    }
  
    return rootView;
  }

  protected void setRuntimePermissions(int permissionCode, PermissionListener listener, String... permissions) {
    // The listener is kept for the result callback. A null or empty array from confirmPermissions
    // means the listener hears allowed at once, without a request.
    permissionListener = listener;
    String[] confirmedPermissions =
            PermissionService.confirmPermissions(getContext(), permissions);

    if (confirmedPermissions == null || confirmedPermissions.length == 0) {
      /**
       * already all permissions are allowed
       */
      permissionListener.onPermissionAllowed(permissionCode);
    } else {
      requestPermissions(confirmedPermissions, permissionCode);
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

    // A result with no entries counts as denied; otherwise one refused entry is enough to deny.
    boolean hasPermission = (grantResults.length > 0) && !PermissionService.hasDeniedPermission(grantResults);
    if (!hasPermission) {
      // Reports the full requested array, not only the refused entries.
      permissionListener.onPermissionDenied(requestCode, permissions);
    } else {
      permissionListener.onPermissionAllowed(requestCode);
    }
  }

  public void onError(CoreException e, int status) {
    AlertUtil.exceptionHandler(this.getContext(), e, status);
  }
  public void onError(String title, int status) {
    AlertUtil.defaultAlert(this.getContext(), title, status);
  }
  public void onError(String title, DialogInterface.OnClickListener okClickListener) {
    AlertUtil.defaultAlert(this.getContext(), title, okClickListener);
  }
  public void showLoadingIndicator() {
    // Exceptions, such as a null rootView after onCreateView failed early, are swallowed.
    try {
      // The tag includes rootView's hash, so only this shell's overlay matches; a repeat call
      // returns here.
      if (rootView.findViewWithTag(TAG_SMALL_LOADING+rootView.hashCode()) != null) {
        return;
      }

      SmallLoadingView loadingView = new SmallLoadingView(getActivity());
      loadingView.setTag(TAG_SMALL_LOADING+rootView.hashCode());
      loadingView.setLayoutParams(new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

      // Added last, so it sits above the content placed at index 0.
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

      rootView.removeView(loadingView);

    } catch (Exception e) {

    }
  }
  /**
   * The toast anchors to rootView; any failure is ignored.
   */
  public void showToast(String message, int duration) {
    try {
      new SolToast(getContext()).show(rootView, message, duration);
    } catch (Exception ignored) { }
  }
}
