/*
 * Empty implementations of both callbacks, so subclasses override only the ones they need.
 */
package com.valralin.sol.ui.views.web;

/**
 * SolWebView Listener Adapter
 */
public abstract class SolWebViewListenerAdapter implements SolWebViewListener {

    @Override
    public void onPageLoadFinish() { }

    @Override
    public void onPageError() { }

}
