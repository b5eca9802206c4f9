/*
 * Runs Google Play in-app billing for the store page and reports to the StoreView. initPlayStore
 * first shows any reward FCMListener left in shared preferences, then sets up an IabHelper and
 * queries the inventory; purchases still unconsumed there are sent again as automatic purchases. A
 * user purchase starts in purchaseItem, comes back through onActivityResult to
 * purchaseFinishedListener, then goes through purchase, which posts each order to StoreApi and, on
 * completion, consumes, logs and rewards it. A null mHelper means billing is not ready; a non-null
 * lastClickedStoreItem blocks new purchases.
 */
package com.valralin.sol.ui.main.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valralin.sol.R;
import com.valralin.sol.dao.StoreApi;
import com.valralin.sol.model.Store;
import com.valralin.sol.service.fcm.FCMListener;
import com.valralin.sol.service.log.LoggingService;
import com.valralin.sol.service.store.IabHelper;
import com.valralin.sol.service.store.IabResult;
import com.valralin.sol.service.store.Inventory;
import com.valralin.sol.service.store.Purchase;
import com.valralin.sol.ui.main.PageStatePresenter;
import com.valralin.sol.util.ActionUtil;
import com.valralin.sol.util.JsonConvertUtil;
import com.valralin.sol_core.model.AsyncTaskResult;
import com.valralin.sol_core.service.rx.ActivityEventBus;
import com.valralin.sol_core.service.rx.network.NetworkActionError;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;

import rx.Observable;
import rx.functions.Action1;

@EBean
public class StorePresenter extends PageStatePresenter<StoreView> {

  private static final String TAG = LogUtil.makeLogTag(StorePresenter.class);

  public static final String APPEVENT_REWARD = "appevent_reward";

  private IabHelper mHelper;
  /**
   * Item chosen on the page; it stays set for the whole flow and is cleared on failure or after
   * consumption.
   */
  private Store lastClickedStoreItem;

  private IabHelper.QueryInventoryFinishedListener gotInventoryListener =
      new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
          // Callbacks can arrive after onDestroy or a failed setup, so a missing view or helper
          // ends them.
          if (getView() == null || mHelper == null) return;

          if (result.isFailure()) {
            // Clearing the helper lets the next initPlayStore build a new one.
            mHelper = null;
            getView().onError(context.getString(R.string.err_playstore_init), 0);
            return;
          }

          List<Purchase> purchaseList = inventory.getAllPurchases();

          if (purchaseList.size() == 0) {
            return;
          }

          sendAppEvent("appevent_purchasing", true);

