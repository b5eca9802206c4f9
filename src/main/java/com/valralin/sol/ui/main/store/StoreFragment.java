/*
 * Shows the in-app store as a web page inside a SolWebView and hands all billing work to
 * StorePresenter. Once views are bound, loadStoreList sets up the web view, installs a
 * StoreRequestBridge so page scripts can call purchaseItem and purchaseReward here, and loads the
 * store URL. A page error sets needPageRefresh, so the next onResumePage reloads the page rather
 * than calling its resume() script.
 */
package com.valralin.sol.ui.main.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.widget.LinearLayout;

import com.valralin.sol.R;
import com.valralin.sol.service.BottomMenuService;
import com.valralin.sol.ui.base.reward.RewardDialogFragment;
import com.valralin.sol.ui.base.reward.RewardDialogFragment_;
import com.valralin.sol.ui.main.PageStateFragment;
import com.valralin.sol.ui.main.tutorial.MainTutorialDelegate;
import com.valralin.sol.ui.views.web.SolWebView;
import com.valralin.sol.ui.views.web.SolWebViewListenerAdapter;
import com.valralin.sol.util.UrlUtil;
import com.valralin.sol.util.animator.ViewsAnimator;
import com.valralin.sol_core.util.LocalizeUtil;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class StoreFragment extends PageStateFragment<StorePresenter> implements StoreView {

  private static final String TAG = LogUtil.makeLogTag(StoreFragment.class);

  @ViewById(R.id.store_webview) protected SolWebView storeWebView;
  @ViewById(R.id.store_placeholder) protected LinearLayout storePlaceHolder;

  @Bean protected MainTutorialDelegate tutorialDelegate;

  /**
   * Set to true by the web view listener after a load error and to false after a successful load;
   * read in onResumePage.
   */
  boolean needPageRefresh = false;

  @Override protected void onCreatePresenter(@Bean StorePresenter presenter) {
    super.onCreatePresenter(presenter);
  }

  @AfterViews public void loadStoreList() {
    // Passing false keeps a Play Store setup failure silent on this first call; onResumePage
    // passes true, so a retry there shows the error.
    presenter.initPlayStore(false);

    // The placeholder starts fully opaque and covers the web view until onPageLoadFinish runs the
    // placeholder animation.
    ViewCompat.setAlpha(storePlaceHolder, 1f);

    storeWebView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_base));
    storeWebView.disableLongClick();

    storeWebView.setRenderIndicator(this, 3000);
    storeWebView.setRequestBridge(new StoreRequestBridge.Builder().view(this).with(getContext()).build());
    storeWebView.setWebViewListener(new SolWebViewListenerAdapter() {
      @Override public void onPageError() {
        super.onPageError();
        needPageRefresh = true;
      }

      @Override public void onPageLoadFinish() {
        super.onPageLoadFinish();
        needPageRefresh = false;
        ViewsAnimator.getPlaceholderAnim(storeWebView, storePlaceHolder).start();
      }
    });

    renderStoreWebView();
  }

  public void renderStoreWebView() {
    // The URL is the localized host followed by the store list path from UrlUtil.
    storeWebView.renderWebView(null, LocalizeUtil.getHostUrl(getContext()) + UrlUtil.parseStoreList(getContext()));
  }

  @Override public void onResumePage(boolean firstResume) {
    presenter.initPlayStore(true);
    tutorialDelegate.setTutorial(getContext(), getActivity().getSupportFragmentManager(),
        BottomMenuService.PageType.STORE);

    // After an error the page is loaded again from scratch; otherwise the loaded page is told to
    // resume through its own script.
    if (needPageRefresh) {
      renderStoreWebView();
    } else {
      storeWebView.executeJavascript("javascript:resume()");
    }
  }

  @Override public void close() {
  }

  @Override public void purchaseReward() {
    presenter.purchaseReward();
  }

  @Override public void purchaseItem(String item) {
    presenter.purchaseItem(getActivity(), item, 0);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Forwarded so the billing helper can finish a purchase flow started by purchaseItem.
    presenter.onActivityResult(requestCode, resultCode, data);
  }

  @Override public void showRewardDialog(Bundle bundle) {
    RewardDialogFragment fragment = new RewardDialogFragment_();
    fragment.setArguments(bundle);
    // commitAllowingStateLoss lets the dialog be added after the fragment state was saved, at the
    // cost of possibly losing it on restore.
    getChildFragmentManager().beginTransaction().add(fragment, "reward_dialog")
        .commitAllowingStateLoss();
  }

  @Override protected int getContentLayoutId() {
    return R.layout.fragment_store;
  }

  @Override public void relogin() {
    // When the relogin result arrives, the web view reloads so the page uses the new session.
    presenter.relogin(userResult -> storeWebView.reload());
  }
}
