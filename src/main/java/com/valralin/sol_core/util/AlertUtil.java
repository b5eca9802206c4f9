package com.valralin.sol_core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.valralin.sol_core.R;
import com.valralin.sol_core.service.rest.exception.CoreException;

/**
 * Alerts shown to the user. A status of 1 finishes the activity when the alert is confirmed;
 * any other status only closes the alert.
 */
public class AlertUtil {
    private static final String TAG = LogUtil.makeLogTag(AlertUtil.class);

    /**
     * The only status that finishes; every other value just closes the alert.
     */
    private static final int STATUS_FINISH = 1;

    public static void defaultAlert(Context context, String message) {
        // With no listener, OK only closes the alert.
        defaultAlert(context, message, (DialogInterface.OnClickListener) null);
    }

    public static void defaultAlert(Context context, String message, DialogInterface.OnClickListener okClickListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okClickListener)
                .show();
    }

    public static void defaultAlert(Context context, String message, int status) {
        defaultAlert(context, message, finishListener(context, status));
    }

    /**
     * An alert with OK and cancel; only OK runs the listener.
     */
    public static void defaultSelctableAlert(Context context, String message, DialogInterface.OnClickListener okClickListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okClickListener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void defaultSelctableAlert(Context context, String message, DialogInterface.OnClickListener okClickListener, int status) {
        // The caller's listener runs first, then the finish; okClickListener must not be null.
        defaultSelctableAlert(context, message, (dialog, which) -> {
            okClickListener.onClick(dialog, which);
            DialogInterface.OnClickListener finish = finishListener(context, status);
            if (finish != null) finish.onClick(dialog, which);
        });
    }

    public static void exceptionHandler(Context context, CoreException e, int status) {
        exceptionHandler(context, e, status == STATUS_FINISH);
    }

    /**
     * Shows the server's message of a CoreException, or the unknown error text.
     */
    public static void exceptionHandler(Context context, Exception e, boolean finishActivity) {
        // Any exception other than a CoreException, and a CoreException with an empty message,
        // shows the unknown error text.
        String message = e instanceof CoreException && !TextUtils.isEmpty(e.getMessage())
                ? e.getMessage() : context.getString(R.string.err_unknown);
        defaultAlert(context, message, finishActivity ? STATUS_FINISH : 0);
    }

    /**
     * Alerts the errors that no screen handles itself: network failures (597), server failures
     * (5xx) and exceptions that did not come from the server. Returns false for the others, which
     * are the screens' business.
     */
    public static boolean defaultExceptionHandler(Context context, Exception e, boolean finishActivity) {
        if (e instanceof CoreException) {
            int code = ((CoreException) e).getCode();
            // Checked before the 5xx test, so network failures get their own text.
            if (code == 597) {
                defaultAlert(context, context.getString(R.string.err_network), finishActivity ? STATUS_FINISH : 0);
                return true;
            }
            // Codes below 500, 0 included, get no alert and go back to the caller.
            if (code < 500) return false;
        }
        // Reached by any exception that is not a CoreException, and by codes of 500 and up other
        // than 597.
        LogUtil.LOGE(TAG, "default exception : ", e);
        defaultAlert(context, context.getString(R.string.err_unknown), finishActivity ? STATUS_FINISH : 0);
        return true;
    }

    private static DialogInterface.OnClickListener finishListener(Context context, int status) {
        // A context that is not an Activity has nothing to finish, so OK then only closes the
        // alert.
        if (status != STATUS_FINISH || !(context instanceof Activity)) return null;
        return (dialog, which) -> ((Activity) context).finish();
    }
}