          // true marks these as recovered orders, so successPurchase shows no reward dialog for
          // them.
          purchase(purchaseList, true);
        }
      };

  private IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener =
      new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
          if (getView() == null || mHelper == null) return;

          if (result.isFailure()) {
            // Clearing the item lets the next click start a new purchase.
            lastClickedStoreItem = null;
            sendAppEvent("appevent_purchasing", false);

            // 사용자가 구매를 취소한 경우
            if (result.getResponse() == -1005) return;

            getView().onError(context.getString(R.string.err_purchasefalse), 0);
            return;
          }

          if (lastClickedStoreItem == null) {
            getView().onError(context.getString(R.string.err_purchasefalse_last), 0);
            return;
          }

          if (lastClickedStoreItem.getExtra() != null) {
            // The extra is kept under the order id so getPurchaseMap can send it to the server;
            // successPurchase logs it and then deletes it.
            SharedPrefUtil.saveStringToLocal(context, info.getOrderId(), lastClickedStoreItem.getExtra());
          }

          List<Purchase> purchaseList = new ArrayList<>();
          purchaseList.add(info);

          purchase(purchaseList, false);
        }
      };

  @Override public void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    registerAppEvents(APPEVENT_REWARD, "appevent_need_immediate_refresh");
  }

  @Override public void onDestroy() {
    super.onDestroy();

    if (mHelper != null) {
      mHelper.disposeWhenFinished();
      mHelper = null;
    }
  }

  @Override public void onAppEventResult(String receiverName, Object result) {
    super.onAppEventResult(receiverName, result);

    if (APPEVENT_REWARD.equals(receiverName)) {
      prepareShowSavedReward();
    }

    if ("appevent_need_immediate_refresh".equals(receiverName)) {
      getView().onResume();
    }
  }

  public void initPlayStore(boolean isStoreTab) {
    // Only the first call, or one after a failed setup cleared mHelper, shows saved rewards and
    // starts billing.
    if (mHelper != null) {
      return;
    }

    prepareShowSavedReward();

    registerPlayStoreBilling(isStoreTab);
  }

  private void prepareShowSavedReward() {
    String rewardCoin = SharedPrefUtil.loadStringToLocal(context, FCMListener.PREF_REWARD);
    if (rewardCoin == null) return;

    Bundle rewardCoinBundle = new Bundle();
    rewardCoinBundle.putString("key_reward_coin", rewardCoin);
    // Each saved value is removed as it is read, so the same reward dialog is shown only once.
    SharedPrefUtil.removePrefToLocal(context, FCMListener.PREF_REWARD);

    String rewardDescription = SharedPrefUtil.loadStringToLocal(
        context, FCMListener.PREF_REWARD_DESCRIPTION);
    if (rewardDescription != null) {
      rewardCoinBundle.putString("key_reward_coin_description",
          rewardDescription);
      SharedPrefUtil.removePrefToLocal(context, FCMListener.PREF_REWARD_DESCRIPTION);
    }

    getView().showRewardDialog(rewardCoinBundle);
  }

  public void registerPlayStoreBilling(boolean isStoreTab) {
    if (mHelper != null) {
      return;
    }

    mHelper = new IabHelper(context, "");
    mHelper.enableDebugLogging(false);

    mHelper.startSetup(result -> {
      if (getView() == null || mHelper == null) return;

      // With isStoreTab false the failure is silent, but mHelper is still cleared so a later call
      // retries.
      if (!result.isSuccess()) {
        mHelper = null;
        if (isStoreTab) {
          getView().onError(context.getString(R.string.err_playstore_init), 0);
        }
        return;
      }

      try {
        mHelper.queryInventoryAsync(gotInventoryListener);
      } catch (IabHelper.IabAsyncInProgressException e) {
        LogUtil.LOGE(TAG, "Error querying inventory. Another async operation in progress.");
      }
    });
  }

  public void purchaseItem(Activity initActivity, String strItem, int requestCode) {

    if (mHelper == null) {
      getView().onError(context.getString(R.string.err_purchasefalse_init), 0);
      return;
    }

    // While a purchase is in progress, further clicks do nothing.
    if (lastClickedStoreItem != null) {
      return;
    }
    lastClickedStoreItem = JsonConvertUtil.convertStringToClass(strItem, Store.class);

    if (lastClickedStoreItem == null || lastClickedStoreItem.getItem() == null) {
      return;
    }

    sendAppEvent("appevent_purchasing", true);

    try {
      mHelper.launchPurchaseFlow(initActivity, lastClickedStoreItem.getItem(), requestCode,
          purchaseFinishedListener, "");
      // The SKU lookup only serves to log the click together with the item's extra.
      mHelper.findSkuDetailsAsync(lastClickedStoreItem.getItem(), skuDetails ->
          LoggingService.doLogPurchaseClick(context, skuDetails, lastClickedStoreItem.getExtra()));
    } catch (IabHelper.IabAsyncInProgressException ignore) {
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (mHelper == null) return;

    mHelper.handleActivityResult(requestCode, resultCode, data);
  }

  private void purchase(List<Purchase> purchaseList, boolean isAutoPurchased) {
    // flatMap posts each order as its own request; the complete handler runs once after every
    // request has finished.
    networkEvent(String.class)
        .observable(
            Observable.from(purchaseList).flatMap(purchase -> networkService
                .createApi(StoreApi.class)
                .purchasePlayStore(getPurchaseMap(purchase))
                .onErrorResumeNext(throwable -> {
                  // An order the server reports as alreadypurchased is dropped without an error,
                  // so the purchase still completes and the order is consumed.
                  if ("alreadypurchased".equals(ActivityEventBus.convertHttpError(throwable).getMessage())) {
                    return Observable.empty();
                  }

                  // Purchase Fail 처리
                  sendAppEvent("appevent_purchasing", false);

                  // Any other error ends the whole stream; the error handler then finishes quietly
                  // through failPurchase.
                  return Observable.error(throwable);
                })))
        .error(result -> failPurchase())
        .complete(result -> successPurchase(purchaseList, isAutoPurchased))
        .build();
  }

  private Map<String, String> getPurchaseMap(Purchase purchase) {
    Map<String, String> purchaseMap = new HashMap<>();
    purchaseMap.put("signedData", purchase.getOriginalJson());
    purchaseMap.put("signature", purchase.getSignature());

    String extra = SharedPrefUtil.loadStringToLocal(context, purchase.getOrderId());
    if (extra != null) {
      purchaseMap.put("extra", extra);
    }

    return purchaseMap;
  }

  private void successPurchase(List<Purchase> purchaseList, boolean isAutoPurchased) {

    if (purchaseList.size() == 0) {
      sendAppEvent("appevent_purchasing", false);
      return;
    }

    try {
      // The callback ignores its arguments and walks the captured purchaseList, including orders
      // skipped as alreadypurchased.
      mHelper.consumeAsync(purchaseList, (list, list1) -> {
        if (getView() == null || mHelper == null) return;

        for (Purchase purchase : purchaseList) {
          String extra = SharedPrefUtil.loadStringToLocal(context, purchase.getOrderId());
          SharedPrefUtil.removePrefToLocal(context, purchase.getOrderId());
          mHelper.findSkuDetailsAsync(purchase.getSku(),
              skuDetails -> LoggingService.doLogPurchaseFinish(context, skuDetails, extra));
        }
        sendAppEvent("appevent_purchasing", false);
        sendAppEvent("appevent_need_immediate_refresh", true);

        if (!isAutoPurchased) {
          // 보상 코인은 CoinCount와 PlusCount를 더한 값.
          Bundle rewardBundle = new Bundle();
          // This path comes only from purchaseFinishedListener, which returned early when no item
          // was set; for example, count 100 and plusCount 20 give "120".
          rewardBundle.putString("key_reward_coin",
              "" + (lastClickedStoreItem.getCount() + lastClickedStoreItem.getPlusCount()));
          getView().showRewardDialog(rewardBundle);
        }

        lastClickedStoreItem = null;
        // The view is refreshed after every consumption, whether automatic or not.
        getView().onResume();
      });
    } catch (IabHelper.IabAsyncInProgressException e) {
      LogUtil.LOGE(TAG, "Error consuming item. Another async operation in progress.");
    }
  }

  private NetworkActionError.FinishType failPurchase() {
    // 조용히 무시함.
    return NetworkActionError.FinishType.NOT_FINISH;
  }

  public void purchaseReward() {
    ActionUtil.goReward(context);
  }

  public void relogin(Action1<AsyncTaskResult<String>> responseOfAction) {
    try {
      applicationEvent.send("appevent_user_relogin", responseOfAction);
    } catch (Exception ignore) {
    }
  }
}
