/*
 * Wires the annotated dialog fragment. In onCreate it reads the fragment arguments and attaches a
 * presenter; after the view is created it looks up the title, text and confirm views, hooks the
 * click handler, and fills the content. FragmentBuilder_ creates the fragment with the is-service
 * flag stored in its arguments.
 */
package com.valralin.sol.ui.base.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valralin.sol.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutDialogFragment_
    extends AboutDialogFragment
    implements HasViews, OnViewChangedListener {

  public static final String IS_SERVICE_ABOUT_ARG = "arg_is_service";

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Making this fragment's notifier current while init_ runs lets the static registration there
    // attach to it; the previous notifier is restored afterwards so other components keep theirs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null while no content view is held, that is before onCreateView and after
    // onDestroyView.
    return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the view references lets the destroyed view hierarchy be released while the
    // fragment itself lives on.
    contentView_ = null;
    aboutTitle = null;
    aboutText = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    onCreatePresenter(AboutDialogPresenter_.getInstance_(getActivity()));
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // This triggers onViewChanged with the finished view, so binding happens once per created
    // view.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    aboutTitle = (TextView) hasViews.internalFindViewById(R.id.about_title);
    aboutText = (TextView) hasViews.internalFindViewById(R.id.about_text);
    View view_about_confirm = hasViews.internalFindViewById(R.id.about_confirm);
    if (view_about_confirm!= null) {
      view_about_confirm.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onClickConfirm();
        }
      });
    }
    // Runs last because it writes to aboutTitle and aboutText, which are only assigned just above.
    bindContentLayout();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    if (args_ != null) {
      // Without the key the field keeps its previous value, which is false on a fresh instance.
      if (args_.containsKey(AboutDialogFragment_.ARG_IS_SERVICE)) {
        isServiceAbout = args_.getBoolean(AboutDialogFragment_.ARG_IS_SERVICE);
      }
    }
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AboutDialogFragment> {

    @Override
    public AboutDialogFragment build() {
      AboutDialogFragment_ fragment_ = new AboutDialogFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ isServiceAbout(boolean isServiceAbout) {
      args.putBoolean(AboutDialogFragment_.ARG_IS_SERVICE, isServiceAbout);
      return this;
    }

  }
}
