/*
 * Base dialog fragment that shows a subclass layout inside a shared dialog_base shell on a
 * full-screen, untitled dialog. onCreateDialog builds the bare dialog first. onCreateView then
 * gives its window a transparent background, vertical centring and 0.8 dim, and inflates the
 * subclass layout into base_dialog_wrapper. Clicks on the shell reach onClick, which does nothing
 * unless overridden, and the loading overlay and toasts attach to that shell.
 */
package com.valralin.sol_core.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.valralin.sol_core.R;
import com.valralin.sol_core.core.presenter.BasePresenter;
import com.valralin.sol_core.core.presenter.PresenterControllerDialogFragment;
import com.valralin.sol_core.service.rest.exception.CoreException;
import com.valralin.sol_core.util.AlertUtil;
import com.valralin.sol_core.view.SmallLoadingView;
import com.valralin.sol_core.view.SolToast;

import org.androidannotations.annotations.EFragment;

@EFragment
public abstract class BaseDialogFragment<P extends BasePresenter>
        extends PresenterControllerDialogFragment<P>
        implements View.OnClickListener  {

  private static final String TAG_SMALL_LOADING = "tag_small_loading";
  protected ViewGroup rootView;

  protected abstract int getContentLayoutId();

  @Override
  public View onCreateView(LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {

    // Not attached here; DialogFragment installs the returned view as the dialog's content.
    rootView = (ViewGroup) inflater.inflate(R.layout.dialog_base, container, false);
    rootView.setOnClickListener(this);

    getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    getDialog().getWindow().setGravity(Gravity.CENTER_VERTICAL);
    getDialog().getWindow().getAttributes().dimAmount = 0.8f;
    ViewGroup frameLayout = (ViewGroup) rootView.findViewById(R.id.base_dialog_wrapper);
    // setCardCornerRadius casts this same wrapper to CardView, so the shell must keep it a
    // CardView for that call to work.
    inflater.inflate(getContentLayoutId(), frameLayout, true);

    return rootView;
  }

  protected void setCardCornerRadius(float radius) {
    // Below Lollipop the radius is left unchanged. On later versions rootView must already exist,
    // so call this after onCreateView.
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      return;
    }

    CardView cardView = (CardView) rootView.findViewById(R.id.base_dialog_wrapper);
    cardView.setRadius(radius);
  }


  @Override
  public Dialog onCreateDialog( Bundle savedInstanceState ) {
    // This RelativeLayout is only the initial content. The window is stretched to MATCH_PARENT
    // both ways so the shell can span the screen.
    RelativeLayout rl=new RelativeLayout(getActivity());
    rl.setLayoutParams(new ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    Dialog dialog=new Dialog(getActivity());
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(rl);
    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    return dialog;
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
    // Exceptions, such as a null rootView before onCreateView, are swallowed.
    try {
      // The tag has no hash suffix here, so any view under rootView with this tag counts as the
      // overlay. A repeat call is a no-op, and the status bar is left untouched.
      if (rootView.findViewWithTag(TAG_SMALL_LOADING) != null) {
        return;
      }

      SmallLoadingView loadingView = new SmallLoadingView(getActivity());
      loadingView.setTag(TAG_SMALL_LOADING);
      loadingView.setLayoutParams(new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

      rootView.addView(loadingView);

    } catch (Exception e) {

    }
  }
  public void hideLoadingIndicator() {
    try {
      View loadingView = rootView.findViewWithTag(TAG_SMALL_LOADING);
      if (loadingView == null) {
        return;
      }

      rootView.removeView(loadingView);

    } catch (Exception e) {

    }
  }
  public void showToast(String message, int duration) {
    try {
      new SolToast(getContext()).show(rootView, message, duration);
    } catch (Exception ignored) { }
  }

  @Override
  public void onClick(View v) {
  }
}
