package com.valralin.sol.service.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.android.vending.billing.InAppBillingService;
import com.valralin.sol_core.util.LogUtil;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs in-app billing: setup, inventory queries, the purchase flow, SKU details and consumption.
 * Listeners are called on the main thread. Only one of the operations that throw
 * IabAsyncInProgressException runs at a time. No signature is checked here: the key is empty and
 * the server verifies each purchase.
 */
public class IabHelper {
  private static final String TAG = LogUtil.makeLogTag(IabHelper.class);

  /** Response of a purchase flow the user cancelled. */
  private static final int IABHELPER_USER_CANCELLED = -1005;
  /** Response when the billing service's JSON could not be read. */
  private static final int IABHELPER_BAD_RESPONSE = -1002;

  /**
   * Bound to the given context's main looper, so posted listeners run on the main thread whatever
   * thread started the operation.
   */
  private final Handler mHandler;
  private boolean mDebugLog = false;
  /**
   * Once true, posted listeners are dropped. Nothing here sets it back to false.
   */
  private boolean mDisposed = false;

  /** Name of the running async operation, or null. */
  private String mAsyncOperation;

  /**
   * Kept after the flow ends, so only a non-null mPurchaseListener shows that a flow is running.
   */
  private int mRequestCode;
  private OnIabPurchaseFinishedListener mPurchaseListener;

  public interface OnIabSetupFinishedListener {
    void onIabSetupFinished(IabResult result);
  }

  public interface QueryInventoryFinishedListener {
    void onQueryInventoryFinished(IabResult result, Inventory inventory);
  }

  public interface OnIabPurchaseFinishedListener {
    /** info is the purchase when result is a success, null otherwise. */
    void onIabPurchaseFinished(IabResult result, Purchase info);
  }

  public interface OnSkuDetailsFoundListener {
    void onSkuDetailsFound(SkuDetails skuDetails);
  }

  public interface OnConsumeMultiFinishedListener {
    /** results holds one result per purchase, in the same order. */
    void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
  }

  /** Thrown when an async operation is asked for while another one runs. */
  public static class IabAsyncInProgressException extends Exception {
    public IabAsyncInProgressException(String message) {
      super(message);
    }
  }

  /**
   * The key is not kept: purchases are verified by the server, not by their signature here.
   */
  public IabHelper(Context ctx, String base64PublicKey) {
    mHandler = new Handler(ctx.getMainLooper());
  }

  public void enableDebugLogging(boolean enable) {
    mDebugLog = enable;
  }

  /**
   * Connects to Play's billing service. Its stand-in is called directly instead of being bound,
   * so setup always succeeds.
   */
  public void startSetup(final OnIabSetupFinishedListener listener) {
    logDebug("Starting in-app billing setup.");
    post(() -> listener.onIabSetupFinished(
        new IabResult(InAppBillingService.RESPONSE_OK, "Setup successful.")));
  }

  /** Finds the purchases owned and not consumed yet. */
  public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
      throws IabAsyncInProgressException {
    // Throws before any work if another operation is flagged. The flag is cleared only in the
    // posted runnable, so the query counts as running until its listener is due.
    flagStartAsync("refresh inventory");

    Inventory inventory = new Inventory();
    IabResult result = new IabResult(InAppBillingService.RESPONSE_OK, "Inventory refresh successful.");
    try {
      // A JSON error stops the loop. Purchases read before it stay in the inventory, and the
      // listener still gets that inventory along with the error result.
      for (Map.Entry<String, String> owned : InAppBillingService.getPurchases().entrySet()) {
        inventory.addPurchase(new Purchase(owned.getKey(), owned.getValue()));
      }
    } catch (JSONException e) {
      result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
    }

    // The lambda needs an effectively final copy of result.
    final IabResult queryResult = result;
    post(() -> {
      flagEndAsync();
      listener.onQueryInventoryFinished(queryResult, inventory);
    });
  }

  /**
   * Opens Play's purchase screen for sku as an activity started for result with requestCode. Its
   * answer comes back through the activity's onActivityResult, which must be handed to
   * handleActivityResult; that calls the listener.
   */
  public void launchPurchaseFlow(Activity act, String sku, int requestCode,
      OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
    flagStartAsync("launchPurchaseFlow");
    logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);

