/*
 * Fragment showing the community list in a web view and reloading it when needed. After views
 * bind, it sets up the web view, its request bridge and a load listener. It loads at once only if
 * the community tab is active. The shared needPageRefresh flag decides what onResumePage does. A
 * failed or deferred load causes a full render. Otherwise the page's JavaScript resume hook is
 * called. Open requests from the presenter start the detail activity.
 */
package com.valralin.sol.ui.main.community;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;

import com.valralin.sol.R;
import com.valralin.sol.service.BottomMenuService;
import com.valralin.sol.ui.main.PageStateFragment;
import com.valralin.sol.ui.main.community.detail.CommunityDetailActivity_;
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

import java.util.List;

@EFragment
public class CommunityFragment extends PageStateFragment<CommunityPresenter> implements CommunityView {
  private static final String TAG = LogUtil.makeLogTag(BottomMenuService.class);

  @Override
  protected void onCreatePresenter(@Bean CommunityPresenter presenter) {
    super.onCreatePresenter(presenter);
  }

  @ViewById(R.id.community_webview)
  protected SolWebView communityWebView;

  @ViewById(R.id.community_list_placeholder)
  protected LinearLayout communityPlaceHolder;

  /**
   * Set true on page error or deferred load, and false after a successful load.
   */
  boolean needPageRefresh = false;

  @AfterViews
  public void loadCommunityList() {
    communityPlaceHolder.setAlpha(1F);
    communityWebView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_base));
    communityWebView.disableLongClick();
    communityWebView.setRequestBridge(new CommunityRequestBridge.Builder().view(this).with(getContext()).build());
    communityWebView.setWebViewListener(new SolWebViewListenerAdapter() {
      @Override
      public void onPageError() {
        super.onPageError();
        // The next onResumePage then renders the page again instead of calling the resume hook.
        needPageRefresh = true;
      }

      @Override
      public void onPageLoadFinish() {
        super.onPageLoadFinish();
        needPageRefresh = false;
        // Starts the placeholder animation between placeholder and web view only once the page has
        // loaded.
        ViewsAnimator.getPlaceholderAnim(communityWebView, communityPlaceHolder).start();
      }
    });

    // When the community tab is not active, defer loading until the page is resumed
    List<BottomMenuService.PageType> activeBottomMenus = BottomMenuService.getActivePageTypes(getContext());
    // A negative index means COMMUNITY is not among the active page types, so the first load waits
    // for onResumePage.
    if (activeBottomMenus.indexOf(BottomMenuService.PageType.COMMUNITY) < 0) {
      needPageRefresh = true;
      return;
    }

    renderCommunityWebView();
  }

  public void renderCommunityWebView() {
    // The URL is the localized host followed by the community list path.
    communityWebView.renderWebView(null, LocalizeUtil.getHostUrl(getContext()) + UrlUtil.parseCommunityList(getContext()));
  }

  @Override
  public void onResumePage(boolean firstResume) {
    if (needPageRefresh) {
      renderCommunityWebView();
      return;
    }

    // Runs the page's resume function, e.g. "javascript:resume(true)" when called from onResume.
    communityWebView.executeJavascript("javascript:resume(" + firstResume + ")");
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.fragment_community;
  }

  @Override
  public void openCommunity(Intent args) {
    Intent intent = new Intent(getContext(), CommunityDetailActivity_.class);
    // Copies every extra from the incoming intent so the detail activity gets the same arguments.
    intent.putExtras(args);
    startActivity(intent);
  }

  @Override
  public void relogin() {
    // Reloads the web view when the relogin callback delivers its result.
    presenter.relogin(asyncTaskResult -> {
      communityWebView.reload();
    });
  }

  @Override
  public void close() {
  }
}
