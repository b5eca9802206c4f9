/*
 * Declares the UI actions that the JavaScript bridge delegates to its host.
 */
package com.valralin.sol.ui.views.web;

public interface BaseRequestBridgeView {
    void showToast(String message, int length);
    void relogin();
    void close();
}
