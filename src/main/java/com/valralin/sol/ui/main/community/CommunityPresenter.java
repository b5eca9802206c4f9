/*
 * Presenter for the community page, working through application events. On create it registers for
 * the open-community event and one other key. When the open-community event arrives, it passes the
 * event parameters to the view as an Intent. relogin posts a relogin event carrying the caller's
 * callback.
 */
package com.valralin.sol.ui.main.community;

import android.content.Intent;
import android.os.Bundle;

import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.model.AsyncTaskResult;

import org.androidannotations.annotations.EBean;

import rx.functions.Action1;

@EBean
public class CommunityPresenter extends BasePresenterImpl<CommunityView> {
  public static final String APPEVENT_OPEN_COMMUNITY = "appevent_open_community";

  @Override
  public void onCreate(Bundle saveInstanceState) {
    super.onCreate(saveInstanceState);
    registerAppEvents(APPEVENT_OPEN_COMMUNITY, "appevent_need_immediate_refresh");
  }

  @Override
  public void onAppEventResult(String key, Object params) {
    super.onAppEventResult(key, params);
    if (APPEVENT_OPEN_COMMUNITY.equals(key)) {
      // Assumes the open-community event always carries an Intent; any other type causes a
      // ClassCastException.
      getView().openCommunity((Intent) params);
    }
  }

  public void relogin(Action1<AsyncTaskResult<String>> onNext) {
    try {
      // The callback travels with the event, and the handler of "appevent_user_relogin" decides
      // when it runs.
      applicationEvent.send("appevent_user_relogin", onNext);
    } catch (Exception e) {

    }
  }
}
