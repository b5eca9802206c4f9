/*
 * Fragment base that calls onResumePage each time the page becomes visible while resumed. onResume
 * fires it with true when the fragment is already marked visible. setUserVisibleHint fires it with
 * false when the fragment is already resumed and turns visible.
 */
package com.valralin.sol.ui.main;

import com.valralin.sol_core.core.BaseFragment;
import com.valralin.sol_core.core.presenter.BasePresenter;
import com.valralin.sol_core.util.LogUtil;

public abstract class PageStateFragment<P extends BasePresenter> extends BaseFragment<P> {
  private static final String TAG = LogUtil.makeLogTag(PageStateFragment.class);

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    // The isResumed check keeps this from firing before onResume, which covers that case itself.
    if (isResumed() && isVisibleToUser)
      onResumePage(false);
  }

  @Override
  public void onResume() {
    super.onResume();

    if (getUserVisibleHint())
      onResumePage(true);
  }

  protected abstract void onResumePage(boolean firstResume);
}
