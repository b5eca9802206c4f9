/*
 * Calls a screen accepts for showing and hiding a loading overlay, a toast, and error alerts built
 * from an exception, a status or an OK-click listener.
 */
package com.valralin.sol_core.core;

import android.content.DialogInterface;

import com.valralin.sol_core.service.rest.exception.CoreException;

public interface BaseView {
    void showLoadingIndicator();
    void hideLoadingIndicator();
    void showToast(String message, int duration);
    void onError(CoreException e, int status);
    void onError(String title, int status);
    void onError(String title, DialogInterface.OnClickListener okClickListener);
}
