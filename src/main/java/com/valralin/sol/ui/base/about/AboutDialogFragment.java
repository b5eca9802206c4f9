/*
 * Dialog that shows either the service terms or the privacy text, chosen by a boolean fragment
 * argument. It loads the body from an asset file and closes on the confirm button.
 */
package com.valralin.sol.ui.base.about;

import android.text.Html;
import android.widget.TextView;

import com.valralin.sol.R;
import com.valralin.sol.util.AssetUtil;
import com.valralin.sol_core.core.BaseDialogFragment;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * <p/>
 * 서비스 약관 / 프라이버시 안내 다이얼로그
 */
@EFragment
public class AboutDialogFragment extends BaseDialogFragment<AboutDialogPresenter> implements AboutDialogView {
  private static final String TAG = LogUtil.makeLogTag(AboutDialogFragment.class);
  public static final String ARG_IS_SERVICE = "arg_is_service";

  /**
   * If the argument is absent the field stays false, which selects the privacy title and
   * about_private.txt.
   */
  @FragmentArg(ARG_IS_SERVICE)
  protected boolean isServiceAbout;

  @ViewById(R.id.about_title)   protected  TextView aboutTitle;
  @ViewById(R.id.about_text)    protected  TextView aboutText;

  @Override
  protected void onCreatePresenter(@Bean AboutDialogPresenter presenter) {
    super.onCreatePresenter(presenter);
  }

  @AfterViews
  protected void bindContentLayout() {
    aboutTitle.setText(getString(isServiceAbout ? R.string.about_service_dialog_title
          : R.string.about_privacy_dialog_title));
    // Newlines are turned into <br /> before Html.fromHtml because HTML parsing treats raw
    // newlines as whitespace, so the asset's line breaks would otherwise be lost.
    aboutText.setText(Html.fromHtml(AssetUtil.getTextInAssets(getContext(), isServiceAbout ? "about_service.txt" : "about_private.txt").replace("\n", "<br />")));
  }

  @Click(R.id.about_confirm)
  protected void onClickConfirm() {
    getDialog().dismiss();
  }

  /**
   * 기본 Layout Resource ID 가져오기. {@link BaseDialogFragment}.
   * @return  Layout Resource ID
   */
  @Override
  protected int getContentLayoutId() {
    // This layout supplies the about_title, about_text and about_confirm views that the fragment
    // binds.
    return R.layout.dialog_about;
  }
}
