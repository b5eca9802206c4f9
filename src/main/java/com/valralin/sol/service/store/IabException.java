package com.valralin.sol.service.store;

/**
 * Exception thrown when something went wrong with in-app billing. An IabException has an
 * associated IabResult (an error). To get the IAB result that caused this exception to be thrown,
 * call {@link getResult()}.
 */
public class IabException extends Exception {
  /**
   * Holds the result passed to the constructor; the exception message is taken from that result.
   */
  IabResult mResult;

  public IabException(IabResult r) {
    this(r, null);
  }

  public IabException(int response, String message) {
    this(new IabResult(response, message));
  }

  /**
   * Every other constructor ends here, so r must never be null or reading getMessage() will fail.
   */
  public IabException(IabResult r, Exception cause) {
    super(r.getMessage(), cause);
    mResult = r;
  }

  public IabException(int response, String message, Exception cause) {
    this(new IabResult(response, message), cause);
  }

  /** Returns the IAB result (error) that this exception signals. */
  public IabResult getResult() { return mResult; }
}
