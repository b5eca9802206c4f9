/*
 * Callbacks for reporting an error and calling a page JavaScript function with one string.
 */
package com.valralin.sol.ui.migration;

public interface BaseMigrationView {

  void onError(String message, int type);

  void executeJavascript(String function, String data);
}
