/*
 * Creates and immediately shows an indeterminate progress dialog; the caller gets back the dialog
 * already showing and is the one to dismiss it.
 */
package com.brivovia.payment.lib.util2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {
    public static ProgressDialog createProgressDialog(Context context, String title, String message) {
        // Passes a null listener, so a cancel closes the dialog with no callback.
        return createProgressDialog(context, title, message, null);
    }

    /**
     * Builds and shows the dialog; the listener, when given, hears its cancel.
     */
    public static ProgressDialog createProgressDialog(Context context, String title, String message,
                                                      DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setOnCancelListener(cancelListener);
        // show runs before the return, so the context must already be able to host a window, such
        // as a running activity.
        dialog.show();
        return dialog;
    }
}
