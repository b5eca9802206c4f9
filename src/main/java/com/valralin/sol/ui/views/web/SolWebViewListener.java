/*
 * Callbacks for a finished page load and for a page error.
 */
package com.valralin.sol.ui.views.web;

public interface SolWebViewListener {
    void onPageLoadFinish();
    void onPageError();
}