    mRequestCode = requestCode;
    mPurchaseListener = listener;
    act.startActivityForResult(InAppBillingService.getBuyIntent(sku, extraData), requestCode);
  }

  /**
   * Ends the purchase flow with the purchase screen's result. Returns false, doing nothing, for a
   * result that is not the running flow's.
   */
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    // A matching code with no listener means no flow is running, because the result was already
    // handled or the helper was disposed. Such a result is not claimed.
    if (requestCode != mRequestCode || mPurchaseListener == null) return false;

    // The listener is cleared and the flag ended before the listener is called, so the listener
    // may start a new operation.
    OnIabPurchaseFinishedListener listener = mPurchaseListener;
    mPurchaseListener = null;
    flagEndAsync();

    // No data counts as a cancel. Data without a response code counts as OK.
    int response = data == null ? InAppBillingService.RESPONSE_USER_CANCELED
        : data.getIntExtra(InAppBillingService.EXTRA_RESPONSE, InAppBillingService.RESPONSE_OK);
    // Any result code other than RESULT_OK is reported as a cancel, whatever response the data
    // holds.
    if (resultCode != Activity.RESULT_OK || response == InAppBillingService.RESPONSE_USER_CANCELED) {
      logDebug("Purchase canceled.");
      listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
      return true;
    }

    if (response != InAppBillingService.RESPONSE_OK) {
      listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
      return true;
    }

    Purchase purchase;
    try {
      purchase = new Purchase(data.getStringExtra(InAppBillingService.EXTRA_PURCHASE_DATA),
          data.getStringExtra(InAppBillingService.EXTRA_SIGNATURE));
    } catch (JSONException e) {
      LogUtil.LOGE(TAG, "Failed to parse purchase data.", e);
      listener.onIabPurchaseFinished(
          new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
      return true;
    }

    logDebug("Purchase successful: " + purchase.getSku());
    listener.onIabPurchaseFinished(new IabResult(InAppBillingService.RESPONSE_OK, "Success"), purchase);
    return true;
  }

  /**
   * Gives the listener the details of sku. It is not called when the SKU has none. Runs beside the
   * other operations.
   */
  public void findSkuDetailsAsync(String sku, final OnSkuDetailsFoundListener listener) {
    // Fetched and parsed on the caller's thread. Only the listener call is posted.
    String json = InAppBillingService.getSkuDetails(sku);
    if (json == null) {
      LogUtil.LOGE(TAG, "No SKU details for " + sku);
      return;
    }

    try {
      final SkuDetails skuDetails = new SkuDetails(json);
      post(() -> listener.onSkuDetailsFound(skuDetails));
    } catch (JSONException e) {
      // A parse error is only logged. The listener is not called.
      LogUtil.LOGE(TAG, "Error parsing SKU details of " + sku, e);
    }
  }

  /** Consumes the purchases, so they are no longer owned and can be bought again. */
  public void consumeAsync(final List<Purchase> purchases,
      final OnConsumeMultiFinishedListener listener) throws IabAsyncInProgressException {
    flagStartAsync("consume");

    final List<IabResult> results = new ArrayList<>();
    // Purchases are consumed in turn on the caller's thread. A failed one is recorded and the loop
    // goes on. An empty list gives empty results.
    for (Purchase purchase : purchases) {
      int response = InAppBillingService.consumePurchase(purchase.getToken());
      results.add(response == InAppBillingService.RESPONSE_OK
          ? new IabResult(response, "Successful consume of sku " + purchase.getSku())
          : new IabResult(response, "Error consuming sku " + purchase.getSku()));
    }

    post(() -> {
      flagEndAsync();
      listener.onConsumeMultiFinished(purchases, results);
    });
  }

  /**
   * Stops calling listeners. The service is not bound, so there is nothing else to release.
   */
  public void disposeWhenFinished() {
    mDisposed = true;
    // With the listener gone, handleActivityResult returns false even for a flow started before
    // disposal.
    mPurchaseListener = null;
  }

  /** Runs r on the main thread unless the helper was disposed meanwhile. */
  private void post(Runnable r) {
    mHandler.post(() -> {
      // Checked when the runnable runs, not when it is posted, so disposing also drops callbacks
      // already queued.
      if (!mDisposed) r.run();
    });
  }

  /**
   * Synchronized so that two threads cannot both find no operation running and both start one.
   */
  private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
    if (mAsyncOperation != null) {
      throw new IabAsyncInProgressException("Can't start async operation (" + operation
          + ") because another async operation (" + mAsyncOperation + ") is in progress.");
    }
    mAsyncOperation = operation;
  }

  private synchronized void flagEndAsync() {
    mAsyncOperation = null;
  }

  private void logDebug(String msg) {
    if (mDebugLog) LogUtil.LOGI(TAG, msg);
  }
}
