package com.valralin.sol.service.store;

/**
 * Result of an in-app billing operation: a response code (0 is success; the helper's own codes
 * are negative, -1005 being a purchase the user cancelled) and a message.
 */
public class IabResult {
  int mResponse;
  String mMessage;

  public IabResult(int response, String message) {
    mResponse = response;
    mMessage = message;
  }

  public int getResponse() { return mResponse; }

  public String getMessage() { return mMessage; }

  /**
   * Only 0 is success. Any other code, negative or positive, is a failure.
   */
  public boolean isSuccess() { return mResponse == 0; }

  public boolean isFailure() { return !isSuccess(); }
}
