package com.valralin.sol.service.store;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchases owned and not consumed yet, as an inventory query found them.
 */
public class Inventory {
  List<Purchase> mPurchases = new ArrayList<>();

  /**
   * Package-private, so only code in this package builds inventories, as IabHelper's query does.
   */
  Inventory() {
  }

  /** Returns a copy of the owned purchases. */
  public List<Purchase> getAllPurchases() {
    return new ArrayList<>(mPurchases);
  }

  void addPurchase(Purchase p) {
    mPurchases.add(p);
  }
}
