/*
 * Finishes the host DialogActivity when its dialog is dismissed, so closing the dialog by any
 * route also closes the activity.
 */
package com.brineno.app.charge.activity;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }

    private final DialogActivity activity;

    DialogDismissListener(DialogActivity activity) {
        this.activity = activity;
    }
}
